/*
 * Connects to a Bluetooth device over one of two transports, exchanges framed byte commands with
 * it, and can push a firmware image to it in 128-byte blocks. The device name picks the transport:
 * two names go through BluetoothService, which reports back through mHandler messages, and every
 * other name goes through the bound UartService, which reports through local broadcasts to
 * UARTStatusChangeReceiver. Both paths feed received bytes into ReadData, which rebuilds frames in
 * a shared 2048-byte buffer and passes each complete frame to the overridable Evt_ hooks. A
 * once-a-second checkComm chain resends the last command and finally drops the link if the device
 * stays silent. Subclasses call SDK_SetVariable and SDK_SetDeviceName before SDK_Connect, because
 * the transport choice and the first command both depend on them.
 */
package com.calretix.bluetooth;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.bravimex.accl.bodykey.R;
import com.calretix.anp.CallCatcherService;
import com.calretix.common.Common;
import com.calretix.common.Commucation;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Subclasses get results only through the protected Evt_ methods, which are empty here, and drive
 * the link through the protected SDK_ methods.
 */
public class CommBaseActivity extends FragmentActivity {

    /**
     * Counts the one-second ticks of checkComm. The link times out once it passes 6, so a negative
     * value buys extra seconds: from 0 the timeout comes on the 7th tick, and from -5 it comes on
     * the 12th.
     */
    protected int waitCnt = 0;                          //현재 Count
    /**
     * Raised for the span of an explicit disconnect. SDK_Connect clears it again.
     */
    protected boolean SDK_bDisconnect = false;          //명시적 disconenect 여부
    protected boolean SDK_bReceviedAK = false;          //수신완료여부
    private BluetoothAdapter mBtAdapter = null;         // 블루투스
    /**
     * Set only in onServiceConnected, which runs after binding completes. It is null before that
     * and after service_close.
     */
    private UartService mService = null;                // 서비스
    private BluetoothService mBTService = null;         // Spp 서비스 init
    /**
     * The device being connected. It is resolved in SDK_Connect or from the device list result,
     * and the callbacks read its name for their log lines.
     */
    private BluetoothDevice mDevice = null;             // 블루투스
    /**
     * Gates every Common.showMessage call in this class.
     */
    private boolean m_bUseToast = false;                //토스트사용 여부


    /*
     * 사용자 변수 -------------------------------------------------------------------------------------------------------------------- 시작
     */
    private boolean m_USE_SMS;
    /**
     * These flags hold copies of the notification settings saved when an upgrade starts. They are
     * written back through Common.SetPreferences after the last block is acknowledged.
     */
    private boolean m_USE_CALL;
    private boolean m_USE_kakao;
    private boolean m_USE_facebook;
    private boolean m_USE_whatsapp;
    private boolean m_USE_wechat;
    private boolean m_USE_weibo;
    private boolean m_USE_band;
    private boolean m_USE_line;
    private boolean m_USE_twitter;
    private boolean m_USE_calendar;
    private boolean m_USE_telegram;
    /**
     * Gender, height and age feed Commucation.MakeHC for the first command sent to one of the
     * serial device names. These defaults apply until SDK_SetVariable replaces them.
     */
    private double height = 175;
    private double weight = 60;
    private int age = 30;
    private String gender = "M";
    /**
     * Every branch between the two transports compares against this value, and it is also the key
     * for the stored device address.
     */
    private String DEVICE_NAME = "InBodyBand";                                  //디바이스 타입 지정
    private int mState = 21;    // 20: connected, 21: disconnected, 22: connecting
    /*
     * 사용자 변수 -------------------------------------------------------------------------------------------------------------------- 끝
     */

    // 블루투스 등록여부
    private Boolean isBonded = false;
    // 버퍼
    private byte[] resultString = new byte[2048];
    /**
     * Holds the last frame sent, or the frame queued to be sent. checkComm resends it on ticks 3
     * and 5, and ReConnect inspects its byte 5. A GATT connection resets it to null.
     */
    private byte[] lastBuf = null;
    private byte[] lastAIBuf = null;

    /**
     * Number of valid bytes at the start of resultString. ReadData's clamps keep it within 0 to
     * 2048.
     */
    private int offset = 0;       //스트링 길이

    /**
     * Only this Handler runs the checkComm chain. removeCallbacksAndMessages(null) on it therefore
     * stops that chain without cancelling the delayed runnables that are posted on fresh Handlers.
     */
    private final Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no adapter the activity finishes at once, so no service is bound and mBTService
        // stays null.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter == null) {
            if (m_bUseToast)
                Common.showMessage(this, getResources().getString(R.string.bt_not_on));
            finish();
        } else {
            if (mBTService == null) {
                mBTService = new BluetoothService(this, mHandler);
            }
            // Binding is asynchronous. mService becomes usable only once onServiceConnected has
            // run, which happens after this call returns.
            service_init();
        }
    }

    /**
     * 키 및 저장 할 기본값, 토스트 사용 여부 지정
     */
    protected void SDK_SetVariable(double _height, double _weight, int _age, String _gender, boolean bUseToast) {
        height = _height;
        weight = _weight;
        age = _age;
        gender = _gender;
        m_bUseToast = bUseToast;
    }

    /**
     * 디바이스 타입 셋
     */
    protected void SDK_SetDeviceName(String _DEVICE_NAME) {
        // Call this before SDK_Connect. service_close and every callback branch on this value, so
        // changing it mid-connection switches which transport they address.
        DEVICE_NAME = _DEVICE_NAME;
    }

    /**
     * 연결 끊기
     */
    protected void SDK_DisConnect() {
        // The flag is raised at once, but the transport is stopped 500 ms later on a fresh
        // Handler. Clearing the field handler does not cancel that delayed stop.
        SDK_bDisconnect = true;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mDevice != null) {
                    if (DEVICE_NAME.equals("InBodyH20")|| DEVICE_NAME.equals("InLabActive")) {
                        // The serial service is stopped only when its mState is not 0. The GATT
                        // path asks UartService to disconnect, and its DISCONNECTED broadcast then
                        // drives the rest.
                        if (mBTService != null && mBTService.mState != 0)
                            mBTService.stop();
                    } else {
                        if (mService != null)
                            mService.disconnect();
                    }
                    // The flag is cleared only when a device was set. With mDevice null it stays
                    // true until the next SDK_Connect.
                    SDK_bDisconnect = false;
                }
            }
        }, 500);
    }

    /**
     * 바로 끊기
     */
    private int m_nReconnectCount = 0;  //재 연결용 카운트
    /**
     * Does the same as SDK_DisConnect without the delay. It also raises m_nReconnectCount, and
     * because ReConnect only retries at count 0, the drop caused here is not retried.
     */
    protected void SDK_DisConnectDirect() {
        SDK_bDisconnect = true;
        m_nReconnectCount++;
        if (mDevice != null) {
            if (DEVICE_NAME.equals("InBodyH20")|| DEVICE_NAME.equals("InLabActive")) {
                if (mBTService != null && mBTService.mState != 0)
                    mBTService.stop();
            } else {
                if (mService != null) {
                    mService.disconnect();
                    Log.i("InBodySDK", DEVICE_NAME + " dirtct disconnected");
                }
            }
            SDK_bDisconnect = false;
        }
    }

    /**
     * 연결시도
     */
    private boolean m_bConnectByAPP = false;    //APP에서 직접 연결한 것 여부
    /**
     * Resolves the device in three steps: the cached Common.GetDevice, then the stored address,
     * then DeviceListActivity (request 1), whose answer continues in onActivityResult. If
     * Bluetooth is off, it returns early after SDK_CheckBluetoothState has asked the user to
     * enable it. A successful enable calls SDK_Connect again.
     */
    protected void SDK_Connect() {
        if (false == SDK_CheckBluetoothState())             //블루투스 on 여부 확인
            return;
        if (mState == 22)                                   //연결중이면 무시
            return;

        SDK_bDisconnect = false;
        // This must be true before any callback arrives, because mHandler and
        // UARTStatusChangeReceiver ignore everything while it is false. Resetting the count
        // re-arms ReConnect's single retry.
        m_bConnectByAPP = true;
        m_nReconnectCount = 0;

        mDevice = Common.GetDevice(DEVICE_NAME);            //내부 디바이스 변수 체크
        if (mDevice == null) {                              //변수가 없으면
            String deviceAddress = Common.GetDeviceAddress(this.getBaseContext(), DEVICE_NAME) ;
            // An empty stored address is treated the same as a missing one.
            if (deviceAddress != null && !"".equals(deviceAddress)){
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();                             // 기본 블루투스
                mDevice =  adapter.getRemoteDevice(deviceAddress);
            }
        }

        if (mDevice == null) {                              //내부 디바이스 변수도 없으면 디바이스 선택
            // A device picked from the list counts as unbonded, so the connected callbacks pair it
            // before sending any command.
            isBonded = false;
            Intent newIntent = new Intent(this, DeviceListActivity.class);
            newIntent.putExtra("DEVICE_NAME", DEVICE_NAME);
            startActivityForResult(newIntent, 1);
        } else {
            isBonded = true;
            Evt_SetLog(Common.DeviceName(mDevice.getName(), DEVICE_NAME) + " - connecting", "", 100);
            if (DEVICE_NAME.equals("InBodyH20") || DEVICE_NAME.equals("InLabActive"))
                mBTService.connect(mDevice, DEVICE_NAME);
            else
                mService.connect(mDevice.getAddress());
            // Setting 22 right after the request makes a second SDK_Connect return early until a
            // callback moves mState to 20 or 21.
            mState = 22;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the service only if it is still bound. mReceiver is registered only while pairing
        // and unregisters itself once bonded, so the unregister here often throws
        // IllegalArgumentException, which is logged.
        if (m_bBind) {
            service_close();
        }
        try {
            unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            Log.e("InBodySDK", e.toString());
        }
        super.onDestroy();
    }

    private void service_close() {
        // Both flags are cleared first so that the next onStart rebinds through service_init.
        m_bBind = false;
        m_bNeedUnbind = false;
        try {
            // The exception is caught so that a receiver that was already removed cannot abort the
            // unbind below.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(UARTStatusChangeReceiver);
        } catch (Exception e) {
            Log.e("InBodySDK", e.toString());
        }
        unbindService(mServiceConnection);

        // The serial service is stopped and dropped only when its mState is not 0. service_init
        // creates a new one when the field is null.
        if (DEVICE_NAME.equals("InBodyH20") || DEVICE_NAME.equals("InLabActive")) {
            if (mBTService != null && mBTService.mState != 0) {
                mBTService.stop();
                mBTService = null;
            }
        } else {
            if (mService != null) {
                mService.stopSelf();
                mService = null;
            }
        }

        Log.i("InBodySDK", "service_close");
    }

    private void service_init() {
        // service_close nulls mBTService, so a rebind from onStart needs a fresh instance.
        if (mBTService == null) {
            mBTService = new BluetoothService(this, mHandler);
        }

        Intent bindIntent = new Intent(this, UartService.class);
        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        // The GATT broadcasts are received only while bound. service_close removes the same
        // receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(UARTStatusChangeReceiver, Common.makeGattUpdateIntentFilter());
        m_bBind = true;
        Log.i("InBodySDK", "service_init");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private boolean m_bBind = false;
    private boolean m_bNeedUnbind = false;

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is set when onStop kept a live connection bound. The binding is still in place,
        // so clearing the flag is enough.
        if (m_bNeedUnbind) {
            m_bNeedUnbind = false;
        } else {
            if (!m_bBind) {
                service_init();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Keeps the binding across the stop only when the active transport reports connected
        // (UartService state 2, or BluetoothService state 3) and mState is 20. The kept binding is
        // closed later by Evt_CheckDisconnected once the link drops. In every other case the
        // service is closed now.
        if (mService != null && mService.mConnectionState == 2 && mState == 20) {
            if (m_bBind) {
                m_bNeedUnbind = true;
            }
        } else if (mBTService != null && mBTService.mState == 3 && mState == 20) {
            if (m_bBind) {
                m_bNeedUnbind = true;
            }
        } else {
            if (m_bBind) {
                service_close();
            }
        }
    }

    /**
     * Returns false and asks the user to enable Bluetooth (request 2) when the adapter is off; the
     * answer arrives in onActivityResult. mBtAdapter is non-null here because onCreate finishes
     * the activity otherwise.
     */
    protected boolean SDK_CheckBluetoothState() {
        boolean blOn = true;
        if (!mBtAdapter.isEnabled()) {
            blOn = false;
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, 2);
        }
        return blOn;
    }

    protected int SDK_GetConnectionState() {
        return mState;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the device list and request 2 is the enable prompt. The error log after the
        // switch runs for every result, including the handled ones.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK && data != null) {
                    // The connection starts directly from the returned address. Unlike
                    // SDK_Connect, this path does not set mState to 22.
                    String deviceAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();                             // 기본 블루투스
                    mDevice =  adapter.getRemoteDevice(deviceAddress);
                    Evt_SetLog(Common.DeviceName(mDevice.getName(), DEVICE_NAME) + " - connecting", "", 100);
                    if (DEVICE_NAME.equals("InBodyH20") || DEVICE_NAME.equals("InLabActive"))
                        mBTService.connect(mDevice, DEVICE_NAME);
                    else
                        mService.connect(deviceAddress);
                } else {
                    // Result codes 2 and 3 from the device list become log codes 101 and 102. Any
                    // other non-OK result logs nothing here.
                    switch (resultCode) {
                        case 2: //Device Not Founded
                            Evt_SetLog(DEVICE_NAME + " not founded", "", 101);
                            break;

                        case 3: //Multiple Device Founded
                            Evt_SetLog("Multiple " + DEVICE_NAME + " founded", "", 102);
                            break;
                    }

                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    if (m_bUseToast)
                        Common.showMessage(this, getResources().getString(R.string.bt_on));
                    // Bluetooth is now on, so the connect attempt starts over from the device
                    // lookup.
                    SDK_Connect();
                } else {
                    if (m_bUseToast)
                        Common.showMessage(this, getResources().getString(R.string.bt_problem));
                    // Refusing to enable Bluetooth is reported to the subclass as a disconnection.
                    Evt_CheckDisconnected();
                }
                break;
            default:
                Log.e("InBodySDK", "wrong request code");
        }
        Log.e("InBodySDK", "wrong request code : " + requestCode + "," + resultCode);
    }

    /**
     * mReceiver is registered for bond changes before pairing is requested, so the BOND_BONDED
     * broadcast is not missed. The receiver unregisters itself once bonding succeeds.
     */
    private void pairDevice(BluetoothDevice device) {
        if (m_bUseToast)
            Common.showMessage(this, getResources().getString(R.string.pairing).replace("DEVICE_NAME", DEVICE_NAME));
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(mReceiver, filter);

        Common.pairDevice(device);
    }

    /**
     * The stored address is cleared first, even when device is null, so the next SDK_Connect falls
     * back to the device list.
     */
    protected void SDK_unpairDevice(BluetoothDevice device) {
        Common.SetDeviceAddress(DEVICE_NAME, "", this.getBaseContext());
        if (device == null) {
            if (m_bUseToast)
                Common.showMessage(this, getResources().getString(R.string.no_paired).replace("DEVICE_NAME", DEVICE_NAME));
            return;
        } else {
            if (m_bUseToast)
                Common.showMessage(this, getResources().getString(R.string.removing).replace("DEVICE_NAME", DEVICE_NAME));
        }

        Common.unpairDevice(device);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only BOND_BONDED is acted on. Other bond states leave the receiver registered.
            if (intent.getAction().equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                switch (state) {
                    case BluetoothDevice.BOND_BONDED:
                        isBonded = true;
                        unregisterReceiver(mReceiver);

                        // Storing the address lets the next SDK_Connect find the device without
                        // the list.
                        Common.SetDeviceAddress(DEVICE_NAME, Common.GetDeviceAddress(DEVICE_NAME), context);
                        // Starting at -2 gives checkComm 9 ticks before the timeout instead of 7.
                        waitCnt = -2;

                        // The first command after pairing: one serial name gets 0x48 0x43 built
                        // from gender, height and age, and every other name gets 0x41 0x4B.
                        // Sending records the frame in lastBuf for resends.
                        if (DEVICE_NAME.equals("InBodyH20"))
                            SDK_fncSendCommand((byte) 0x48, (byte) 0x43, Commucation.MakeHC(gender, height, age));
                        else
                            SDK_fncSendCommand((byte) 0x41, (byte) 0x4B, null);

                        // Only this name starts checkComm here. The GATT path started the chain in
                        // SERVICES_DISCOVERED, and for the other serial name no chain is started
                        // at this point.
                        if (DEVICE_NAME.equals("InLabActive")){
                            checkComm();
                        }
                        break;
                }
            }
        }
    };

    /**
     * Handles messages from BluetoothService, the serial transport. Every UI and state update
     * inside it is posted through runOnUiThread.
     */
    private final Handler mHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            // Once the link is marked dropped, late messages from a stopped service do nothing.
            if (m_bConnectByAPP) {
                switch (msg.what) {
                    case 2:     // read
                        final byte[] readBuf = (byte[]) msg.obj;
                        final int byteCnt = msg.arg1;
                        ReadData(readBuf, byteCnt);
                        break;
                    case 1:     // state change
                        switch (msg.arg1) {
                            // Only arg1 0 is handled; other state values are ignored.
                            case 0:
                                m_bConnectByAPP = false;
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        String currentDateTimeString = DateFormat.getTimeInstance().format(new Date());
                                        Evt_CheckDisconnected();
                                        Evt_SetLog("Not Connected", "[" + currentDateTimeString + "] Disconnected to : "
                                                + Common.DeviceName(mDevice.getName(), DEVICE_NAME), 109);
                                        mState = 21;
                                        mService.close();

                                    }
                                });
                                break;
                        }
                        break;
                    case 4:     // device name
                        // On connect, the receive buffer is reset so that bytes from an earlier
                        // session cannot prefix the first frame. lastBuf is set to the MakeHC
                        // command so checkComm can resend it.
                        offset = 0;
                        lastBuf = Commucation.MakeHC(gender, height, age);
                        SDK_bReceviedAK = false;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                String currentDateTimeString = DateFormat.getTimeInstance().format(new Date());
                                m_nFileLoopIndex = 0;
                                Evt_Connected();
                                Evt_SetLog(Common.DeviceName(mDevice.getName(), DEVICE_NAME) + " - ready", "[" + currentDateTimeString + "] Connected to : "
                                        + Common.DeviceName(mDevice.getName(), DEVICE_NAME), 107);
                                mState = 20;
                            }
                        });
                        // An unbonded device is paired first, and the bond receiver then sends the
                        // first command. A bonded device of one name gets the MakeHC command after
                        // 500 ms; for the other name the chain is started, and it resends lastBuf
                        // on ticks 3 and 5.
                        if (!isBonded) {
                            pairDevice(mDevice);
                        } else {
                            if (DEVICE_NAME.equals("InBodyH20")) {
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        SDK_fncSendCommand((byte) 0x48, (byte) 0x43, Commucation.MakeHC(gender, height, age));
                                    }
                                }, 500);
                            } else {
                                checkComm();
                            }
                        }
                        break;
                    case 5:     // toast
                        // The service's toast text is matched exactly against two strings. Any
                        // other text is ignored.
                        String data = msg.getData().getString("toast");
                        if ("Unable to connect device".equals(data)) {
                            // The serial service is stopped before the link is marked
                            // disconnected.
                            if (mBTService != null) {
                                mBTService.stop();
                            }
                            m_bConnectByAPP = false;
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    String currentDateTimeString = DateFormat.getTimeInstance().format(new Date());
                                    Evt_CheckDisconnected();
                                    Evt_SetLog("Not Connected", "[" + currentDateTimeString + "] Can not connect to : "
                                            + Common.DeviceName(mDevice.getName(), DEVICE_NAME), 108);
                                    mState = 21;
                                    mService.close();
                                }
                            });
                        } else {
                            if ("Device connection was lost".equals(data)) {
                                m_bConnectByAPP = false;
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        String currentDateTimeString = DateFormat.getTimeInstance().format(new Date());
                                        Evt_CheckDisconnected();
                                        Evt_SetLog("Connection lost", "[" + currentDateTimeString + "] Connection lost from "
                                                + Common.DeviceName(mDevice.getName(), DEVICE_NAME), 109);
                                        mState = 21;
                                        mService.close();
                                    }
                                });
                            }
                        }
                        break;
                }
            }
        }
    };

    /**
     * Receives the UartService broadcasts. Each action string matches at most one of the
     * independent if blocks below.
     */
    private final BroadcastReceiver UARTStatusChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Status and new state default to 0 when absent. Both go into the log text and into
            // ReConnect.
            final int status = intent.getIntExtra("com.nordicsemi.nrfUART.STATUS", 0);
            final int newState = intent.getIntExtra("com.nordicsemi.nrfUART.NEWSTATE", 0);
            if (m_bConnectByAPP) {
                if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED")) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            String currentDateTimeString = DateFormat.getTimeInstance().format(new Date());
                            m_nFileLoopIndex = 0;
                            Evt_Connected();
                            Evt_SetLog(Common.DeviceName(mDevice.getName(), DEVICE_NAME) + " - ready", "[" + currentDateTimeString + "] Connected to : "
                                    + Common.DeviceName(mDevice.getName(), DEVICE_NAME) + ", Status:" + status + ", NewState:" + newState, 107);
                            mState = 20;
                            // Cleared on connect so that a resend cannot repeat a command from an
                            // earlier session before SERVICES_DISCOVERED sets the next one.
                            lastBuf = null;
                            SDK_bReceviedAK = false;
                        }
                    });
                }

                if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CANNOT_CONNECTED")) {
                    // Cancels pending checkComm ticks so the timeout chain cannot act on the
                    // closed link.
                    handler.removeCallbacksAndMessages(null); // cancel pending callbacks
                    m_bConnectByAPP = false;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            String currentDateTimeString = DateFormat.getTimeInstance().format(new Date());
                            Evt_SetLog("Not Connected", "[" + currentDateTimeString + "] Can not connect to : "
                                    + Common.DeviceName(mDevice.getName(), DEVICE_NAME) + ", Status:" + status + ", NewState:" + newState, 108);
                            mState = 21;
                            mService.close();

                            // ReConnect may schedule one automatic retry. Only when it does not is
                            // the progress dialog dismissed, the subclass told about the
                            // disconnect, and log code -1 sent with status and new state.
                            if (ReConnect(status, newState, lastBuf) == false) {
                                if (g_pd != null) {
                                    g_pd.dismiss();
                                }
                                Evt_CheckDisconnected();
                                Evt_SetLog(String.valueOf(status), String.valueOf(newState), -1);
                            }
                        }
                    });
                }

                if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED")) {
                    // Same cancellation as the cannot-connect case, for the same reason.
                    handler.removeCallbacksAndMessages(null); // cancel pending callbacks
                    m_bConnectByAPP = false;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            String currentDateTimeString = DateFormat.getTimeInstance().format(new Date());
                            Evt_SetLog("Not Connected", "[" + currentDateTimeString + "] Disconnected to : "
                                    + Common.DeviceName(mDevice.getName(), DEVICE_NAME) + ", Status:" + status + ", NewState:" + newState, 109);
                            mState = 21;
                            mService.close();

                            // Same retry-or-report sequence as the cannot-connect case, using log
                            // code 109 for the first line.
                            if (ReConnect(status, newState, lastBuf) == false) {
                                if (g_pd != null) {
                                    g_pd.dismiss();
                                }
                                Evt_CheckDisconnected();
                                Evt_SetLog(String.valueOf(status), String.valueOf(newState), -1);
                            }
                        }
                    });
                }

                if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED")) {
                    // Notifications are enabled before any command, so the device's replies arrive
                    // as DATA_AVAILABLE broadcasts.
                    mService.enableTXNotification();
                    if (!isBonded) {
                        // Pairing takes time, so an unbonded device starts at -5 and gets 12 ticks
                        // before the timeout; a bonded one gets 7.
                        waitCnt = -5;
                        pairDevice(mDevice);
                    } else
                        waitCnt = 0;

                    offset = 0;
                    // The command becomes lastBuf without being sent here. Its first transmission
                    // is checkComm's resend on tick 3, unless the bond receiver sends a command
                    // earlier.
                    lastBuf = Commucation.GetAKCommand();
                    checkComm();
                }

                if (action.equals("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE")) {
                    // Data is dropped until the device is bonded, so replies that arrive during
                    // pairing are lost.
                    if (isBonded) {
                        final byte[] readBuf = intent.getByteArrayExtra("com.nordicsemi.nrfUART.EXTRA_DATA");
                        final int byteCnt = readBuf.length;
                        ReadData(readBuf, byteCnt);
                    }
                }

                if (action.equals("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART")) {
                    m_bConnectByAPP = false;
                    if (m_bUseToast)
                        Common.showMessage(context, getResources().getString(R.string.not_uart));
                    // m_bConnectByAPP is already false, so the DISCONNECTED broadcast this
                    // triggers is ignored by this receiver.
                    mService.disconnect();
                }
            }
        }
    };

    /**
     * Progress dialog for a firmware upgrade. It is shown when the upgrade is accepted or the
     * image is loaded, and dismissed on completion or on the final disconnect. It is null while
     * not shown.
     */
    private ProgressDialog g_pd = null;

    //서비스 연결 상태 체크 함수 ---------------------------------------------------SDK_START-------------------------------------------------------------------------------------
    //서비스 컨트롤 ---------------------------------------------------SDK_START-------------------------------------------------------------------------------------
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            // The binder is cast to UartService.LocalBinder. If initialization fails, the activity
            // finishes.
            mService = ((UartService.LocalBinder) rawBinder).getService();

            if (!mService.initialize()) {
                Log.e("InBodySDK", "Unable to initialize Bluetooth");
                finish();
            }
        }

        public void onServiceDisconnected(ComponentName classname) {
            // Cleared when the service connection is lost. Later calls on the GATT path need a
            // rebind.
            mService = null;
        }
    };
    ////서비스 연결 상태 체크 함수 ---------------------------------------------------SDK_END-------------------------------------------------------------------------------------

    protected void SDK_fncSendCommand(byte cmd1, byte cmd2, byte[] data) {            //전송 버퍼 데이터 처리
        // Commucation builds the whole frame. The log shows each byte as two hex digits plus a
        // space, so {0x02, 0x1F} logs as "02 1F ".
        byte[] Buf = Commucation.fncSendCommand(cmd1, cmd2, data, DEVICE_NAME);
        String log = "";
        for (int i = 0; i < Buf.length; i++) {
            log += String.format("%02X ", Buf[i]);
        }
        // Send logging stops from the tenth upgrade block onward. The counter is reset to 0 on
        // each connection, so ordinary traffic is logged.
        if (m_nFileLoopIndex < 10) {
            Evt_SetLog("", "Snd : " + log, 103);
        }
        // Kept so that checkComm can resend it and ReConnect can inspect it.
        lastBuf = Buf;
        Commucation.SendData(Buf, DEVICE_NAME, mBTService, mService);
    }

    /**
     * Runs one tick per second on the field handler. Each tick schedules the next only while the
     * active transport reports connected and mState is 20; otherwise the chain ends. Counted from
     * waitCnt 0, the timeline is a resend at 3 s, another at 5 s, and a stop or disconnect on the
     * 7th tick. Every received frame of 6 or more bytes sets waitCnt back to 0, which restarts
     * this timeline.
     */
    private void checkComm() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                waitCnt++;
                Log.i("InBodySDK", "CheckComm : " + waitCnt);
                if (DEVICE_NAME.equals("InBodyH20") || DEVICE_NAME.equals("InLabActive")) {
                    if (mBTService != null) {
                        if (mBTService.mState == 3 && mState == 20) {

                            // Timeout: the serial service is stopped. Its messages then report the
                            // lost link.
                            if (waitCnt > 6) {
                                if (mDevice != null) {
                                    Log.e("InBodySDK", "TIMEOUT");
                                    mBTService.stop();
                                }
                            } else {
                                if (lastBuf != null && (waitCnt == 3 || waitCnt == 5)) {
                                    Evt_SetLog("", "Resend buffer" + waitCnt, 104);
                                    Commucation.SendData(lastBuf, DEVICE_NAME, mBTService, mService);
                                    checkComm();
                                } else {
                                    checkComm();
                                }
                            }
                        }
                    }
                } else {
                    if (mService != null) {
                        if (mService.mConnectionState == 2 && mState == 20) {

                            // Timeout on the GATT path: the disconnect produces a DISCONNECTED
                            // broadcast, and ReConnect may then retry once.
                            if (waitCnt > 6) {
                                if (mDevice != null) {
                                    Log.e("InBodySDK", "TIMEOUT");
                                    mService.disconnect();
                                }
                            } else {
                                if (lastBuf != null && (waitCnt == 3 || waitCnt == 5)) {
                                    Evt_SetLog("", "Resend buffer" + waitCnt, 104);
                                    Commucation.SendData(lastBuf, DEVICE_NAME, mBTService, mService);
                                    checkComm();
                                } else {
                                    checkComm();
                                }
                            }
                        }
                    }
                }
            }
        }, 1000);
    }

    /**
     * Closes the binding that onStop kept, but only if onStop flagged it, then notifies the
     * subclass.
     */
    private void Evt_CheckDisconnected() {
        if (m_bBind && m_bNeedUnbind) {
            service_close();
        }
        Evt_Disconnected();
    }

    /**
     * Receives each complete frame read from the device, through SendFrame. nbyte is the decoded
     * frame length plus 2.
     */
    protected void Evt_SendFrame(byte[] frame, int nbyte) {

    }

    /**
     * Each call site passes a status text, a log text and a numeric event code, such as 100 for
     * connecting, 107 for ready, 109 for disconnected, 111 for upgrade done and -1 for the final
     * disconnect.
     */
    protected void Evt_SetLog(String status, String log, int Status) {

    }

    protected void Evt_Disconnected() {

    }

    protected void Evt_Connected() {

    }

    /**
     * Appends incoming bytes to resultString, then extracts and dispatches every complete frame.
     * The work runs through runOnUiThread, so buffer and offset are changed on one thread.
     */
    private void ReadData(byte[] readBuf, int bytes) {
        final byte[] temp = readBuf;
        final int byteCnt = bytes;
        runOnUiThread(new Runnable() {
            public void run() {
                if (temp == null)
                    return;
                // The count is clamped to the range 0 to temp.length, whatever byteCnt says.
                int count = Math.min(byteCnt, temp.length);
                if (count < 0)
                    count = 0;
                // Overflow: the whole buffer is discarded. For example, offset 2000 plus 100 new
                // bytes exceeds 2048, so the 2000 buffered bytes are zeroed and the new bytes go
                // in at 0.
                if (offset + count > resultString.length) {
                    for (int i = 0; i < resultString.length; i++) {
                        resultString[i] = 0x00;
                    }
                    offset = 0;
                }
                // A second clamp, for when the new bytes alone exceed the buffer.
                count = Math.min(count, resultString.length - offset);
                for (int i = 0; i < count; i++) {
                    resultString[offset + i] = temp[i];
                }
                offset += count;
                // Trim aligns the buffer so that a start byte 0x02 is first, if one is present.
                Trim();

                byte[] values;
                int nbyte = 0;
                // Each pass extracts one frame. The method returns when no complete frame is left.
                while (true) {
                    nbyte = 0;
                    int i;
                    int k;
                    // values is sized to all buffered data, not to the frame. Bytes after the
                    // frame end stay zero, so values.length can exceed the frame.
                    values = new byte[offset];
                    for (i = 0; i < offset; i++) {
                        values[i] = resultString[i];
                        if (values[0] == 0x02 && i > 2) {
                            if (nbyte == 0) {
                                // The length comes from bytes 2 and 3, each minus 0x0A and masked
                                // to 6 bits, low part first, plus 4. For example, 0x0E and 0x0B
                                // give 4 + (1 << 6) + 4 = 72, so a terminator is accepted only at
                                // index 73 or later.
                                nbyte = (((values[2] - 0x0A) & 0x3F) + (((values[3] - 0x0A) & 0x3F) << 6)) + 4;
                            }
                            // The first 0x03 after the decoded length ends the frame. A 0x03 byte
                            // earlier than that is treated as payload.
                            if (i > nbyte && resultString[i] == 0x03)
                                break;
                        }
                    }
                    // The loop ran to offset without a terminator, or the first byte is not 0x02,
                    // so the bytes stay buffered for the next call.
                    if (offset == i)
                        return;

                    // Shifts the rest left by i + 1 and zeroes the tail. For example, offset 30
                    // with the frame ending at i = 19 moves bytes 20..29 to 0..9 and leaves offset
                    // 10.
                    for (k = 0; k < resultString.length; k++) {
                        if (k < offset - i - 1 && k + i + 1 < resultString.length) {
                            resultString[k] = resultString[k + i + 1];
                        } else {
                            resultString[k] = 0x00;
                        }
                    }
                    offset -= i + 1;
                    String log = "";
                    for (k = 0; k < values.length; k++) {
                        log += String.format("%02X ", values[k]);
                    }
                    if (m_nFileLoopIndex < 10) {
                        Evt_SetLog("", "Rcv : " + log, 105);
                    }

                    // Command bytes sit at indexes 4 and 5, so shorter data is skipped.
                    if (values.length < 6)
                        continue;
                    // Any frame of 6 or more bytes restarts the checkComm timeline.
                    waitCnt = 0;
                    // While the update question is open, the 0x41 0x57 reply is consumed. For one
                    // name waitCnt becomes 2, which leaves 5 ticks before the timeout.
                    if (m_bUpdateCheck) {
                        if (values[4] == 0x41 && values[5] == 0x57) {
                            if (DEVICE_NAME.equals("InLab2"))
                                waitCnt = 2;
                            return;
                        }
                    }
                    // 0x41 0x49 triggers a 100 ms vibration, then the frame still goes to
                    // SendFrame below.
                    if (values[4] == 0x41 && values[5] == 0x49) {
                        Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        vibe.vibrate(100);

                        String firmVer = "";
                        if (values.length > 18) {
                            for (i = 6; i < 8 + 11; i++) {
                                firmVer += (char) values[i];
                            }
                        }
                    } else if (values[4] == 0x53 && values[5] == 0x56) {
                        return;
                    } else if (values[4] == 0x41 && values[5] == 0x30) {
                        String firmVer = "";
                        if (values.length > 18) {
                            for (i = 6; i < 8 + 11; i++) {
                                firmVer += (char) values[i];
                            }
                        }
                        try {
                            // An IOException is only printed, and the steps below still run with
                            // whatever the upgrade fields hold.
                            if (ReadFile(firmVer) == false)
                                return;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        m_nFileLoopIndex = 0;
                        // The transfer starts with 0x41 0x31 only when the image has at least one
                        // block.
                        if (m_nFileLoop > 0)
                            SDK_fncSendCommand((byte) 0x41, (byte) 0x31, null);
                        if (g_pd == null) {
                            g_pd = ProgressDialog.show(CommBaseActivity.this, "", "");
                            Common.SetProgress(g_pd);
                        }
                        return;
                    } else if (values[4] == 0x41 && values[5] == 0x31) {
                        String Size = new StringBuilder().append(m_nFileSize).toString();
                        byte[] buf = (Size + Character.toString((char) 0x1b)).getBytes();
                        SDK_fncSendCommand((byte) 0x41, (byte) 0x32, buf);
                        return;
                    } else if (values[4] == 0x41 && values[5] == 0x32) {
                        SDK_fncSendCommand((byte) 0x41, (byte) 0x33, GetStringByte());
                        m_nFileLoopIndex++;
                        String percent = (int) (((double) m_nFileLoopIndex / (double) m_nFileLoop) * 100) + "%";
                        String Ment = getResources().getString(R.string.upgreade_ment).replace("#PERCENT#", percent);
                        g_pd.setMessage(Ment);
                        return;
                    } else if (values[4] == 0x41 && values[5] == 0x33) {
                        // An acknowledgement counts only when byte 6 is not 0x45 and at least one
                        // block has been sent. With blocks left, the next one is sent. After the
                        // last one, the saved notification settings are restored, done is logged,
                        // the dialog is dismissed and the link is dropped.
                        if (values.length > 6 && values[6] != 0x45 && m_nFileLoopIndex >= 1) {
                            if (m_nFileLoopIndex < m_nFileLoop) {
                                SDK_fncSendCommand((byte) 0x41, (byte) 0x33, GetStringByte());
                                m_nFileLoopIndex++;
                                String percent = (int) (((double) m_nFileLoopIndex / (double) m_nFileLoop) * 100) + "%";
                                String Ment = getResources().getString(R.string.upgreade_ment).replace("#PERCENT#", percent);
                                g_pd.setMessage(Ment);
                                return;
                            } else {
                                Common.SetPreferences(m_USE_SMS, m_USE_CALL,
                                        m_USE_kakao, m_USE_facebook, m_USE_whatsapp,
                                        m_USE_wechat, m_USE_weibo, m_USE_band,
                                        m_USE_line, m_USE_twitter, m_USE_calendar,
                                        m_USE_telegram,
                                        CommBaseActivity.this);
                                Evt_SetLog("Firmware upgrade done", "", 111);
                                Log.i("InBodySDK", "Upgrade Completed");

                                if (g_pd != null) {
                                    g_pd.dismiss();
                                    g_pd = null;
                                }
                                SDK_DisConnect();
                                return;
                            }
                        }
                        // Any other 0x41 0x33 reply restarts the transfer from block 0.
                        m_nFileLoopIndex = 0;
                        SDK_fncSendCommand((byte) 0x41, (byte) 0x31, null);
                        return;
                    } else if ((values[4] == 0x48 && values[5] == 0x55) || (values[4] == 0x41 && values[5] == 0x47)) {
                        waitCnt = -65;
                    }
                    SendFrame(values, nbyte + 2);
                }
            }
        });
    }

    /**
     * Sets CallCatcherService.lastRun to 8000 ms before now, then forwards the frame. An exception
     * from that write is printed and ignored, so the frame is still delivered.
     */
    private void SendFrame(byte[] frame, int nbyte) {
        try {
            CallCatcherService.lastRun = Calendar.getInstance().getTimeInMillis() - 8000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Evt_SendFrame(frame, nbyte);
    }

    /**
     * Index of the next block to send, which is also the number of blocks sent so far. The
     * progress and the logging cutoff both read it.
     */
    private int m_nFileLoopIndex = 0;
    /**
     * Total number of 128-byte blocks, rounded up by ReadFile.
     */
    private int m_nFileLoop = 0;
    private byte[] m_FileBytes;
    private int m_nFileSize = 0;
    /**
     * True while QuesUpdate's question is open, so ReadData consumes the 0x41 0x57 reply.
     */
    private boolean m_bUpdateCheck = false;

    private byte[] GetStringByte() {
        // Builds 136 bytes: 8 ASCII digits counting the remaining blocks, left-padded with 0x30,
        // then 128 image bytes. Past the end of the image the bytes stay zero. For example, a
        // 1000-byte image has 8 blocks; block index 7 starts "00000001" and carries bytes 896..999
        // followed by 24 zeros.
        byte[] Buf = new byte[128 + 8];
        byte[] temp = new StringBuilder().append(m_nFileLoop - m_nFileLoopIndex).toString().getBytes();
        Buf[0] = 0x30;
        Buf[1] = 0x30;
        Buf[2] = 0x30;
        Buf[3] = 0x30;
        Buf[4] = 0x30;
        Buf[5] = 0x30;
        Buf[6] = 0x30;
        Buf[7] = 0x30;
        int i;
        for (i = 0; i < temp.length; i++) {
            // Right-aligns the digits: digit i lands at index 8 - length + i.
            Buf[7 - temp.length + i + 1] = temp[i];
        }
        for (i = 0; i < Buf.length - 8; i++) {
            if ((m_nFileLoopIndex * 128) + i < m_nFileSize)
                Buf[i + 8] = m_FileBytes[(m_nFileLoopIndex * 128) + i];
            else
                break;
        }
        return Buf;
    }

    /**
     * Picks the image asset by a substring of the version text and returns false for unknown
     * versions, so the caller drops the frame. The block count is the size divided by 128, rounded
     * up: 1000 bytes gives 7 full blocks plus 104 bytes, so 8.
     */
    private boolean ReadFile(String ver) throws IOException {
        InputStream io = null;
        if (ver.indexOf("InBand") > -1) {
            io = getAssets().open("InBandMS-A062.bin");
        } else if (ver.indexOf("InLab2") > -1) {
            io = getAssets().open("InLab2MS-A036.bin");
        } else {
            return false;
        }

        m_nFileSize = io.available();

        m_nFileLoop = m_nFileSize / 0x80;
        if ((m_nFileSize % 0x80) > 0)
            m_nFileLoop += 1;

        m_FileBytes = new byte[m_nFileSize];

        io.read(m_FileBytes);
        io.close();

        return true;

    }

    /**
     * Sends 0x41 0x57 with m_bUpdateCheck set, so ReadData consumes the reply while the question
     * is open. "No" clears the flag and forwards lastAIBuf to Evt_SendFrame. "Yes" saves the
     * current notification flags from Common, turns them all off, shows the progress dialog,
     * resets the timeout and sends 0x53 0x56. The device's 0x41 0x30 reply then drives the block
     * transfer in ReadData.
     */
    private void QuesUpdate(final Context context) {
        m_bUpdateCheck = true;
        SDK_fncSendCommand((byte) 0x41, (byte) 0x57, null);

        final AlertDialog alert = new AlertDialog.Builder(this).setCancelable(false)
                .setMessage(R.string.ques_upgreade)
                .setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        m_bUpdateCheck = false;
                        dialog.dismiss();
                        SendFrame(lastAIBuf, lastAIBuf.length);
                    }
                })
                .setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        m_USE_SMS = Common.USE_SMS;
                        m_USE_CALL = Common.USE_CALL;
                        m_USE_kakao = Common.USE_kakao;
                        m_USE_facebook = Common.USE_facebook;
                        m_USE_whatsapp = Common.USE_whatsapp;
                        m_USE_wechat = Common.USE_wechat;
                        m_USE_weibo = Common.USE_weibo;
                        m_USE_band = Common.USE_band;
                        m_USE_line = Common.USE_line;
                        m_USE_twitter = Common.USE_twitter;
                        m_USE_calendar = Common.USE_calendar;
                        m_USE_telegram = Common.USE_telegram;

                        Common.SetPreferences(false, false,
                                false, false, false,
                                false, false, false,
                                false, false, false,
                                false,
                                context);
                        m_bUpdateCheck = false;
                        if (g_pd == null) {
                            g_pd = ProgressDialog.show(context, "", context.getResources().getString(R.string.ready_upgreade));
                            Common.SetProgress(g_pd);
                        }
                        waitCnt = 0;
                        Evt_SetLog("Firmware upgrade", "", 110);
                        SDK_fncSendCommand((byte) 0x53, (byte) 0x56, null);
                    }
                })
                .create();
        alert.show();

        // The dialog is also handed to Common.SetAlert.
        Common.SetAlert(alert);
    }


    /**
     * If the buffer does not start with 0x02, drops the bytes before the first 0x02 among the
     * valid bytes. For example, 0x10 0x11 0x02 with offset 5 gives cnt 2 and offset 3. With no
     * 0x02 at all, cnt stays 0, nothing moves, and the bytes wait until overflow clears them.
     */
    private void Trim() {
        if (resultString[0] != 0x02) {
            int cnt = 0;
            for (int i = 0; i < offset; i++) {
                if (resultString[i] == 0x02) {
                    cnt = i;
                    break;
                }
            }
            for (int i = 0; i < resultString.length; i++) {
                if (i < offset && i + cnt < resultString.length) {
                    resultString[i] = resultString[i + cnt];
                } else {
                    resultString[i] = 0x00;
                }
            }
            offset -= cnt;
        }

    }

    /**
     * Schedules at most one GATT reconnect per SDK_Connect. It retries only when m_nReconnectCount
     * is 0, newState is 0, and either status is nonzero, or buf is null, or buf[5] is 'K'. For
     * example, count 0, status 0 and lastBuf null gives a retry after 100 ms; the next drop finds
     * count 1 and returns false.
     */
    private boolean ReConnect(final int status, int newState, byte[] buf) {
        if (m_nReconnectCount == 0 && (status != 0 || (status == 0 && (buf == null || buf[5] == 'K'))) && newState == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Starting at -2 allows two extra ticks once the retried link reconnects.
                    waitCnt = -2;
                    m_bConnectByAPP = true;
                    Evt_SetLog(Common.DeviceName(mDevice.getName(), DEVICE_NAME) + " - ReConnecting", "", 106);
                    mService.connect(mDevice.getAddress());
                    mState = 22;
                    // Raising the count makes the next drop skip the retry, until SDK_Connect
                    // resets it.
                    m_nReconnectCount++;
                }
            }, 100);
            return true;
        }
        return false;
    }
}
