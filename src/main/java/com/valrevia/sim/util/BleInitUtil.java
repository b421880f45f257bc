/*
 * Prepares Bluetooth LE on the device and derives the Bluetooth SIM's identifiers from the phone's
 * IMSI. Only OpenBle sets bluetoothAdapter, so CloseBle does nothing until OpenBle has found an
 * adapter. GetBleImsi reads the subscriber ID through DeviceBLLUtil and passes it to setAuth,
 * which stores the derived IMSI, name and key in BleUtil's static fields.
 */
package com.valrevia.sim.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.SparseArray;

/**
 * 初始化蓝牙配置
 *
 */
public final class BleInitUtil {
	private static final String TAG = BleInitUtil.class.getSimpleName();
	private BluetoothAdapter bluetoothAdapter;
	private Context context;
	private BluetoothManager bluetoothManager;
	private DeviceBLLUtil deviceBllUtil;

	public BleInitUtil(Context context) {
		this.context = context;
	}
	/****************************************************************************/
	/**
	 *功能：关闭蓝牙
	 */
	public final void CloseBle() {
		if (bluetoothAdapter != null) {
			bluetoothAdapter.disable();
		}
	}
	
	/**
	 功能：获取蓝牙ims
	 * @return 是否获取成功
	 */
	public final boolean GetBleImsi() {
		deviceBllUtil = new DeviceBLLUtil(context);
		SparseArray infoArray = deviceBllUtil.getSimInfo();
		try {
			// A missing IMSI leaves get returning null and makes toString throw; that exception,
			// like one from a too-short IMSI inside setAuth, is caught and reported as false.
			String imsi = infoArray.get(GlobalUtil.SUBSCRIBER_ID).toString();
			setAuth(imsi);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
	}
	
	

	/**
	 * 初始化蓝牙配置
	 */
	public final void OpenBle() {
		if (!context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			LogZ.error(TAG, "the device does't support ble");
			return;
		}

		bluetoothManager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();

		if (bluetoothAdapter == null) {
			LogZ.error(TAG, "ble adaprer is null");
			return;
		}
		// When Bluetooth is off, the method only asks the user to enable it and returns without
		// waiting for the answer.
		if (!bluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// The context may be the application's, which starts an activity only in a new task.
			enableBtIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(enableBtIntent);
		}
	}
	

	/**
	 * Same derivation as BleUtil.setAuth; see there for the character ranges and key layout.
	 */
	public final void setAuth(String auth) {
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

}
