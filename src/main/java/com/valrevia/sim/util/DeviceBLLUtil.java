/*
 * Wraps DeviceDALUtil to return device facts in a SparseArray keyed by integer codes. Each getter
 * overwrites the infoArray field and returns it, so the caller holds the same object the field
 * refers to.
 */
package com.valrevia.sim.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

/**
 * 获取信息公共服务
 */
public final class DeviceBLLUtil {

	/**
	 * DAL服务
	 */
	private DeviceDALUtil deviceDalUtil;

	private SparseArray infoArray = new SparseArray();

	public DeviceBLLUtil(final Context context) {

		TelephonyManager phone = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		deviceDalUtil = new DeviceDALUtil(phone, context.getContentResolver());
	}

	public final SparseArray getDeviceInfo() {
		infoArray = deviceDalUtil.getDeviceInfo(GlobalUtil.DEVICE_MODEL, GlobalUtil.DEVICE_VERSION);
		return infoArray;
	}


	/**
	 * 依次尝试设备号、ANDROID_ID、序列号，均取不到时使用本地保存的UUID
	 */
	public final SparseArray getDeviceUnique() {

		// The keys checked mirror DeviceDALUtil's slots: the device ID is under PHONE_TYPE_NONE
		// (0), ANDROID_ID under 1, the serial under 2 and the stored UUID under 3. Each fallback
		// therefore tests only its own key, and the UUID result is returned unchecked.
		infoArray = deviceDalUtil.getPhoneInfo(GlobalUtil.DEVICE_ID);

		if (infoArray.get(0) != null) {
			return infoArray;
		} else {

			infoArray = deviceDalUtil.getAndroidId();

			if (infoArray.get(1) != null) {
				return infoArray;
			} else {

				infoArray = deviceDalUtil.getAndroidSerial();

				if (infoArray.get(2) != null) {
					return infoArray;
				} else {
					infoArray = deviceDalUtil.getAppUUID();
				}
			}
		}

		return infoArray;
	}

	public final SparseArray getSimInfo() {
		infoArray = deviceDalUtil.getPhoneInfo(GlobalUtil.SUBSCRIBER_ID);
		return infoArray;
	}

}
