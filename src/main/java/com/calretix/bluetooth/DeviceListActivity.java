/*
 * Finds devices of one type and gives the caller either a single address or a code saying that
 * none or several were found. onCreate records the matching bonded devices, registers for
 * discovery broadcasts and starts a fresh discovery. The receiver adds each new match, and the end
 * of discovery lets SelectDevice choose the result from mAddresses. The two ArrayAdapters only
 * display; mAddresses holds each matching address once and alone decides the outcome.
 */
package com.calretix.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bravimex.accl.bodykey.R;

import java.util.ArrayList;
import java.util.Set;

/**
 * Looks for devices whose name starts with the "DEVICE_NAME" extra, among the bonded ones and by
 * discovery, and lists them while it searches. When discovery ends it returns RESULT_OK with the
 * address in BluetoothDevice.EXTRA_DEVICE if exactly one was found, 2 if none was found and 3 if
 * several were.
 */
public class DeviceListActivity extends Activity {

    private BluetoothAdapter mBtAdapter;
    private ArrayAdapter<String> mPairedDevicesArrayAdapter;
    private ArrayAdapter<String> mNewDevicesArrayAdapter;
    /**
     * Distinct addresses of matches from both lists; its size picks the result code.
     */
    private final ArrayList<String> mAddresses = new ArrayList<String>();
    private String DEVICE_NAME = "";
    /**
     * Set once this activity sees discovery start, so only the end of its own search is acted on.
     */
    private boolean mDiscoveryStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list);

        // Leaving before discovery ends counts as nothing found.
        setResult(2);

        DEVICE_NAME = getIntent().getStringExtra("DEVICE_NAME");

        mPairedDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
        mNewDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
        ((ListView) findViewById(R.id.paired_devices)).setAdapter(mPairedDevicesArrayAdapter);
        ((ListView) findViewById(R.id.new_devices)).setAdapter(mNewDevicesArrayAdapter);

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered before discovery starts, so the start broadcast is not missed.
        registerReceiver(mReceiver, filter);

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        if (pairedDevices != null) {
            for (BluetoothDevice device : pairedDevices) {
                // Bonded matches count from the start, so one already-paired device that discovery
                // finds again still gives a single result.
                if (IsDevice(device)) {
                    findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
                    mPairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
                    mAddresses.add(device.getAddress());
                }
            }
        }

        // A search already running is cancelled and a new one started; a finish broadcast seen
        // before any start, such as one from that cancel, is ignored by the receiver.
        if (mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }
        mBtAdapter.startDiscovery();
    }

    @Override
    protected void onDestroy() {
        // Discovery is stopped on leaving so it does not keep searching after the screen is gone,
        // and the receiver is removed.
        super.onDestroy();
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
        }
        unregisterReceiver(mReceiver);
    }

    private boolean IsDevice(BluetoothDevice device) {
        // Devices that report no name never match.
        return device.getName() != null && device.getName().startsWith(DEVICE_NAME);
    }

    private void SelectDevice() {
        // Example: A is bonded, then discovery finds A again and also B; mAddresses holds A and B,
        // so the result is 3.
        if (mAddresses.size() == 1) {
            Intent intent = new Intent();
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, mAddresses.get(0));
            setResult(RESULT_OK, intent);
        } else if (mAddresses.size() > 1) {
            setResult(3);
        } else {
            setResult(2);
        }
        finish();
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The address check drops repeat reports and devices already listed as bonded.
                if (IsDevice(device) && !mAddresses.contains(device.getAddress())) {
                    findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
                    mNewDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
                    mAddresses.add(device.getAddress());
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                mDiscoveryStarted = true;
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                if (mDiscoveryStarted) {
                    SelectDevice();
                }
            }
        }
    };
}
