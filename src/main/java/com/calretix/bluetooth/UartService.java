/*
 * Keeps one GATT client to a device's UART-style service and reports connection changes,
 * successful service discovery and notified bytes as local broadcasts. A caller binds through
 * LocalBinder, calls initialize, then connect; after ACTION_GATT_SERVICES_DISCOVERED it calls
 * enableTXNotification, and from then on writeRXCharacteristic can send frames. Outgoing bytes
 * pass through mWriteQueue: writeRXCharacteristic splits and enqueues them, writeNext sends one
 * piece, and onCharacteristicWrite calls writeNext again until the queue is empty. The queue and
 * mConnectionState are shared between the caller's thread and the Bluetooth callbacks, and
 * clearWrites resets the queue on disconnect, write failure or close.
 */
package com.calretix.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.LinkedList;
import java.util.UUID;

/**
 * BLE link to the band and the newer InLabs over the Nordic UART service. State changes and
 * received bytes are sent as local broadcasts (see Common.makeGattUpdateIntentFilter).
 */
public class UartService extends Service {

    public static final String ACTION_GATT_CONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_CANNOT_CONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_CANNOT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE";
    public static final String DEVICE_DOES_NOT_SUPPORT_UART = "com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART";
    /**
     * EXTRA_DATA holds the raw notified bytes; EXTRA_STATUS and EXTRA_NEWSTATE hold the status and
     * state codes given to broadcastUpdate.
     */
    public static final String EXTRA_DATA = "com.nordicsemi.nrfUART.EXTRA_DATA";
    public static final String EXTRA_STATUS = "com.nordicsemi.nrfUART.STATUS";
    public static final String EXTRA_NEWSTATE = "com.nordicsemi.nrfUART.NEWSTATE";

    public static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");    // written by the phone
    public static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");    // notified by the device
    /**
     * The standard Client Characteristic Configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it asks the device to start sending notifications.
     */
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Values of mConnectionState; ACTION_GATT_SERVICES_DISCOVERED carries the current one as
     * EXTRA_NEWSTATE.
     */
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    /** Read by the activities: 2 while the link is up. */
    public int mConnectionState = STATE_DISCONNECTED;

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private String mBluetoothDeviceAddress;
    private BluetoothGatt mBluetoothGatt;

    // A characteristic write carries at most 20 bytes, and the next may start only after the
    // previous one is confirmed, so longer frames wait here in pieces.
    private final LinkedList<byte[]> mWriteQueue = new LinkedList<byte[]>();
    /**
     * True while one piece is sent and its onCharacteristicWrite is pending. It changes only under
     * the mWriteQueue lock, together with the queue, so at most one write chain runs at a time.
     */
    private boolean mWriting = false;

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnectionState = STATE_CONNECTED;
                broadcastUpdate(ACTION_GATT_CONNECTED, status, newState);
                Log.i("InBodySDK", "Connected to GATT server, discovering services");
                // getService finds nothing until this discovery completes, so enableTXNotification
                // and writeNext depend on it.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A drop before the link came up is a failed connection (status 133 and the like).
                int prevState = mConnectionState;
                mConnectionState = STATE_DISCONNECTED;
                // Pieces left in the queue would wait for a write confirmation that never comes,
                // leaving mWriting true and blocking every later write.
                clearWrites();
                if (prevState == STATE_CONNECTING)
                    broadcastUpdate(ACTION_GATT_CANNOT_CONNECTED, status, newState);
                else
                    broadcastUpdate(ACTION_GATT_DISCONNECTED, status, newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Discovery does not change the state, so the current mConnectionState is sent as
                // the new state.
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED, status, mConnectionState);
            } else {
                Log.w("InBodySDK", "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Only the TX characteristic is forwarded. Each notification becomes its own
            // broadcast, so a frame longer than one notification can arrive over several
            // broadcasts.
            if (TX_CHAR_UUID.equals(characteristic.getUuid())) {
                final Intent intent = new Intent(ACTION_DATA_AVAILABLE);
                intent.putExtra(EXTRA_DATA, characteristic.getValue());
                LocalBroadcastManager.getInstance(UartService.this).sendBroadcast(intent);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed piece drops the rest of the frame, because the remaining pieces alone would
            // not form a complete frame.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.e("InBodySDK", "write RXchar failed: " + status);
                clearWrites();
                return;
            }
            // When the queue is empty, writeNext finds nothing and sets mWriting back to false,
            // which ends the chain.
            writeNext();
        }
    };

    /**
     * Used without status extras only for DEVICE_DOES_NOT_SUPPORT_UART.
     */
    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void broadcastUpdate(final String action, int status, int newState) {
        final Intent intent = new Intent(action);
        intent.putExtra(EXTRA_STATUS, status);
        intent.putExtra(EXTRA_NEWSTATE, newState);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public class LocalBinder extends Binder {
        public UartService getService() {
            return UartService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The GATT client is released once clients unbind, so a later connect builds a new one.
        close();
        return super.onUnbind(intent);
    }

    /**
     * Looks up the Bluetooth adapter. False when the phone has none.
     */
    public boolean initialize() {
        // Repeated calls reuse the cached manager but read the adapter again.
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e("InBodySDK", "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e("InBodySDK", "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * Connects to the device. The result comes as ACTION_GATT_CONNECTED or
     * ACTION_GATT_CANNOT_CONNECTED.
     */
    public boolean connect(final String address) {
        if (mBluetoothAdapter == null || address == null) {
            Log.w("InBodySDK", "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // The state is set first, because the callback may arrive before connect returns.
        if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            Log.d("InBodySDK", "Trying to use an existing mBluetoothGatt for connection.");
            mConnectionState = STATE_CONNECTING;
            // Reuses the client kept after disconnect when the address is the same. A false return
            // means no attempt was started, so no callback will reset the state.
            if (mBluetoothGatt.connect()) {
                return true;
            } else {
                mConnectionState = STATE_DISCONNECTED;
                return false;
            }
        }

        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        mConnectionState = STATE_CONNECTING;
        // With autoConnect false, a failed attempt arrives as STATE_DISCONNECTED while the state
        // is still CONNECTING, which becomes ACTION_GATT_CANNOT_CONNECTED.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        // Remembered so that a later connect to the same address takes the reuse branch above.
        mBluetoothDeviceAddress = address;
        Log.d("InBodySDK", "Trying to create a new connection.");
        return true;
    }

    /**
     * Drops the link. The result comes as ACTION_GATT_DISCONNECTED.
     */
    public void disconnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w("InBodySDK", "BluetoothAdapter not initialized");
            return;
        }
        // The client is kept, so connect can reuse it; close releases it.
        mBluetoothGatt.disconnect();
    }

    /**
     * Releases the GATT client. The next connect starts a new one.
     */
    public void close() {
        if (mBluetoothGatt == null) {
            return;
        }
        Log.w("InBodySDK", "mBluetoothGatt closed");
        // Cleared so that the next connect cannot match the released client and creates a new one.
        mBluetoothDeviceAddress = null;
        mBluetoothGatt.close();
        mBluetoothGatt = null;
        clearWrites();
    }

    /**
     * Subscribes to the device's TX characteristic, so its answers arrive as
     * ACTION_DATA_AVAILABLE.
     */
    public void enableTXNotification() {
        BluetoothGattService RxService = mBluetoothGatt.getService(RX_SERVICE_UUID);
        if (RxService == null) {
            Log.e("InBodySDK", "Rx service not found!");
            broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
            return;
        }
        BluetoothGattCharacteristic TxChar = RxService.getCharacteristic(TX_CHAR_UUID);
        if (TxChar == null) {
            Log.e("InBodySDK", "Tx charateristic not found!");
            broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
            return;
        }
        // This only routes notifications to onCharacteristicChanged; the descriptor write below
        // asks the device to send them.
        mBluetoothGatt.setCharacteristicNotification(TxChar, true);

        BluetoothGattDescriptor descriptor = TxChar.getDescriptor(CCCD);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        mBluetoothGatt.writeDescriptor(descriptor);
    }

    /**
     * Sends bytes to the device, 20 at a time.
     */
    public void writeRXCharacteristic(byte[] value) {
        if (mBluetoothGatt == null)
            return;
        boolean bStart;
        synchronized (mWriteQueue) {
            // A 45-byte frame gives i = 0, 20 and 40, so pieces of 20, 20 and min(20, 5) = 5
            // bytes, queued in order.
            for (int i = 0; i < value.length; i += 20) {
                int len = Math.min(20, value.length - i);
                byte[] part = new byte[len];
                System.arraycopy(value, i, part, 0, len);
                mWriteQueue.add(part);
            }
            // Starts a chain only when none is running. Otherwise the running chain's
            // onCharacteristicWrite picks up the new pieces after the earlier ones. writeNext runs
            // outside the lock because it calls into the GATT client.
            bStart = !mWriting;
        }
        if (bStart)
            writeNext();
    }

    private void writeNext() {
        byte[] part;
        synchronized (mWriteQueue) {
            // Taking the piece and setting mWriting under one lock keeps writeRXCharacteristic
            // from starting a second chain while this one still has work.
            part = mWriteQueue.poll();
            mWriting = (part != null);
        }
        if (part == null)
            return;
        // The client can be closed between pieces; the rest of the frame is then dropped.
        if (mBluetoothGatt == null) {
            clearWrites();
            return;
        }

        BluetoothGattService RxService = mBluetoothGatt.getService(RX_SERVICE_UUID);
        if (RxService == null) {
            Log.e("InBodySDK", "Rx service not found!");
            clearWrites();
            broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
            return;
        }
        BluetoothGattCharacteristic RxChar = RxService.getCharacteristic(RX_CHAR_UUID);
        if (RxChar == null) {
            Log.e("InBodySDK", "Rx charateristic not found!");
            clearWrites();
            broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
            return;
        }
        RxChar.setValue(part);
        // A false return means no onCharacteristicWrite will follow, so clearing the queue here
        // keeps mWriting from staying true forever.
        if (!mBluetoothGatt.writeCharacteristic(RxChar)) {
            Log.e("InBodySDK", "write RXchar failed");
            clearWrites();
        }
    }

    /**
     * Used by the callbacks, writeNext and close; it only resets local state and sends nothing to
     * the device.
     */
    private void clearWrites() {
        synchronized (mWriteQueue) {
            mWriteQueue.clear();
            mWriting = false;
        }
    }
}
