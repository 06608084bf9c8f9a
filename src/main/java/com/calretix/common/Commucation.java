package com.calretix.common;

import android.app.Activity;
import android.provider.Settings;

import com.calretix.bluetooth.BluetoothService;
import com.calretix.bluetooth.UartService;

import java.util.Calendar;

/**
 * Frame builders for the InLab trackers, the InBody band and the InBody dial.
 *
 * A frame is
 *   [0] 0x02 (STX)
 *   [1] link mark: 'S' for the SPP devices (InBodyH20, InLabActive), 'B' for the BLE devices
 *   [2] [3] size = 2 + data length, as two 6-bit digits each offset by 0x0A (low digit first),
 *       so neither byte can be read as STX or ETX
 *   [4] [5] command pair, e.g. 'A','K'
 *   [6..] data
 *   [n-2] checksum: sum of bytes 1 to the end of the data, low 8 bits
 *   [n-1] 0x03 (ETX)
 * so a frame without data is 8 bytes long. The devices answer in the same format, with the
 * command pair of the request.
 */
public class Commucation {

    public static byte[] fncSendCommand(byte cmd1, byte cmd2, byte[] data, String DEVICE_NAME) {
        int len = (data == null) ? 0 : data.length;
        int size = len + 2;
        byte[] buf = new byte[len + 8];

        buf[0] = 0x02;
        if ("InBodyH20".equals(DEVICE_NAME) || "InLabActive".equals(DEVICE_NAME))
            buf[1] = 'S';
        else
            buf[1] = 'B';
        buf[2] = (byte) ((size & 0x3F) + 0x0A);
        buf[3] = (byte) (((size >> 6) & 0x3F) + 0x0A);
        buf[4] = cmd1;
        buf[5] = cmd2;
        for (int i = 0; i < len; i++) {
            buf[6 + i] = data[i];
        }
        int sum = 0;
        for (int i = 1; i < len + 6; i++) {
            sum += buf[i] & 0xFF;
        }
        buf[len + 6] = (byte) sum;
        buf[len + 7] = 0x03;
        return buf;
    }

    /**
     * The connection request 'A','K'. Only the BLE devices are asked for it; the SPP InLab sends
     * its own on connect.
     */
    public static byte[] GetAKCommand() {
        return fncSendCommand((byte) 0x41, (byte) 0x4B, null, "");
    }

    /**
     * Profile for the dial: gender ('M' or 'F'), height in tenths of a cm (2 bytes, big-endian),
     * age.
     */
    public static byte[] MakeHC(String gender, double height, int age) {
        byte[] data = new byte[4];
        int nHeight = (int) Math.round(height * 10);
        data[0] = (byte) ("M".equals(gender) ? 'M' : 'F');
        data[1] = (byte) (nHeight / 256);
        data[2] = (byte) (nHeight % 256);
        data[3] = (byte) age;
        return data;
    }

    /**
     * Profile for a band measurement: gender, height in tenths (2 bytes), weight in tenths of a kg
     * as given (2 bytes), age.
     */
    public static byte[] MakeHU(String gender, double height, int weight, int age) {
        byte[] data = new byte[6];
        int nHeight = (int) Math.round(height * 10);
        data[0] = (byte) ("M".equals(gender) ? 'M' : 'F');
        data[1] = (byte) (nHeight / 256);
        data[2] = (byte) (nHeight % 256);
        data[3] = (byte) (weight / 256);
        data[4] = (byte) (weight % 256);
        data[5] = (byte) age;
        return data;
    }

    /**
     * Profile and clock for a tracker: gender, height in tenths (2 bytes), weight in tenths (2
     * bytes), age, then year - 2000, month, day, hour, minute and second of now.
     */
    public static byte[] MakeAI(String gender, double height, Double weight, int age) {
        byte[] data = new byte[12];
        int nHeight = (int) Math.round(height * 10);
        int nWeight = (int) Math.round(weight * 10);
        Calendar now = Calendar.getInstance();
        data[0] = (byte) ("M".equals(gender) ? 'M' : 'F');
        data[1] = (byte) (nHeight / 256);
        data[2] = (byte) (nHeight % 256);
        data[3] = (byte) (nWeight / 256);
        data[4] = (byte) (nWeight % 256);
        data[5] = (byte) age;
        data[6] = (byte) (now.get(Calendar.YEAR) - 2000);
        data[7] = (byte) (now.get(Calendar.MONTH) + 1);
        data[8] = (byte) now.get(Calendar.DAY_OF_MONTH);
        data[9] = (byte) now.get(Calendar.HOUR_OF_DAY);
        data[10] = (byte) now.get(Calendar.MINUTE);
        data[11] = (byte) now.get(Calendar.SECOND);
        return data;
    }

    /**
     * SPP devices get the frame on the socket; the BLE devices through the UART service, which
     * splits it into 20-byte writes.
     */
    public static void SendData(byte[] buf, String DEVICE_NAME, BluetoothService btService, UartService uartService) {
        if ("InBodyH20".equals(DEVICE_NAME) || "InLabActive".equals(DEVICE_NAME)) {
            if (btService != null)
                btService.write(buf);
        } else {
            if (uartService != null)
                uartService.writeRXCharacteristic(buf);
        }
    }

    /**
     * True when the user has let this app read notifications (needed to forward SMS and calls).
     */
    public static boolean hasNotificationAccess(Activity activity) {
        String listeners = Settings.Secure.getString(activity.getContentResolver(), "enabled_notification_listeners");
        return listeners != null && listeners.contains(activity.getPackageName());
    }
}
