package com.bravimex.hub.phone.wxapi;

// 微信的回调接口，固定包名和类名
public class WXPayEntryActivity extends BaseWeixinPayActivity {
}
