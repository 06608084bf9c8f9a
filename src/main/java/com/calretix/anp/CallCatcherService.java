package com.calretix.anp;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.calretix.bluetooth.UartService;
import com.calretix.common.Common;
import com.calretix.common.Commucation;

import java.util.Calendar;

/**
 * Forwards incoming calls, SMS and messenger notifications to the band ('N','C' for a call,
 * 'N','S' for the others, with the index of the switch in Common.SetPreferences order as data).
 * Each switch in Common.USE_* must be on. When the band is not connected, it is connected for the
 * alert and released when it answers.
 */
public class CallCatcherService extends NotificationListenerService {

    /**
     * Time of the last alert. Alerts are at least 10 s apart, and every frame the band sends
     * during a sync sets this to 8 s ago, so an alert waits 2 s after the sync traffic.
     */
    public static long lastRun = 0;

    private static final long INTERVAL = 10000;

    // Notification sources, in the order of Common.SetPreferences.
    private static final String[][] PACKAGES = {
            {"com.android.mms", "com.google.android.apps.messaging", "com.samsung.android.messaging"},  // SMS
            {"com.android.phone", "com.android.dialer", "com.google.android.dialer", "com.android.incallui",
                    "com.android.server.telecom"},                                                   // CALL
            {"com.kakao.talk"},
            {"com.facebook.katana", "com.facebook.orca"},
            {"com.whatsapp"},
            {"com.tencent.mm"},
            {"com.sina.weibo"},
            {"com.nhn.android.band"},
            {"jp.naver.line.android"},
            {"com.twitter.android"},
            {"com.google.android.calendar", "com.android.calendar"},
            {"org.telegram.messenger"}
    };

    // BLE devices that take alerts, under the names their addresses are saved with.
    private static final String[] BANDS = {"InBodyBand", "InLab3"};

    private UartService mService = null;
    private byte[] mPending = null;
    private String mPendingName = "";
    private boolean m_bOwnConnection = false;
    private final Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();

        // The switches are read back, as the app may not have run since a restart.
        SharedPreferences pref = getSharedPreferences("InBodySDK", MODE_PRIVATE);
        Common.USE_SMS = pref.getBoolean("USE_SMS", false);
        Common.USE_CALL = pref.getBoolean("USE_CALL", false);
        Common.USE_kakao = pref.getBoolean("USE_kakao", false);
        Common.USE_facebook = pref.getBoolean("USE_facebook", false);
        Common.USE_whatsapp = pref.getBoolean("USE_whatsapp", false);
        Common.USE_wechat = pref.getBoolean("USE_wechat", false);
        Common.USE_weibo = pref.getBoolean("USE_weibo", false);
        Common.USE_band = pref.getBoolean("USE_band", false);
        Common.USE_line = pref.getBoolean("USE_line", false);
        Common.USE_twitter = pref.getBoolean("USE_twitter", false);
        Common.USE_calendar = pref.getBoolean("USE_calendar", false);
        Common.USE_telegram = pref.getBoolean("USE_telegram", false);

        bindService(new Intent(this, UartService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        LocalBroadcastManager.getInstance(this).registerReceiver(UARTStatusChangeReceiver, Common.makeGattUpdateIntentFilter());
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(UARTStatusChangeReceiver);
        unbindService(mServiceConnection);
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        int index = GetIndex(sbn.getPackageName());
        if (index < 0 || !IsOn(index))
            return;

        long now = Calendar.getInstance().getTimeInMillis();
        if (now - lastRun < INTERVAL)
            return;

        String name = "";
        String address = "";
        for (int i = 0; i < BANDS.length; i++) {
            address = Common.GetDeviceAddress(this, BANDS[i]);
            if (address != null && !"".equals(address)) {
                name = BANDS[i];
                break;
            }
        }
        if ("".equals(name) || mService == null)
            return;

        lastRun = now;
        byte[] buf = Commucation.fncSendCommand((byte) 'N', (byte) (index == 1 ? 'C' : 'S'), new byte[]{(byte) index}, name);
        Log.i("InBodySDK", "alert " + sbn.getPackageName() + " to " + name);

        if (mService.mConnectionState == 2) {
            Commucation.SendData(buf, name, null, mService);
        } else {
            mPending = buf;
            mPendingName = name;
            m_bOwnConnection = true;
            mService.connect(address);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    private int GetIndex(String packageName) {
        for (int i = 0; i < PACKAGES.length; i++) {
            for (int j = 0; j < PACKAGES[i].length; j++) {
                if (PACKAGES[i][j].equals(packageName))
                    return i;
            }
        }
        return -1;
    }

    private boolean IsOn(int index) {
        switch (index) {
            case 0: return Common.USE_SMS;
            case 1: return Common.USE_CALL;
            case 2: return Common.USE_kakao;
            case 3: return Common.USE_facebook;
            case 4: return Common.USE_whatsapp;
            case 5: return Common.USE_wechat;
            case 6: return Common.USE_weibo;
            case 7: return Common.USE_band;
            case 8: return Common.USE_line;
            case 9: return Common.USE_twitter;
            case 10: return Common.USE_calendar;
            case 11: return Common.USE_telegram;
        }
        return false;
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            mService = ((UartService.LocalBinder) rawBinder).getService();
            if (!mService.initialize()) {
                Log.e("InBodySDK", "Unable to initialize Bluetooth");
                mService = null;
            }
        }

        public void onServiceDisconnected(ComponentName classname) {
            mService = null;
        }
    };

    /**
     * Follows only the connections this service made itself.
     */
    private final BroadcastReceiver UARTStatusChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!m_bOwnConnection || mService == null)
                return;

            if (UartService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                mService.enableTXNotification();
                // The alert goes out once the notification subscription has been written.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (mPending != null && mService != null) {
                            Commucation.SendData(mPending, mPendingName, null, mService);
                            mPending = null;
                        }
                    }
                }, 500);
                // A band that does not answer is released after 5 s.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (m_bOwnConnection && mService != null)
                            mService.disconnect();
                    }
                }, 5500);
            } else if (UartService.ACTION_DATA_AVAILABLE.equals(action)) {
                // The band has answered the alert.
                mService.disconnect();
            } else if (UartService.ACTION_GATT_DISCONNECTED.equals(action)
                    || UartService.ACTION_GATT_CANNOT_CONNECTED.equals(action)) {
                m_bOwnConnection = false;
                mPending = null;
                mService.close();
            }
        }
    };
}
