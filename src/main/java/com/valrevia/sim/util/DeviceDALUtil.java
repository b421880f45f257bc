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
	 * Without a ContentResolver, getAndroidId has none to query. Use the two-argument form for
	 * that.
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
	 * Only keys 60 (model) and 61 (SDK level) are filled. Other keys are ignored.
	 */
	public final SparseArray getDeviceInfo(final Integer... keys) {
		SparseArray infoArray = new SparseArray();
		for (Integer key : keys) {
			switch (key) {
			case 60:
				infoArray.put(60, Build.MODEL);
				break;
			case 61:
				infoArray.put(61, Build.VERSION.SDK_INT);
				break;
			default:
				break;

			}
		}
		return infoArray;
	}

	

	/**
	 * Each result is stored under its own key, except 22, which goes to 0. Unknown keys are
	 * skipped. Some values are boxed ints or booleans, so callers must cast per key.
	 */
	public final SparseArray getPhoneInfo(final Integer... keys) {
		SparseArray infoArray = new SparseArray();

		for (Integer key : keys) {
			switch (key) {
			case 20:
				infoArray.put(20, telephonyManager.getCallState());
				break;
			case 21:
				infoArray.put(21, telephonyManager.getCellLocation());
				break;
			case 22:
				String deviceId = telephonyManager.getDeviceId();
				infoArray.put(TelephonyManager.PHONE_TYPE_NONE, deviceId);
				break;
			case 23:
				infoArray.put(23, telephonyManager.getDeviceSoftwareVersion());
				break;
			case 24:
				infoArray.put(24, telephonyManager.getLine1Number());
				break;
			case 25:
				infoArray.put(25, telephonyManager.getNeighboringCellInfo());
				break;
			case 26:
				infoArray.put(26, telephonyManager.getNetworkCountryIso());
				break;
			case 27:
				infoArray.put(27, telephonyManager.getNetworkOperator());
				break;
			case 28:
				infoArray.put(28, telephonyManager.getNetworkOperatorName());
				break;
			case 29:
				infoArray.put(29, telephonyManager.getNetworkType());
				break;
			case 40:
				infoArray.put(40, telephonyManager.getPhoneType());
				break;
			case 41:
				infoArray.put(41, telephonyManager.getSimCountryIso());
				break;
			case 42:
				infoArray.put(42, telephonyManager.getSimOperator());
				break;
			case 43:
				infoArray.put(43, telephonyManager.getSimOperatorName());
				break;
			case 44:
				infoArray.put(44, telephonyManager.getSimSerialNumber());
				break;
			case 45:
				infoArray.put(45, telephonyManager.getSimState());
				break;
			case 46:
				String subscriberId = telephonyManager.getSubscriberId();
				infoArray.put(46, subscriberId);
				break;
			case 47:
				infoArray
						.put(47, telephonyManager.getVoiceMailAlphaTag());
				break;
			case 48:
				infoArray.put(48, telephonyManager.getVoiceMailNumber());
				break;
			case 49:
				infoArray.put(49, telephonyManager.hasIccCard());
				break;
			case 50:
				infoArray.put(50, telephonyManager.isNetworkRoaming());
				break;
			default:
				break;

			}
		}
		return infoArray;
	}
}
