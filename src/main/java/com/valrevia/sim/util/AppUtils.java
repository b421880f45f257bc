/*
 * Answers static questions about the device and the app: network and Bluetooth state, installed
 * package versions, the phone's IMSI (with a fixed fallback), the device model, a compact
 * timestamp and the file name in a URL. No state is kept. Each call reads the system service or
 * platform value it needs at that moment.
 */
package com.valrevia.sim.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public final class AppUtils {

	/**
	 * 默认IMSI，去掉首位即为BleUtil中的默认设备IMSI
	 */
	public static final String IMSI_DEFAULT = "460029198079919";

	public static boolean isNetWorkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When there is no active network, the manager gives null, and this reports offline
		// instead of throwing.
		return info != null && info.isConnected();
	}

	/**
	 * 验证手机号码
	 */
	public static boolean checkMobile(String mobile) {
		// The pattern is anchored and wants exactly 11 digits: a 1, then a digit from 3 to 9, then
		// nine more. "13812345678" matches; "12812345678" and a 12-digit string do not.
		return Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	public static int getAppVersionCode(Context context) {
		return getAppVersionCode(context, context.getPackageName());
	}

	/**
	 * 未安装时返回0
	 */
	public static int getAppVersionCode(Context context, String packageName) {
		try {
			// Flag 0 requests no extra package detail, because only versionCode is read.
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 读不到本机IMSI时返回IMSI_DEFAULT
	 */
	public static String getIMSI(Context context) {
		String imsi = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception here, such as a SecurityException from a missing phone-state
			// permission, is caught and falls through to the default below.
			imsi = tm.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty string also counts as missing, so callers always receive a non-empty IMSI.
		if (imsi == null || imsi.length() == 0) {
			imsi = IMSI_DEFAULT;
		}
		return imsi;
	}

	public static boolean isBluetoothEnabled(Context context) {
		BluetoothManager bluetoothManager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter adapter = bluetoothManager.getAdapter();
		// A device without Bluetooth hardware has a null adapter, and this reports false for it.
		return adapter != null && adapter.isEnabled();
	}

	/**
	 * yyyyMMddHHmmss
	 */
	public static String getDate() {
		// The output is always 14 digits, year first, on a 24-hour clock, so the strings sort in
		// time order.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}

	public static String getFileNameFromUrl(String url) {
		// Returns null when the URL has no path segments, for example a bare host.
		return Uri.parse(url).getLastPathSegment();
	}
}
