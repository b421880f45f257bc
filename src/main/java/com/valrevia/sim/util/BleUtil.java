/*
 * Holds the Bluetooth SIM's shared state as static fields, alongside packet sizes, GATT UUIDs and
 * message constants. setAuth fills the IMSI, SIM name and key from a raw IMSI string. The
 * balances, record list and card flags are plain static getters and setters without
 * synchronization, so every caller reads and changes one process-wide copy.
 */
package com.valrevia.sim.util;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 蓝牙工具类
 */
public final class BleUtil {
	// ************************************************************************************************************
	// 包长 = 头 + 体
	public static int PACK_LEN_1 = 20 * 5 + 1;

	/**
	 * PACK_LEN_1 above is this body of 5 × 20 = 100 bytes plus one head byte, 101 bytes in all.
	 */
	public static int PACK_LEN_BODY_1 = 20 * 5;

	/**
	 * 包长度
	 */
	public final static int PACK_LEN = 20;

	/**
	 * 头长度
	 */
	public final static int PACK_LEN_HEAD = 1;

	/**
	 * For a single packet, head and body add up to PACK_LEN: 1 + 19 = 20.
	 */
	public final static int PACK_LEN_HEAD_1 = 1;
	/**
	 * 体长度
	 */
	public final static int PACK_LEN_BODY = 19;
	// ************************************************************************************************************
	// 获取sim卡imsi
	private static String deviceImsi = "60029198079919";
	private static String cardBalance = "0.0";//标识公交卡余额
	private static String cashBalance = "0.0";//标识现金余额
	private static String simName;
	/**
	 * 16-byte key built by setAuth; it stays null until setAuth runs.
	 */
	private static byte[] simKey;
	private static ArrayList recordList = new ArrayList();

	/**
	 * Returns the stored list itself, not a copy, so a caller that modifies it changes the shared
	 * state.
	 */
	public static ArrayList getRecordList() {
		return recordList;
	}

	public static void setRecordList(ArrayList recordList) {
		BleUtil.recordList = recordList;
	}

	/**
	 * Null until setAuth has run.
	 */
	public static String getmSimName() {
		return simName;
	}

	public static void setmSimName(String simName) {
		BleUtil.simName = simName;
	}

	public static byte[] getmSimKey() {
		return simKey;
	}

	public static void setmSimKey(byte[] simKey) {
		BleUtil.simKey = simKey;
	}

	public static String getDeviceIMSI() {
		return deviceImsi;
	}
	public static String getCardBalance() {
		return cardBalance;
	}

	public static void setCardBalance(String cardBalance) {
		BleUtil.cardBalance = cardBalance;
	}

	public static String getCashBalance() {
		return cashBalance;
	}

	public static void setCashBalance(String cashBalance) {
		BleUtil.cashBalance = cashBalance;
	}

	public static void setDeviceIMSI(String deviceIMSI) {
		deviceImsi = deviceIMSI;
	}

	/**
	 * IMSI转换
	 */
	public static String bigImsiToSmallImsi(String showSimImsi) {
		// Passes the string through ToolUtil.StringReversal and drops the first three characters
		// of the result; a result shorter than three characters makes substring throw.
		String imsi = ToolUtil.StringReversal(showSimImsi);
		return imsi.substring(3);
	}

	/**
	 * MainActivity Code
	 */
	public static final int MainActivity = 1;

	// ************************************************************************************************************
	// 设备名服务
	public final static UUID DEVICE_NAME_SERVICE = UUID
			.fromString("00001800-0000-1000-8000-00805F9B34FB");

	// 设备名特征码
	public final static UUID DEVICE_NAME_CHARACTERISTIC = UUID
			.fromString("00002a00-0000-1000-8000-00805f9b34fb");

	// 蓝牙透传服务
	public final static UUID DEVICE_TRANS_SERVICE = UUID
			.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");

	// 蓝牙透传SUUID服务组
	public final static UUID[] DEVICE_SCAN = { DEVICE_TRANS_SERVICE };

	// 蓝牙透传写特征码
	public final static UUID DEVICE_TRANS_WRITE_CHARACTERISTIC = UUID
			.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	// 蓝牙透传读特征码
	public final static UUID DEVICE_TRANS_READ_CHARACTERISTIC = UUID
			.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

	/**
	 * 0x2902 is the Bluetooth Client Characteristic Configuration descriptor, the one written to
	 * switch notifications or indications on for a characteristic.
	 */
	public final static UUID DEVICE_TRANS_READ_DESCRIPTOR = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");
	// ************************************************************************************************************
	// 是否插卡
	private static boolean card = false;
	private static boolean cash = false;

	public static boolean getCard() {
		return card;
	}

	public static void setCard(boolean card) {
		BleUtil.card = card;
	}

	public static boolean getCash() {
		return cash;
	}

	public static void setCash(boolean cash) {
		BleUtil.cash = cash;
	}

	public final static int CARD_ID = 0x1012;
	public final static int CASH_ID = 0x1013;
	public final static int CARD_NET_ID = 0x1014;
	public final static int CASH_NET_ID = 0x1015;
	// ************************************************************************************************************
	// 远端断开
	public final static int RESULT_REMOTE_DISCONNECT = 2;

	public final static String GATT_DISCONNECTED = "gatt disconnected";

	public final static String DEVICE_CONNECTED = "device connected";

	public final static String DEVICE_DISCONNECTED = "device disconnected";

	public final static String DEVICE_CHOOSE = "device_choose";

	// ************************************************************************************************************
	public final static String TAG = "BleUtil";

	/**
	 * 认证
	 */
	public static void setAuth(String auth) {
		// The first character of auth is dropped to form the IMSI. The SIM name is characters 1 to
		// 8 passed through StringReversal. Characters from index 7 onward go through
		// StringReversal and StringHexToByteHex, and the first 4 resulting bytes are copied to
		// offsets 0, 4 and 8 of a 16-byte array, leaving bytes 12 to 15 at zero. For a
		// 15-character auth, substring(7) holds 8 characters. An auth shorter than 9 characters
		// throws on substring(1, 9), and fewer than 4 converted bytes make arraycopy throw.
		BleUtil.setDeviceIMSI(auth.substring(1));
		BleUtil.setmSimName(ToolUtil.StringReversal(auth.substring(1, 9)));
		byte[] simkey = ToolUtil.StringHexToByteHex(ToolUtil.StringReversal(auth
				.substring(7)));
		byte[] btsimkey = new byte[16];
		System.arraycopy(simkey, 0, btsimkey, 0, 4);
		System.arraycopy(simkey, 0, btsimkey, 4, 4);
		System.arraycopy(simkey, 0, btsimkey, 8, 4);
		BleUtil.setmSimKey(btsimkey);
	}

	public final void onCreate() {
		LogZ.getInstance(0);
	}
}
