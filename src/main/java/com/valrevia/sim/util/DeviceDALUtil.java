/*
 * Reads raw device and telephony values from Android APIs and returns each batch in a new
 * SparseArray. getPhoneInfo and getDeviceInfo take any number of GlobalUtil keys, store each
 * result under its key and skip keys they do not handle. The identity getters use fixed slots 1 to
 * 3, which DeviceBLLUtil.getDeviceUnique checks in turn.
 */
package com.valrevia.sim.util;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import java.util.UUID;

/**
 * 获取信息最底层实现服务
 */
public final class DeviceDALUtil {

	private TelephonyManager telephonyManager;

	private ContentResolver mContentResolver;

	/**
	 * This constructor leaves mContentResolver null; getAndroidId needs the resolver, so build
	 * with the two-argument constructor when that method is used.
	 */
	public DeviceDALUtil(final TelephonyManager telNetwork) {
		telephonyManager = telNetwork;
	}

	public DeviceDALUtil(final TelephonyManager telNetwork,
			final ContentResolver contentResolver) {
		telephonyManager = telNetwork;
		mContentResolver = contentResolver;
	}

	public final SparseArray getAndroidId() {
		SparseArray infoArray = new SparseArray();
		String androidId = Settings.Secure.getString(mContentResolver,
				android.provider.Settings.Secure.ANDROID_ID);
		infoArray.put(1, androidId);

		return infoArray;
	}

	public final SparseArray getAndroidSerial() {
		SparseArray infoArray = new SparseArray();
		String deviceId = Build.SERIAL;
		infoArray.put(2, deviceId);
		return infoArray;
	}

	/**
	 * 读取本地保存的UUID，不存在时生成并保存
	 */
	public final SparseArray getAppUUID() {
		// Reads audiouuid.txt through FileUtil. If readFile returns null, a random UUID with its
		// hyphens removed (32 hex characters) is written to the file and used. On the read path
		// readFile is called twice, and the second call's value is kept. The file is closed before
		// the result is stored under key 3.
		SparseArray infoArray = new SparseArray();
		FileUtil file = new FileUtil("audiouuid.txt");
		file.openFile();
		String uuid = null;
		if (file.readFile() != null)
			uuid = file.readFile();
		else {
			uuid = UUID.randomUUID().toString().replaceAll("-", "");
			file.writeFile(uuid);
		}
		file.closeFile();

		infoArray.put(3, uuid);

		return infoArray;
	}

	/**
	 * Only DEVICE_MODEL and DEVICE_VERSION are recognized. The model is stored as a String and the
	 * version as an Integer from SDK_INT, so readers must cast according to the key.
	 */
	public final SparseArray getDeviceInfo(final Integer... keys) {
		SparseArray infoArray = new SparseArray();
		for (Integer key : keys) {
			// A null element in keys throws NullPointerException when the switch unboxes it.
			switch (key) {
			case GlobalUtil.DEVICE_MODEL:
				infoArray.put(GlobalUtil.DEVICE_MODEL, Build.MODEL);
				break;
			case GlobalUtil.DEVICE_VERSION:
				infoArray.put(GlobalUtil.DEVICE_VERSION, Build.VERSION.SDK_INT);
				break;
			default:
				break;

			}
		}
		return infoArray;
	}

	

	/**
	 * Each key triggers one TelephonyManager call, and the result, which may be a String, Integer,
	 * Boolean, CellLocation or list, is stored under that same key; DEVICE_ID is the exception.
	 * Duplicate keys overwrite the same slot, and a null key throws when the switch unboxes it.
	 */
	public final SparseArray getPhoneInfo(final Integer... keys) {
		SparseArray infoArray = new SparseArray();

		for (Integer key : keys) {
			switch (key) {
			case GlobalUtil.Cell_STATE:
				infoArray.put(GlobalUtil.Cell_STATE, telephonyManager.getCallState());
				break;
			case GlobalUtil.Cell_LOCATION:
				infoArray.put(GlobalUtil.Cell_LOCATION, telephonyManager.getCellLocation());
				break;
			case GlobalUtil.DEVICE_ID:
				String deviceId = telephonyManager.getDeviceId();
				// The device ID goes under TelephonyManager.PHONE_TYPE_NONE (0) rather than under
				// DEVICE_ID, and slot 0 is the one getDeviceUnique reads.
				infoArray.put(TelephonyManager.PHONE_TYPE_NONE, deviceId);
				break;
			case GlobalUtil.DEVICE_SOFTWARE_VERSION:
				infoArray.put(GlobalUtil.DEVICE_SOFTWARE_VERSION, telephonyManager.getDeviceSoftwareVersion());
				break;
			case GlobalUtil.LINE_NUMBER:
				infoArray.put(GlobalUtil.LINE_NUMBER, telephonyManager.getLine1Number());
				break;
			case GlobalUtil.NEIGHBORING_CELL_INFO:
				infoArray.put(GlobalUtil.NEIGHBORING_CELL_INFO, telephonyManager.getNeighboringCellInfo());
				break;
			case GlobalUtil.NETWORK_COUNTRYISO:
				infoArray.put(GlobalUtil.NETWORK_COUNTRYISO, telephonyManager.getNetworkCountryIso());
				break;
			case GlobalUtil.NETWORK_OPERATOR:
				infoArray.put(GlobalUtil.NETWORK_OPERATOR, telephonyManager.getNetworkOperator());
				break;
			case GlobalUtil.NETWORK_OPERATORNAME:
				infoArray.put(GlobalUtil.NETWORK_OPERATORNAME, telephonyManager.getNetworkOperatorName());
				break;
			case GlobalUtil.NETWORK_TYPE:
				infoArray.put(GlobalUtil.NETWORK_TYPE, telephonyManager.getNetworkType());
				break;
			case GlobalUtil.PHONE_TYPE:
				infoArray.put(GlobalUtil.PHONE_TYPE, telephonyManager.getPhoneType());
				break;
			case GlobalUtil.SIM_COUNTRYISO:
				infoArray.put(GlobalUtil.SIM_COUNTRYISO, telephonyManager.getSimCountryIso());
				break;
			case GlobalUtil.SIM_OPERATOR:
				infoArray.put(GlobalUtil.SIM_OPERATOR, telephonyManager.getSimOperator());
				break;
			case GlobalUtil.SIM_OPERATORNAME:
				infoArray.put(GlobalUtil.SIM_OPERATORNAME, telephonyManager.getSimOperatorName());
				break;
			case GlobalUtil.SIM_SERIAL_NUMBER:
				infoArray.put(GlobalUtil.SIM_SERIAL_NUMBER, telephonyManager.getSimSerialNumber());
				break;
			case GlobalUtil.SIM_STATE:
				infoArray.put(GlobalUtil.SIM_STATE, telephonyManager.getSimState());
				break;
			case GlobalUtil.SUBSCRIBER_ID:
				// This is the IMSI that BleInitUtil.GetBleImsi reads. When getSubscriberId returns
				// null, for example with no SIM present, null is stored.
				infoArray.put(GlobalUtil.SUBSCRIBER_ID, telephonyManager.getSubscriberId());
				break;
			case GlobalUtil.VOICEMAIL_ALPHA_TAG:
				infoArray
						.put(GlobalUtil.VOICEMAIL_ALPHA_TAG, telephonyManager.getVoiceMailAlphaTag());
				break;
			case GlobalUtil.VOICEMAIL_NUMBER:
				infoArray.put(GlobalUtil.VOICEMAIL_NUMBER, telephonyManager.getVoiceMailNumber());
				break;
			case GlobalUtil.HAS_ICCCARD:
				infoArray.put(GlobalUtil.HAS_ICCCARD, telephonyManager.hasIccCard());
				break;
			case GlobalUtil.IS_NETWORK_ROAMING:
				infoArray.put(GlobalUtil.IS_NETWORK_ROAMING, telephonyManager.isNetworkRoaming());
				break;
			default:
				break;

			}
		}
		return infoArray;
	}
}
