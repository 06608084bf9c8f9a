package com.bravimex.accl.bodykey;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
