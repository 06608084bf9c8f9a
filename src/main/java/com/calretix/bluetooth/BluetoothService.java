/*
 * Keeps one classic Bluetooth serial connection to a device and reports its progress to the
 * caller's Handler. connect starts a ConnectThread that opens an RFCOMM socket; on success,
 * connected hands the socket to a ConnectedThread, which loops on reads and posts each chunk, and
 * write sends through that thread's stream. The synchronized methods guard mState and the two
 * thread references, which connect, stop and the failure paths replace. The state goes from NONE
 * to CONNECTING to CONNECTED, and back to NONE when the link is stopped, fails or is lost.
 */
package com.calretix.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calretix.common.Common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Serial (SPP) link to the InBody dial and the first InLab. One thread makes the connection and
 * another reads from it; both report to the Handler:
 * 1 state change (arg1 = new state), 2 bytes read (arg1 = count, obj = bytes),
 * 4 connected (data "device_name"), 5 notice (data "toast").
 */
public class BluetoothService {

    /**
     * The standard Serial Port Profile service UUID, which the socket asks the remote device for.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * These values go to the Handler as arg1 of MESSAGE_STATE_CHANGE, and callers compare against
     * them.
     */
    public static final int STATE_NONE = 0;         // idle
    public static final int STATE_CONNECTING = 2;   // connect thread running
    public static final int STATE_CONNECTED = 3;    // link up

    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";

    private final BluetoothAdapter mAdapter;
    private final Handler mHandler;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;
    /**
     * The device type given to connect, used in the name reported to the Handler once connected.
     */
    private String mDeviceName = "";

    /** Read by the activities: 3 while the link is up, 0 when stopped. */
    public int mState;

    public BluetoothService(Context context, Handler handler) {
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        mState = STATE_NONE;
        mHandler = handler;
    }

    /**
     * Each state change is also posted to the Handler, so the UI can follow mState without
     * polling.
     */
    private synchronized void setState(int state) {
        Log.d("InBodySDK", "setState() " + mState + " -> " + state);
        mState = state;
        mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    /**
     * Connects to the device; DEVICE_NAME is its type, shown when the device gives no name.
     */
    public synchronized void connect(BluetoothDevice device, String DEVICE_NAME) {
        // A pending attempt is abandoned before a new one starts; closing its socket makes its
        // connect() throw, and connectionFailed then ignores it because it is no longer
        // mConnectThread.
        if (mState == STATE_CONNECTING) {
            if (mConnectThread != null) {
                mConnectThread.cancel();
                mConnectThread = null;
            }
        }
        // An existing link is closed too; its read thread then fails but finds the state
        // CONNECTING rather than CONNECTED, so no loss is reported.
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }

        mDeviceName = DEVICE_NAME;
        mConnectThread = new ConnectThread(device);
        mConnectThread.start();
        setState(STATE_CONNECTING);
    }

    /**
     * Runs on the connect thread with the socket it opened; mConnectThread is dropped without
     * cancel, since cancelling would close the socket the new ConnectedThread now owns.
     */
    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        if (mConnectThread != null) {
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }

        mConnectedThread = new ConnectedThread(socket);
        mConnectedThread.start();

        Message msg = mHandler.obtainMessage(MESSAGE_DEVICE_NAME);
        Bundle bundle = new Bundle();
        // Common.DeviceName chooses between the name the device reports and the type given to
        // connect.
        bundle.putString(DEVICE_NAME, Common.DeviceName(device.getName(), mDeviceName));
        msg.setData(bundle);
        mHandler.sendMessage(msg);

        // CONNECTED is set only after mConnectedThread exists, which write relies on.
        setState(STATE_CONNECTED);
    }

    public synchronized void stop() {
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        setState(STATE_NONE);
    }

    /**
     * Sends bytes while connected; otherwise they are dropped.
     */
    public void write(byte[] out) {
        ConnectedThread r;
        synchronized (this) {
            // Under the lock, CONNECTED implies mConnectedThread is set, because each path that
            // clears it also leaves that state in the same synchronized call; the write runs
            // outside the lock, so a slow stream does not block connect or stop.
            if (mState != STATE_CONNECTED)
                return;
            r = mConnectedThread;
        }
        r.write(out);
    }

    private void sendToast(String text) {
        Message msg = mHandler.obtainMessage(MESSAGE_TOAST);
        Bundle bundle = new Bundle();
        bundle.putString(TOAST, text);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    // The notice goes out before the state change, so the activity reads it as the reason.
    private synchronized void connectionFailed() {
        // Only the current attempt may report; an attempt that connect has replaced or stop has
        // cancelled fails quietly.
        if (Thread.currentThread() != mConnectThread)
            return;
        mConnectThread = null;
        sendToast("Unable to connect device");
        setState(STATE_NONE);
    }

    // Only a link that was up is reported lost; stop() has already left STATE_CONNECTED.
    private synchronized void connectionLost() {
        if (mState != STATE_CONNECTED)
            return;
        mConnectedThread = null;
        sendToast("Device connection was lost");
        setState(STATE_NONE);
    }

    private class ConnectThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final BluetoothDevice mmDevice;

        public ConnectThread(BluetoothDevice device) {
            mmDevice = device;
            BluetoothSocket tmp = null;
            try {
                tmp = device.createRfcommSocketToServiceRecord(SPP_UUID);
            } catch (IOException e) {
                Log.e("InBodySDK", "create() failed", e);
            }
            mmSocket = tmp;
        }

        public void run() {
            setName("ConnectThread");

            // Discovery slows the connection down.
            mAdapter.cancelDiscovery();

            try {
                // Blocks until connected or failed; cancel() closing the socket from another
                // thread makes it throw.
                mmSocket.connect();
            } catch (Exception e) {
                try {
                    mmSocket.close();
                } catch (Exception e2) {
                    Log.e("InBodySDK", "unable to close() socket during connection failure", e2);
                }
                connectionFailed();
                return;
            }

            connected(mmSocket, mmDevice);
        }

        public void cancel() {
            try {
                mmSocket.close();
            } catch (Exception e) {
                Log.e("InBodySDK", "close() of connect socket failed", e);
            }
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;

        public ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                Log.e("InBodySDK", "temp sockets not created", e);
            }
            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        public void run() {
            setName("ConnectedThread");
            while (true) {
                try {
                    // Each read gets its own buffer; the Handler hands it over later.
                    byte[] buffer = new byte[1024];
                    // Blocks for the next chunk; arg1 of MESSAGE_READ is the count, so receivers
                    // must use only that many leading bytes of the 1024-byte array.
                    int bytes = mmInStream.read(buffer);
                    // A count of -1 means the stream has ended, which is handled the same as a
                    // read error.
                    if (bytes < 0) {
                        connectionLost();
                        break;
                    }
                    mHandler.obtainMessage(MESSAGE_READ, bytes, -1, buffer).sendToTarget();
                } catch (IOException e) {
                    connectionLost();
                    break;
                }
            }
        }

        public void write(byte[] buffer) {
            try {
                mmOutStream.write(buffer);
                mmOutStream.flush();
            } catch (IOException e) {
                // A write error is only logged; a broken link is reported by the read loop
                // instead.
                Log.e("InBodySDK", "Exception during write", e);
            }
        }

        public void cancel() {
            try {
                mmSocket.close();
            } catch (IOException e) {
                Log.e("InBodySDK", "close() of connect socket failed", e);
            }
        }
    }
}
