/*
 * Keeps one Bluetooth LE link to a SIM peripheral and carries framed, partly encrypted messages
 * over it. initialize() checks BLE support, builds the singleton and starts a scan that repeats
 * every 2 s. A scan result whose name matches the target derived from the constructor arguments
 * leads to connectDevice, which schedules connectGatt. gattCallback then discovers the transport
 * service, enables notifications and feeds incoming notifications to a PackAssembler, which hands
 * whole messages to messageCallback. Outgoing data is split into a queue that is drained one
 * packet per acknowledged write, and wirteSync adds a rolling packet number and polls for the
 * matching reply. Much state is static and shared (instance, callback, adapter, context,
 * scanTimer, closing, syncResponse); close() sets closing so that scanning and reconnecting stop,
 * and any disconnect otherwise schedules resetConnection 2 s later.
 */
package com.valrevia.sim.sdk;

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
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.valrevia.sim.des.BlockCipher;
import com.valrevia.sim.des.impl.DesCipher;
import com.valrevia.sim.sdk.pack.DefaultPackSplitter;
import com.valrevia.sim.sdk.pack.PackAssembler;
import com.valrevia.sim.sdk.pack.PackListener;
import com.valrevia.sim.sdk.pack.PackReceiver;
import com.valrevia.sim.sdk.pack.PackSplitter;
import com.valrevia.sim.util.BleInitUtil;
import com.valrevia.sim.util.BleUtil;
import com.valrevia.sim.util.GlobalUtil;
import com.valrevia.sim.util.LogZ;
import com.valrevia.sim.util.ScannerServiceParser;
import com.valrevia.sim.util.ToolUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public class ValreviaSim
{
    /**
     * SEND_SUC and SEND_ERR go to callback.onMsgWrite when a queued message finishes or a write
     * fails. The BLE_* codes below go to callback.onConnectionStateChange.
     */
    public static final int SEND_SUC = 0;
    public static final int SEND_ERR = 1;
    public static final int RCV_TIMEOUT = 2;
    public static final int SEND_SUC_FRAME = 3;
    /**
     * Reported only after the device answers an authentication challenge with the two-byte success
     * pair checked in onMsgAuthentication.
     */
    public static final int BLE_CONNECT_SUCCESS = 16;
    public static final int BLE_DISCONNECT_CONNECT = 17;
    public static final int BLE_DISCONNECTED = 18;
    public static final int BLE_DISCONNECT_IMSI = 19;
    public static final int BLE_AUTHENTICATION_ERR = 20;
    public static final int BLE_NOT_SUPPORT = 21;
    public static final int BLE_NOT_ENABLE = 22;
    /**
     * Written by messageCallback on the Bluetooth callback thread and polled by wirteSync on the
     * caller's thread; volatile so the poll sees the write. It is static, so all instances share
     * one slot.
     */
    static volatile byte[] syncResponse = null;
    /**
     * The frame wirteSync is sending: the packet number in byte 0, then the data. onMsgComplete
     * accepts a reply as the sync result only when the reply's byte 0 equals this byte.
     */
    static byte[] syncPacket;
    /**
     * Target name for scan mode 1, taken from bleImsi. In mode 2 it is "BLESIM" plus the six-digit
     * call SIM value.
     */
    String simName;

    /**
     * Static and replaced on every startScanTimer call, because a cancelled java.util.Timer can
     * never schedule again.
     */
    static Timer scanTimer = new Timer();

    /**
     * connectTimer, reconnectTimer and discoverTimer each hold at most one pending task. They are
     * cancelled and rebuilt before each reschedule for the same Timer reason.
     */
    private Timer connectTimer;
    /**
     * True when the constructor arguments give a name to scan for. When false,
     * BleInitUtil.GetBleImsi decides hasBleImsi, which gates scan mode 0.
     */
    private boolean configValid;
    BluetoothDevice remoteDevice;
    BluetoothGatt gatt;
    BluetoothGattService service;
    BluetoothGattCharacteristic readCharacteristic;
    BluetoothGattCharacteristic writeCharacteristic;
    Timer reconnectTimer;
    Timer discoverTimer;

    /**
     * Rolling sync packet number, static across instances. wirteSync increments it before each use
     * and wraps 255 to 1, so it always stays in 1..255 and is never 0.
     */
    private static int packetNum = 1;

    SharedPreferences prefs;

    /**
     * 0 means no usable arguments (match against BleUtil's stored name), 1 means bleImsi was
     * given, and 2 means both six-digit IMSIs were given. It selects the branch in onLeScan.
     */
    int simMode;
    SharedPreferences.Editor prefsEditor;
    //同步写数据,写成功标志
    volatile boolean syncWaiting;
    /**
     * Set by onCharacteristicWrite only while syncWaiting is true. onMsgComplete needs both flags,
     * so a reply that arrives before any write is acknowledged is not taken as the sync result.
     */
    volatile boolean writeSuccess;
    /**
     * Milliseconds wirteSync waits for each attempt. Default 10000; setSyncTimeout keeps it at
     * 1000 or more.
     */
    private int syncTimeout;
    /**
     * Static retry counter. wirteSync loops while it is at most maxResendCount, so with 2 it makes
     * up to three attempts, and it resets the counter to 0 on exit.
     */
    private static int resendCount = 0;
    private static int maxResendCount = 2;//同步发送失败，重发发送次数
    private BleInitUtil bleInitUtil;
    /**
     * Set only when the constructor arguments are invalid. While simMode is 0 and this is false,
     * each scan result reports BLE_DISCONNECT_IMSI instead of connecting.
     */
    boolean hasBleImsi;
    /**
     * Holds BluetoothProfile state constants. STATE_CONNECTING makes resetConnection return
     * without acting until the GATT callback reports a new state.
     */
    int connectionState;
    /**
     * Refreshed on every notification received and on every authentication reply written.
     */
    protected Long lastActiveTime;

    /**
     * The singleton that initialize() returns. The scan task and scan callback reach the object
     * through it, and close() sets it to null.
     */
    static ValreviaSim instance;
    static BluetoothAdapter bluetoothAdapter;
    static ValreviaSimCallback callback;
    /**
     * Static flag set by close() and cleared by initialize(). While it is set, the scan callback
     * stops scanning, disconnects do not schedule a reconnect, and resetConnection returns false.
     */
    static boolean closing;

    //是否认证设备
    boolean authenticated;

    //得到蓝牙版本的sdk版本信息
    int sdkVersion;

    private TimerTask scanTask;

    /**
     * Receives whole messages from receiver (a PackAssembler). Its methods run on whatever thread
     * delivers onCharacteristicChanged.
     */
    private PackListener messageCallback;
    BluetoothAdapter.LeScanCallback leScanCallback;
    private TimerTask connectTask;
    /**
     * DesCipher that decrypts and re-encrypts authentication challenges with the key from
     * BleUtil.getmSimKey().
     */
    public BlockCipher mDesBLLComm;
    final BluetoothGattCallback gattCallback;
    TimerTask reconnectTask;
    TimerTask discoverTask;
    /**
     * Packets of the current wirte call. onCharacteristicWrite sends them one at a time, each
     * after the previous write is acknowledged. A new wirte clears any packets still waiting.
     */
    Queue<byte[]> sendQueue;
    private List<byte[]> packets;
    byte[] currentPacket;
    PackReceiver receiver;
    PackSplitter packer;
    private static BluetoothManager bluetoothManager;
    static Context mContext;

    /**
     * Builds every callback and timer task, then picks the scan mode from the arguments. Example:
     * callSimImsi "123456" and phonelImsi "654321" give simName "BLESIM123456" and mode 2. A
     * bleImsi of 14 characters with no usable pair gives mode 1. A null bleImsi, or one shorter
     * than 10 characters, leaves mode 0.
     */
    private ValreviaSim(Context context, ValreviaSimCallback cb, String bleImsi, String callSimImsi, String phonelImsi)
    {
        this.connectionState = BluetoothProfile.STATE_DISCONNECTED;
        this.simMode = 0;
        this.syncWaiting = false;
        this.writeSuccess = false;
        this.authenticated = false;
        this.sdkVersion = Build.VERSION.SDK_INT;
        this.connectTimer = new Timer();
        this.reconnectTimer = new Timer();
        this.discoverTimer = new Timer();
        this.syncTimeout = 10000;
        // First scan task; each run stops and then restarts the LE scan. startScanTimer replaces
        // it before it is ever scheduled.
        this.scanTask = new TimerTask()
        {
            public void run()
            {
                if (ValreviaSim.instance != null)
                {
                    ValreviaSim.instance.scanLeDevice(false);
                    ValreviaSim.instance.scanLeDevice(true);
                }
            }
        };
        this.messageCallback = new PackListener()
        {
            public void onMsgComplete(byte[] data) {
                try {
                    Log.i("ValreviaSim", "ThreadId ValreviaSim onMsgBack:" + Thread.currentThread().getId());
                    Log.i("ValreviaSim", "ThreadName ValreviaSim onMsgBack:" + Thread.currentThread().getName());
                    // Drops byte 0, the packet number. Example: {7, A, B} becomes {A, B}, and only
                    // that body reaches the callback.
                    byte[] BleTransObj = new byte[data.length - 1];
                    System.arraycopy(data, 1, BleTransObj, 0, BleTransObj.length);
                    // Every message still goes to onMsgBack below. This branch only decides
                    // whether the message also becomes wirteSync's result, which requires a
                    // pending sync call, an acknowledged write and a matching packet number.
                    if ((ValreviaSim.this.syncWaiting) && (ValreviaSim.this.writeSuccess)) {
                        if (ValreviaSim.syncPacket[0] == data[0]) {
                            ValreviaSim.this.writeSuccess = false;
                            Log.i("ValreviaSim", "wirteSync WRITESYNC_WRITE_SUC:" + ValreviaSim.this.writeSuccess);
                            ValreviaSim.syncResponse = BleTransObj;
                        } else {
                            Log.e("ValreviaSim", "sync have one wrong pacNum");
                        }
                    } else {
                        Log.e("ValreviaSim", "asyn have one rec message");
                    }
                    ValreviaSim.callback.onMsgBack(BleTransObj);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // A two-byte message is a status reply: the pair -112,0 marks success and 106,-122
            // marks failure, and other pairs change nothing. A longer message is a challenge,
            // which is decrypted, changed and sent back encrypted.
            public void onMsgAuthentication(byte[] data)
            {
                if (data.length == 2)
                {
                    if ((data[0] == -112) && (data[1] == 0))
                    {
                        try
                        {
                            ValreviaSim.callback.onConnectionStateChange(BLE_CONNECT_SUCCESS);
                            ValreviaSim.this.authenticated = true;
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    if ((data[0] == 106) && (data[1] == -122))
                    {
                        try
                        {
                            ValreviaSim.callback.onConnectionStateChange(BLE_AUTHENTICATION_ERR);
                            ValreviaSim.this.authenticated = false;
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                else
                {
                    // Reads the two plaintext bytes at offsets 7 and 8 as a number via
                    // ToolUtil.Byte2ToIntSmall, adds one, and writes the result back in place with
                    // IntToByte2Small before re-encrypting.
                    byte[] plainBtye = ValreviaSim.this.mDesBLLComm.decrypt(data, 16, BleUtil.getmSimKey(), 16, 0, null);

                    byte[] temp = new byte[2];
                    System.arraycopy(plainBtye, 7, temp, 0, 2);
                    int simSno = ToolUtil.Byte2ToIntSmall(temp);
                    simSno++;
                    byte[] snNew = ToolUtil.IntToByte2Small(simSno);
                    System.arraycopy(snNew, 0, plainBtye, 7, 2);

                    byte[] secretBtye = ValreviaSim.this.mDesBLLComm.encrypt(plainBtye, 16, BleUtil.getmSimKey(), 16, 0, null);
                    // The reply goes straight to the characteristic with the packer's header added
                    // and bypasses sendQueue. With no write characteristic, the link is reset and
                    // scanning restarts.
                    if (ValreviaSim.this.writeCharacteristic != null)
                    {
                        ValreviaSim.this.lastActiveTime = System.currentTimeMillis();
                        byte[] obj = ValreviaSim.this.packer.prependHeader(secretBtye);
                        ValreviaSim.this.writeCharacteristic.setValue(obj);
                        ValreviaSim.this.writeCharacteristic(ValreviaSim.this.writeCharacteristic);
                    }
                    else
                    {
                        ValreviaSim.this.resetConnection();
                    }
                }
            }

            public void onMsgRcv(byte[] data, int len)
            {
            }

            public void onMsgMtu(byte[] data)
            {
                // Bytes 1 and 2 form a little-endian length. Example: {x, 0xF4, 0x01} gives 0x01F4
                // = 500, so each packet is 500 bytes with a 499-byte body. Values of 1 or less are
                // rejected because the body length must stay positive.
                if (data == null || data.length < 3) {
                    Log.e("ValreviaSim", "mtu message too short");
                    return;
                }
                int mtu = (data[1] & 0xFF) | (data[2] & 0xFF) << 8;
                if (mtu <= 1) {
                    Log.e("ValreviaSim", "mtu value out of range:" + mtu);
                    return;
                }
                BleUtil.PACK_LEN_1 = mtu;
                BleUtil.PACK_LEN_BODY_1 = (mtu - 1);

                // Persisted so that the constructor reloads the same packet length on the next
                // initialize. commit() writes synchronously.
                ValreviaSim.this.prefs = ValreviaSim.mContext.getSharedPreferences("valrevia_ble_sim", Context.MODE_PRIVATE);
                ValreviaSim.this.prefsEditor = ValreviaSim.this.prefs.edit();
                ValreviaSim.this.prefsEditor.putInt("pack_len", mtu);
                ValreviaSim.this.prefsEditor.putInt("pack_body_len", mtu - 1);
                ValreviaSim.this.prefsEditor.commit();
            }
        };
        this.leScanCallback = new BluetoothAdapter.LeScanCallback()
        {
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
            {
                // Name decoded from the raw advertisement. It is replaced by device.getName()
                // unless the device runs API 18 and getName() is null, so only that case keeps the
                // decoded name.
                String blename = ScannerServiceParser.decodeDeviceName(scanRecord);
                Log.e("ValreviaSim", "onLeScan name:" + blename);
                // A late result after close() cancels the shared scan timer and stops scanning, so
                // no further results are handled.
                if (ValreviaSim.closing)
                {
                    ValreviaSim.scanTimer.cancel();
                    ValreviaSim.instance.scanLeDevice(false);
                    return;
                }
                String name = device.getName();
                String bleName = "";

                if ((ValreviaSim.this.sdkVersion != Build.VERSION_CODES.JELLY_BEAN_MR2) ||
                        (name != null))
                {
                    blename = name;
                }
                if (blename == null)
                {
                    return;
                }
                // Builds a digit string from characters at index 4 onward, appending each
                // character's offset from '0' in decimal. Example: "BLES1234" gives "1234", a
                // letter 'A' adds "17", and names of four characters or fewer give "".
                for (int i = 4; i < blename.length(); i++)
                {
                    int b = blename.charAt(i) - '0';
                    bleName = bleName + String.valueOf(b);
                }
                String tarName;
                switch (ValreviaSim.this.simMode)
                {
                    // Mode 0 compares the digit string with BleUtil.getmSimName(). Without a
                    // stored IMSI it reports BLE_DISCONNECT_IMSI and ignores the device, while the
                    // 2 s timer keeps scanning.
                    case 0:
                        if (!ValreviaSim.this.hasBleImsi) {
                            try {
                                ValreviaSim.this.authenticated = false;
                                ValreviaSim.callback.onConnectionStateChange(BLE_DISCONNECT_IMSI);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                        if (bleName.equals(BleUtil.getmSimName())) {
                            ValreviaSim.this.connectDevice(device);
                        }
                        break;
                    // Later GlobalUtil flags override earlier ones. Name input compares the full
                    // advertised name with simName. IMSI input compares the digit string with the
                    // last 14 characters of the reversed simName. IMSI authentication compares the
                    // digit string with BleUtil's stored name.
                    case 1:
                        tarName = "";
                        if (GlobalUtil.useBleNameInput)
                        {
                            tarName = ValreviaSim.this.simName;
                        }
                        else {
                            blename = "";
                        }
                        if (GlobalUtil.useImsiInput)
                        {
                            tarName = ToolUtil.StringReversal(
                                    ValreviaSim.this.simName);
                            // Math.max keeps names shorter than 14 characters whole. Example: a
                            // 16-character reversed name keeps characters 2 to 15.
                            tarName = tarName.substring(Math.max(0, tarName.length() - 14), tarName.length());
                            blename = bleName;
                        }
                        if (GlobalUtil.useImsiAuthentication)
                        {
                            tarName = BleUtil.getmSimName();
                            blename = bleName;
                        }
                        if (blename.equals(tarName))
                        {
                            ValreviaSim.this.connectDevice(device);
                        }
                        break;
                    // Mode 2 compares the full advertised name with BleUtil's stored name, which
                    // the constructor sets to "BLESIM" plus the call SIM digits when
                    // useImsiAuthentication is on.
                    case 2:
                        if (blename.equals(BleUtil.getmSimName()))
                            ValreviaSim.this.connectDevice(device);
                        break;
                }
                return;
            }
        };
        // Placeholder connect task; connectDevice cancels and replaces it before scheduling.
        this.connectTask = new TimerTask()
        {
            public void run()
            {
                ValreviaSim.this.gatt = ValreviaSim.this.remoteDevice.connectGatt(ValreviaSim.mContext, false, ValreviaSim.this.gattCallback);
            }
        };
        this.gattCallback = new BluetoothGattCallback()
        {
            // On connect it reports 78, marks the link connected but not authenticated, and starts
            // service discovery. On disconnect it reports BLE_DISCONNECTED and, unless the class
            // is closing or Bluetooth is off, schedules resetConnection after 2000 ms, replacing
            // any reconnect still pending.
            public void onConnectionStateChange(BluetoothGatt gatts, int status, int newState)
            {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    if (ValreviaSim.callback != null) {
                        ValreviaSim.callback.onConnectionStateChange(78);
                    }
                    Log.d("ValreviaSim", "onConnectionStateChange mBluetoothGatt:" + ValreviaSim.this.gatt);
                    Log.e("ValreviaSim", "onConnectionStateChange gatt:" + gatts);
                    ValreviaSim.this.connectionState = BluetoothProfile.STATE_CONNECTED;
                    ValreviaSim.this.authenticated = false;
                    Log.i("ValreviaSim", "Connected to GATT server.");
                    Log.d("ValreviaSim", "Attempting to start service discovery:" + ValreviaSim.this.gatt
                            .discoverServices());
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Log.i("ValreviaSim", "Disconnected from GATT server.");
                    ValreviaSim.this.connectionState = BluetoothProfile.STATE_DISCONNECTED;
                    try {
                        Log.i("ValreviaSim", "ThreadId ValreviaSim onConnectionStateChange:" + Thread.currentThread().getId());
                        Log.i("ValreviaSim", "ThreadName ValreviaSim onConnectionStateChange:" + Thread.currentThread().getName());
                        ValreviaSim.this.authenticated = false;
                        if (ValreviaSim.callback != null) {
                            ValreviaSim.callback.onConnectionStateChange(BLE_DISCONNECTED);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    if ((!ValreviaSim.closing) && (ValreviaSim.bluetoothAdapter.isEnabled())) {
                        ValreviaSim.this.reconnectTask.cancel();
                        ValreviaSim.this.reconnectTimer.purge();
                        ValreviaSim.this.reconnectTimer.cancel();
                        ValreviaSim.this.reconnectTimer = null;
                        ValreviaSim.this.reconnectTimer = new Timer();
                        ValreviaSim.this.reconnectTask = new TimerTask()
                        {
                            public void run() {
                                ValreviaSim.this.resetConnection();
                            }
                        };
                        ValreviaSim.this.reconnectTimer.schedule(ValreviaSim.this.reconnectTask, 2000L);
                    }
                }
            }

            // Looks for the transport service by UUID and takes its read and write
            // characteristics. If all three are found, the notification setup runs 50 ms later.
            // Otherwise it reports BLE_DISCONNECT_CONNECT and does not reconnect from here.
            public void onServicesDiscovered(BluetoothGatt gatts, int status)
            {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    ValreviaSim.this.gatt = gatts;
                    List<BluetoothGattService> gattServices = ValreviaSim.this.gatt.getServices();
                    for (BluetoothGattService gattService : gattServices) {
                        if (gattService.getUuid().equals(BleUtil.DEVICE_TRANS_SERVICE)) {
                            ValreviaSim.this.service = gattService;
                            ValreviaSim.this.readCharacteristic = ValreviaSim.this.service.getCharacteristic(BleUtil.DEVICE_TRANS_READ_CHARACTERISTIC);
                            ValreviaSim.this.writeCharacteristic = ValreviaSim.this.service.getCharacteristic(BleUtil.DEVICE_TRANS_WRITE_CHARACTERISTIC);
                        }
                    }
                    if ((ValreviaSim.this.service != null) && (ValreviaSim.this.writeCharacteristic != null) &&
                            (ValreviaSim.this.readCharacteristic != null)) {
                        ValreviaSim.this.discoverTask.cancel();
                        ValreviaSim.this.discoverTimer.purge();
                        ValreviaSim.this.discoverTimer.cancel();
                        ValreviaSim.this.discoverTimer = null;
                        ValreviaSim.this.discoverTimer = new Timer();
                        ValreviaSim.this.discoverTask = new TimerTask() {
                            public void run() {
                                // Enables notification locally, then writes the read
                                // characteristic's configuration descriptor. The outcome arrives
                                // in onDescriptorWrite.
                                if ((ValreviaSim.this.bluetoothAdapter != null) && (ValreviaSim.this.gatt != null)) {
                                    ValreviaSim.this.gatt.setCharacteristicNotification(ValreviaSim.this.readCharacteristic, true);
                                    BluetoothGattDescriptor readDescriptor = ValreviaSim.this.readCharacteristic.getDescriptor(BleUtil.DEVICE_TRANS_READ_DESCRIPTOR);
                                    if (readDescriptor != null) {
                                        readDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                        ValreviaSim.this.gatt.writeDescriptor(readDescriptor);
                                    }
                                }
                            }
                        };
                        ValreviaSim.this.discoverTimer.schedule(ValreviaSim.this.discoverTask, 50L);
                    } else {
                        try {
                            ValreviaSim.this.authenticated = false;
                            ValreviaSim.callback.onConnectionStateChange(BLE_DISCONNECT_CONNECT);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        ValreviaSim.this.authenticated = false;
                        ValreviaSim.callback.onConnectionStateChange(BLE_DISCONNECT_CONNECT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
            {
            }

            // Drives the send queue. Example with three packets: wirte sends the first, the first
            // acknowledgment sends the second, the second sends the third, and the third finds the
            // queue empty and reports SEND_SUC. Any failed write reports SEND_ERR and resets the
            // connection.
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
            {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if (ValreviaSim.this.syncWaiting) {
                        ValreviaSim.this.writeSuccess = true;
                        Log.i("ValreviaSim", "wirteSync WRITESYNC_WRITE_SUC:" + ValreviaSim.this.writeSuccess);
                    }
                    if (ValreviaSim.this.sendQueue.size() > 0) {
                        ValreviaSim.this.currentPacket = ValreviaSim.this.sendQueue.poll();
                        ValreviaSim.this.writeCharacteristic.setValue(ValreviaSim.this.currentPacket);
                        ValreviaSim.this.writeCharacteristic(ValreviaSim.this.writeCharacteristic);
                    } else if (ValreviaSim.this.sendQueue.size() == 0) {
                        try {
                            ValreviaSim.callback.onMsgWrite(SEND_SUC);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try
                    {
                        ValreviaSim.callback.onMsgWrite(SEND_ERR);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ValreviaSim.this.resetConnection();
                }
            }

            // Only notifications from the read characteristic are passed to receiver. It joins
            // them into messages and calls messageCallback.
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
            {
                if (BleUtil.DEVICE_TRANS_READ_CHARACTERISTIC.equals(characteristic.getUuid())) {
                    ValreviaSim.this.lastActiveTime = System.currentTimeMillis();
                    ValreviaSim.this.receiver.onReceive(characteristic.getValue());
                }
            }

            // Reports 79 on success and 80 on failure. authenticated stays false until the
            // device's authentication status reply arrives.
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
            {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    ValreviaSim.this.authenticated = false;
                    ValreviaSim.callback.onConnectionStateChange(79);
                } else {
                    ValreviaSim.this.authenticated = false;
                    ValreviaSim.callback.onConnectionStateChange(80);
                }
            }

            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status)
            {
            }
        };
        // Initial reconnect task; the disconnect branch replaces it before each schedule.
        this.reconnectTask = new TimerTask()
        {
            public void run()
            {
                ValreviaSim.this.resetConnection();
            }
        };
        // Initial discover task with the same body as the one rebuilt in onServicesDiscovered.
        this.discoverTask = new TimerTask()
        {
            public void run()
            {
                if ((ValreviaSim.this.bluetoothAdapter != null) && (ValreviaSim.this.gatt != null))
                {
                    ValreviaSim.this.gatt.setCharacteristicNotification(ValreviaSim.this.readCharacteristic, true);
                    BluetoothGattDescriptor readDescriptor = ValreviaSim.this.readCharacteristic.getDescriptor(BleUtil.DEVICE_TRANS_READ_DESCRIPTOR);
                    if (readDescriptor != null)
                    {
                        readDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        ValreviaSim.this.gatt.writeDescriptor(readDescriptor);
                    }
                }
            }
        };
        Log.i("ValreviaSim", "ThreadId ValreviaSim:" + Thread.currentThread().getId());
        Log.i("ValreviaSim", "ThreadName ValreviaSim:" + Thread.currentThread().getName());
        // Static, so each new instance replaces the context and callback seen by every callback.
        mContext = context;
        callback = cb;

        this.sendQueue = new LinkedList<>();
        // Incoming notifications flow through receiver into messageCallback. Outgoing data is
        // split by packer in wirte.
        this.receiver = new PackAssembler(this.messageCallback);
        this.packer = new DefaultPackSplitter();
        boolean configValid = true;
        // Both values must be exactly six characters for mode 2. For IMSI authentication they are
        // joined after "000000", giving an 18-character string for bigImsiToSmallImsi.
        if ((callSimImsi != null) && (callSimImsi.length() == 6) && (phonelImsi != null) && (phonelImsi.length() == 6))
        {
            this.simName = "BLESIM" + callSimImsi;
            this.simMode = 2;
            if (GlobalUtil.useImsiAuthentication)
            {
                BleUtil.setAuth(BleUtil.bigImsiToSmallImsi("000000" + callSimImsi + phonelImsi));
                BleUtil.setmSimName(this.simName);
            }
        }
        else if (bleImsi == null)
        {
            configValid = false;
        }
        else if (bleImsi.length() < 10)
        {
            configValid = false;
        }
        else
        {
            this.simName = bleImsi;
            this.simMode = 1;
            if (GlobalUtil.useImsiAuthentication)
            {
                BleUtil.setAuth(BleUtil.bigImsiToSmallImsi(bleImsi));
            }
        }
        this.configValid = configValid;
        // Only an invalid configuration reads the stored IMSI, so hasBleImsi stays false in modes
        // 1 and 2.
        if (!this.configValid)
        {
            this.bleInitUtil = new BleInitUtil(mContext);
            this.hasBleImsi = this.bleInitUtil.GetBleImsi();
        }
        this.mDesBLLComm = new DesCipher();

        this.prefs = mContext.getSharedPreferences("valrevia_ble_sim", Context.MODE_PRIVATE);
        // Restores the packet length saved by onMsgMtu. It defaults to 101, a 100-byte body, and
        // treats stored values of 1 or less as missing, the same bound onMsgMtu applies.
        int storedPackLen = this.prefs.getInt("pack_len", 101);
        if (storedPackLen <= 1) {
            storedPackLen = 101;
        }
        BleUtil.PACK_LEN_1 = storedPackLen;
        BleUtil.PACK_LEN_BODY_1 = (BleUtil.PACK_LEN_1 - 1);
    }

    /**
     * Stops scanning, reports 77 and closes any previous GATT, then schedules connectGatt 50 ms
     * later without auto-connect. The state becomes STATE_CONNECTING, so resetConnection ignores
     * calls until the callback reports connected or disconnected.
     */
    private void connectDevice(BluetoothDevice device) {
        scanTimer.cancel();
        instance.scanLeDevice(false);
        callback.onConnectionStateChange(77);

        String address = device.getAddress();
        BluetoothDevice remoteDevice;
        if ((this.bluetoothAdapter == null) || (address == null)) {
            Log.e("ValreviaSim", "BluetoothAdapter not initialized or unspecified address.");
        } else {
            if (this.gatt != null) {
                this.gatt.close();
                this.gatt = null;
            }
            remoteDevice = this.bluetoothAdapter.getRemoteDevice(address);
            if (remoteDevice != null) {
                this.remoteDevice = remoteDevice;
                this.connectTask.cancel();
                this.connectTimer.purge();
                this.connectTimer.cancel();
                this.connectTimer = null;
                this.connectTimer = new Timer();
                this.connectTask = new TimerTask() {
                    public void run() {
                        ValreviaSim.this.gatt = ValreviaSim.this.remoteDevice.connectGatt(ValreviaSim.mContext, false, ValreviaSim.this.gattCallback);
                    }
                };
                this.connectTimer.schedule(this.connectTask, 50L);
                this.connectionState = BluetoothProfile.STATE_CONNECTING;
            }
        }
    }

    /**
     * Does nothing without an adapter and a GATT object. Completion is reported through
     * onCharacteristicWrite.
     */
    private void writeCharacteristic(BluetoothGattCharacteristic characteristic)
    {
        if ((this.bluetoothAdapter == null) || (this.gatt == null))
            return;
        this.gatt.writeCharacteristic(characteristic);
    }

    private void scanLeDevice(boolean enable)
    {
        if (this.bluetoothAdapter != null)
            if (enable)
                this.bluetoothAdapter.startLeScan(this.leScanCallback);
            else
                this.bluetoothAdapter.stopLeScan(this.leScanCallback);
    }

    /**
     * Returns false only while closing and true otherwise, including while a connection is being
     * made, in which case it does nothing. Otherwise it disconnects and closes any GATT, then
     * restarts the periodic scan.
     */
    final boolean resetConnection() {
        if (closing) {
            return false;
        }
        if (this.connectionState == BluetoothProfile.STATE_CONNECTING) {
            return true;
        }
        if (this.gatt != null) {
            disconnect();
            this.gatt.close();
            this.gatt = null;
        }
        if (instance != null) {
            instance.startScanTimer();
        }
        return true;
    }

    /**
     * Replaces the static timer and task, because neither can be rescheduled once cancelled. It
     * runs at once and then every 2000 ms, and each run restarts the LE scan.
     */
    private boolean startScanTimer()
    {
        this.scanTask.cancel();
        scanTimer.purge();
        scanTimer.cancel();
        scanTimer = null;
        scanTimer = new Timer();
        this.scanTask = new TimerTask() {
            public void run() {
                if (ValreviaSim.instance != null) {
                    ValreviaSim.instance.scanLeDevice(false);
                    ValreviaSim.instance.scanLeDevice(true);
                }
            }
        };
        scanTimer.schedule(this.scanTask, 0L, 2000L);
        return true;
    }

    private void disconnect() {
        if ((this.bluetoothAdapter == null) || (this.gatt == null)) {
            return;
        }
        this.gatt.disconnect();
    }

    public static String getVersion()
    {
        return "ValreviaSim_v1.3";
    }

    /**
     * Closes any previous instance, which sets instance to null, and clears closing. It then
     * checks BLE support, caches the BluetoothManager and fetches the adapter. A disabled adapter
     * reports BLE_NOT_ENABLE and returns null. Otherwise it builds the singleton and starts
     * scanning.
     */
    public static synchronized ValreviaSim initialize(Context context, ValreviaSimCallback callback, String bleImsi, String simImsi, String phoneImsi)
    {
        ValreviaSim ret = null;

        if (instance != null)
            instance.close();
        closing = false;
        try
        {
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            {
                LogZ.error("ValreviaSim", "the device does't support ble");
                if (callback != null) {
                    callback.onConnectionStateChange(BLE_NOT_SUPPORT);
                }
                return null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (callback != null)
            {

                callback.onConnectionStateChange(BLE_NOT_SUPPORT);
            }
            return null;
        }
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null)
            {
                Log.e("ValreviaSim", "Unable to initialize BluetoothManager.");
                return null;
            }
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null)
        {
            Log.e("ValreviaSim", "Unable to obtain a BluetoothAdapter.");
            return null;
        }
        if (bluetoothAdapter.isEnabled())
        {
            Log.e("ValreviaSim", "Bluetooth is enable.");
            if (instance == null)
            {
                Log.e("ValreviaSim", "mValreviaBle is null.");
                instance = new ValreviaSim(context, callback, bleImsi, simImsi, phoneImsi);
            }
            else if (instance.gatt != null)
            {
                Log.e("ValreviaSim", "mValreviaBle is not null.");
                instance.close();
                instance = new ValreviaSim(context, callback, bleImsi, simImsi, phoneImsi);
            }
            instance.startScanTimer();
            ret = instance;
        }
        else
        {
            Log.e("ValreviaSim", "Bluetooth is disable.");
            if (callback != null)
                callback.onConnectionStateChange(BLE_NOT_ENABLE);
            return ret;
        }
        return ret;
    }

    /**
     * Sets closing before stopping anything so that late scan or disconnect callbacks do not
     * restart work. It cancels all four timers, reports BLE_DISCONNECTED, then disconnects and
     * closes the GATT and clears the singleton.
     */
    public void close()
    {
        Log.e("ValreviaSim", "Trying to close nationzsim.");
        closing = true;
        Log.e("ValreviaSim", "timer0:" + scanTimer);
        scanTimer.cancel();
        this.connectTimer.cancel();
        this.reconnectTimer.cancel();
        this.discoverTimer.cancel();
        scanLeDevice(false);

        if (callback != null)
            callback.onConnectionStateChange(BLE_DISCONNECTED);
        if (this.gatt == null)
        {
            instance = null;
            return;
        }
        disconnect();
        this.gatt.close();
        this.gatt = null;
        instance = null;
    }

    /**
     * Returns false with no GATT, otherwise whether the RSSI request was started. The value
     * arrives in onReadRemoteRssi.
     */
    public boolean getRssiVal()
    {
        if (this.gatt == null) {
            return false;
        }
        return this.gatt.readRemoteRssi();
    }

    /**
     * Example: 500 becomes 1000, while 5000 is kept as given.
     */
    public void setSyncTimeout(int syncTimeout)
    {
        if (syncTimeout < 1000)
            syncTimeout = 1000;
        this.syncTimeout = syncTimeout;
    }

    /**
     * Data longer than 270 bytes is dropped with no callback. The rest is split by packer and
     * queued; only the first packet is written here, and onCharacteristicWrite sends the
     * remainder. Without a write characteristic it resets the connection instead of sending.
     */
    public synchronized void wirte(byte[] data)
    {
        if (data.length > 270) return;
        this.packets = this.packer.split(data, 0);
        this.sendQueue.clear();
        for (byte[] pkt : this.packets) {
            this.sendQueue.add(pkt);
        }
        if (this.writeCharacteristic == null) {
            resetConnection();
        } else {
            this.currentPacket = this.sendQueue.poll();
            this.writeCharacteristic.setValue(this.currentPacket);
            writeCharacteristic(this.writeCharacteristic);
        }
    }



    /**
     * Blocks the calling thread, polling every 10 ms for up to syncTimeout per attempt for up to
     * three attempts, which is about 30 s with the defaults. It returns the reply body without the
     * packet number, or null when not authenticated or when every attempt times out.
     */
    public synchronized byte[] wirteSync(byte[] data) {
        Log.i("ValreviaSim", "wirteSync start ===========>>>>>>>>>>>>>>");
        if (!this.authenticated) {
            Log.e("ValreviaSim", "ble sim is not connected");
            Log.e("ValreviaSim", "wirteSync end ===========>>>>>>>>>>>>>>");
            return null;
        }

        if(packetNum<255){
            packetNum++;
        }else{
            packetNum=1;
        }
        // Example: data {0xA0, 0x01} with packetNum 7 becomes {7, 0xA0, 0x01}. The added byte
        // means data must be at most 269 bytes to pass wirte's limit.
        syncPacket = new byte[data.length + 1];
        System.arraycopy(data, 0, syncPacket, 1, data.length);
        syncPacket[0]=(byte) packetNum;

        byte[] syncRes = null;
        this.syncWaiting = true;
        while (resendCount <= maxResendCount) {
            // Each attempt calls wirte, which replaces the queue, so a resend starts the whole
            // frame again. Holding this object's lock here is allowed because Java monitors are
            // reentrant.
            wirte(this.syncPacket);
            int timeout = 0;
            while ((syncResponse == null) && (timeout < this.syncTimeout)) {
                try {
                    Thread.sleep(10L);
                    timeout += 10;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // keeps the interrupt and stops waiting and resending
                    Thread.currentThread().interrupt();
                    resendCount = maxResendCount;
                    break;
                }
            }
            // Clears the shared slot right after reading it so that the next attempt or call
            // starts from null.
            syncRes = syncResponse;
            syncResponse = null;
            if (syncRes != null) {
                break;
            }
            Log.e("ValreviaSim", "wirteSync timeout, to reSend msg");
            resendCount += 1;
        }
        // Clearing both flags stops later unsolicited messages from being stored as a sync result.
        this.writeSuccess = false;
        this.syncWaiting = false;
        this.syncPacket = null;
        resendCount = 0;
        Log.i("ValreviaSim", "wirteSync end ===========>>>>>>>>>>>>>>");
        return syncRes;
    }
}
