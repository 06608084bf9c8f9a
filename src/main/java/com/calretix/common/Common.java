package com.calretix.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.calretix.bluetooth.UartService;

import java.lang.reflect.Method;
import java.util.Set;

/**
 * Shared helpers of the Bluetooth SDK: which notifications are forwarded to the band, the saved
 * device addresses, pairing and the nRF UART broadcast filter.
 */
public class Common {

    /**
     * Notification forwarding switches, in the order SetPreferences takes them. CallCatcherService
     * reads them; they are also kept in the "InBodySDK" preferences so they survive a restart.
     */
    public static boolean USE_SMS = false;
    public static boolean USE_CALL = false;
    public static boolean USE_kakao = false;
    public static boolean USE_facebook = false;
    public static boolean USE_whatsapp = false;
    public static boolean USE_wechat = false;
    public static boolean USE_weibo = false;
    public static boolean USE_band = false;
    public static boolean USE_line = false;
    public static boolean USE_twitter = false;
    public static boolean USE_calendar = false;
    public static boolean USE_telegram = false;

    private static final String PREF_NAME = "InBodySDK";

    /**
     * Name shown in logs: the name the device reports, or the device type when it reports none.
     */
    public static String DeviceName(String name, String DEVICE_NAME) {
        if (name == null || "".equals(name))
            return DEVICE_NAME;
        return name;
    }

    /**
     * The bonded device whose name starts with the device type, or null when none is bonded.
     */
    public static BluetoothDevice GetDevice(String DEVICE_NAME) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
        if (pairedDevices == null)
            return null;
        for (BluetoothDevice device : pairedDevices) {
            if (device.getName() != null && device.getName().startsWith(DEVICE_NAME))
                return device;
        }
        return null;
    }

    /**
     * Address of the bonded device of this type, or "" when none is bonded.
     */
    public static String GetDeviceAddress(String DEVICE_NAME) {
        BluetoothDevice device = GetDevice(DEVICE_NAME);
        if (device == null)
            return "";
        return device.getAddress();
    }

    /**
     * Address saved for this device type by SetDeviceAddress, or "".
     */
    public static String GetDeviceAddress(Context context, String DEVICE_NAME) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return pref.getString(DEVICE_NAME, "");
    }

    public static void SetDeviceAddress(String DEVICE_NAME, String address, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(DEVICE_NAME, address);
        editor.commit();
    }

    /**
     * The broadcasts UartService sends.
     */
    public static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UartService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(UartService.ACTION_GATT_CANNOT_CONNECTED);
        intentFilter.addAction(UartService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(UartService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(UartService.ACTION_DATA_AVAILABLE);
        intentFilter.addAction(UartService.DEVICE_DOES_NOT_SUPPORT_UART);
        return intentFilter;
    }

    /**
     * Starts bonding. The result arrives as ACTION_BOND_STATE_CHANGED.
     */
    public static void pairDevice(BluetoothDevice device) {
        try {
            Method method = device.getClass().getMethod("createBond", (Class[]) null);
            method.invoke(device, (Object[]) null);
        } catch (Exception e) {
            Log.e("InBodySDK", e.toString());
        }
    }

    public static void unpairDevice(BluetoothDevice device) {
        try {
            Method method = device.getClass().getMethod("removeBond", (Class[]) null);
            method.invoke(device, (Object[]) null);
        } catch (Exception e) {
            Log.e("InBodySDK", e.toString());
        }
    }

    /**
     * Must be called after show(), because the message view only exists once the dialog is shown.
     */
    public static void SetAlert(AlertDialog dlg) {
        TextView message = (TextView) dlg.findViewById(android.R.id.message);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        message.setLineSpacing(4, 1);
        message.setPadding(0, 30, 0, 0);
    }

    public static void SetProgress(ProgressDialog dlg) {
        TextView message = (TextView) dlg.findViewById(android.R.id.message);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        message.setLineSpacing(4, 1);
    }

    public static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets which notifications CallCatcherService forwards to the band and saves the choice.
     */
    public static void SetPreferences(boolean _SMS, boolean _CALL, boolean _kakao, boolean _facebook,
                                      boolean _whatsapp, boolean _wechat, boolean _weibo, boolean _band,
                                      boolean _line, boolean _twitter, boolean _calendar, boolean _telegram,
                                      Context context) {
        USE_SMS = _SMS;
        USE_CALL = _CALL;
        USE_kakao = _kakao;
        USE_facebook = _facebook;
        USE_whatsapp = _whatsapp;
        USE_wechat = _wechat;
        USE_weibo = _weibo;
        USE_band = _band;
        USE_line = _line;
        USE_twitter = _twitter;
        USE_calendar = _calendar;
        USE_telegram = _telegram;

        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("USE_SMS", _SMS);
        editor.putBoolean("USE_CALL", _CALL);
        editor.putBoolean("USE_kakao", _kakao);
        editor.putBoolean("USE_facebook", _facebook);
        editor.putBoolean("USE_whatsapp", _whatsapp);
        editor.putBoolean("USE_wechat", _wechat);
        editor.putBoolean("USE_weibo", _weibo);
        editor.putBoolean("USE_band", _band);
        editor.putBoolean("USE_line", _line);
        editor.putBoolean("USE_twitter", _twitter);
        editor.putBoolean("USE_calendar", _calendar);
        editor.putBoolean("USE_telegram", _telegram);
        editor.commit();
    }
}
