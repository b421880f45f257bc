/*
 * Bridges APDU commands to a Bluetooth SIM through the ValreviaSim SDK, acting as that SDK's
 * callback and as a lazily created singleton. The constructor registers a Bluetooth state receiver
 * and, when Bluetooth is on, initializes the SDK either with the phone's IMSI or with a broadcast
 * name and verify code stored in the "simCardMana" preferences. Every later Bluetooth state
 * broadcast re-initializes the SDK from those preferences. executeApdus runs a script of hex
 * commands through executeApdu, which writes each one to the SDK and returns the reply as hex. SDK
 * connection state changes update MyApplication.isBleConnected and are rebroadcast as
 * "btsim_state" intents.
 */
package com.valrevia.sim.sms;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.valrevia.sim.MyApplication;
import com.valrevia.sim.bean.tsm.CardPOR;
import com.valrevia.sim.constant.AppConts;
import com.valrevia.sim.sdk.ValreviaSim;
import com.valrevia.sim.sdk.ValreviaSimCallback;
import com.valrevia.sim.util.AppUtils;
import com.valrevia.sim.util.GlobalUtil;
import com.valrevia.sim.util.X509Util;

import java.util.ArrayList;

public class SEBusiness extends ValreviaSimCallback {

	private static SEBusiness seBusiness;
	/**
	 * SDK handle. It is null when Bluetooth was off at construction or after shutDown, and in that
	 * state executeApdu returns an empty string.
	 */
	private ValreviaSim valreviaSim;
	// ***************************************************************************
	public static final int SEND_SUC = 0;
	public static final int SEND_ERR = 1;
	public static final int RCV_TIMEOUT = 2;
	private static final String TAG = "SEBusiness";
	// ***************************************************************************
	// 蓝牙SIM卡状态码
	public static final int BLE_CONNECT_SUCCESS = 16;
	public static final int BLE_DISCONNECT_CONNECT = 17;
	public static final int BLE_DISCONNECTED = 18;
	public static final int BLE_DISCONNECT_IMSI = 19;
	public static final int BLE_AUTHENTICATION_ERR = 20;
	public static final int BLE_NOT_SUPPORT = 21;
	public static final int BLE_NOT_ENABLE = 22;
	public static boolean isBleConnected = false;
	// ***************************************************************************
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Reply of the most recent executeApdu call; being an instance field, each call overwrites it.
	 */
	private byte[] resp;
	/**
	 * Used for the receiver registration, the preference reads and the state broadcast. Because
	 * the singleton lives on, the context from the first getInstance call serves all of these.
	 */
	private Context context;

	/**
	 * Registers the Bluetooth state receiver before anything else. When Bluetooth is off, the SDK
	 * is not initialized here, so valreviaSim stays null until a state broadcast calls
	 * setValreviaSim.
	 */
	private SEBusiness(Context context) {
		this.context =context;
		setBlueBroad();//广播接收
		if (AppUtils.isBluetoothEnabled(context)) {
			// An IMSI_INPUT shorter than 10 characters selects initialization with the phone's own
			// IMSI; otherwise the stored pairing values are used.
			if (GlobalUtil.IMSI_INPUT.length()<10) {
				valreviaSim = ValreviaSim.initialize(context, this, AppUtils.getIMSI(context) , null, null);
				
			}else {
				SharedPreferences prefs = context.getSharedPreferences("simCardMana", Context.MODE_PRIVATE);
				String broadcastNameInt = prefs.getString("broadcastNameInt", null);
				String verifyCodeInt = prefs.getString("verifyCodeInt", null);
				// Both stored values must be present; if either is missing, the SDK is initialized
				// with no identifiers at all.
				if (broadcastNameInt!=null && verifyCodeInt!=null) {
					valreviaSim = ValreviaSim.initialize(context, this, null , broadcastNameInt, verifyCodeInt);
				}else {
					valreviaSim = ValreviaSim.initialize(context, this, null , null, null);
				}
			}
		}
	}

	/**
	 * Only the first call constructs the instance, so the context passed to later calls is
	 * ignored.
	 */
	public static SEBusiness getInstance(Context context) {
		if (null == seBusiness) {
			seBusiness = new SEBusiness(context);
		}
		return seBusiness;
	}

	/**
	 * Converts the hex command to bytes, writes it through the SDK and returns the reply as hex.
	 * It returns "" when there is no SDK handle or no reply. It returns null only when the hex
	 * conversion throws IllegalArgumentException, because strResp then keeps its initial value.
	 */
	@SuppressLint("HandlerLeak")
	public String executeApdu(String apdu) {
		String strResp = null;
		try {
			byte[] req = X509Util.Byte.hex2byte(apdu);
			Log.e(TAG, String.valueOf(valreviaSim == null));
			// Cleared first so a failed write, or no SDK, cannot return the reply from an earlier command.
			resp = null;
			if (valreviaSim!=null) {
				resp = valreviaSim.wirteSync(req);//重点方法
				String state = X509Util.Byte.getHex(resp);
				System.out.println("！！-----resp返回的参数是："+"    "+state);
			}
			if (resp == null) {
				strResp = "";
			} else {
				strResp = X509Util.Byte.getHex(resp);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return strResp;
	}

	/**
	 * 关闭蓝牙连接。
	 */
	public void shutDown(){
		// Nulling the handle makes later executeApdu calls return "" until setValreviaSim,
		// directly or through a Bluetooth state broadcast, creates a new one.
		if (valreviaSim!=null) {
			valreviaSim.close();
			valreviaSim = null;
		}
	}
	
	/**
	 * 重新建立蓝牙连接。
	 */
	public void setValreviaSim(){
		// Unlike the constructor, this path never uses the IMSI and passes the stored values even
		// when they are null.
		SharedPreferences prefs = context.getSharedPreferences("simCardMana", Context.MODE_PRIVATE);
		String broadcastNameInt = prefs.getString("broadcastNameInt", null);
		String verifyCodeInt = prefs.getString("verifyCodeInt", null);
		valreviaSim = ValreviaSim.initialize(context, this, null , broadcastNameInt, verifyCodeInt);
	}
	
	public boolean isServiceAvaliable() {
		return false;
	}

	public void closeChannel() {

	}

	/**
	 * Runs the commands in order and records the last command, its reply and its status word in
	 * the CardPOR. SELECT commands (prefix 00A404) are not sent; selectSD decides between a fixed
	 * 9000 and 6A82. Any other command whose reply does not end in 9000 stops the loop without
	 * being counted. Example: with three commands where the second returns 6982, APDUSum ends at
	 * "1" and the last APDU is the second. If the first non-SELECT command fails, setAPDUSum is
	 * never called.
	 */
	public CardPOR executeApdus(ArrayList<String> apdus) {
		int APDUSum=0;
		CardPOR cardPOR = new CardPOR();
		for (String apdu : apdus) {
			// The prefix test is case sensitive, so a lowercase 00a404 command is sent to the card
			// like any other.
			if (apdu.startsWith("00A404")) {
				String AID = getAid(apdu);
				if (selectSD(AID)) {
					cardPOR.setLastApdu(apdu);
					cardPOR.setLastData("9000");
					cardPOR.setLastApduSW("9000");
					APDUSum++;
					cardPOR.setAPDUSum("" + APDUSum);
				} else {
					cardPOR.setLastApdu(apdu);
					cardPOR.setLastData("6A82");
					cardPOR.setLastApduSW("6A82");
					APDUSum++;
					cardPOR.setAPDUSum("" + APDUSum);
				}
			} else {
				String resp = executeApdu(apdu);
				cardPOR.setLastApdu(apdu);
				cardPOR.setLastData(resp);
				cardPOR.setLastApduSW(getSW(resp));
				
				if(!resp.endsWith("9000")){
					break;
				}else{
					APDUSum++;
					cardPOR.setAPDUSum(""+APDUSum);
				}
			}
		}
		return cardPOR;
	}

	public boolean selectSD(String AID) {
		return true;
	}

	public String getSEID() {
		return getSEInformation(AppConts.P1P2.SEID);
	}

	/**
	 * Reads Lc from byte 4 and copies that many bytes starting at offset 5. For the sample below,
	 * Lc is 0x0F, so the 15 bytes D156…0000 form the AID and the trailing Le byte 00 is left out.
	 * Commands of five bytes or fewer give null. An Lc above 127 reads as negative, and an Lc
	 * beyond the command's length makes arraycopy throw.
	 */
	private String getAid(String apdu) {
		// 00A404000FD1560001010001600000000100000000
		byte[] byteApdu = X509Util.Byte.hex2byte(apdu);
		String strAID = null;
		if (byteApdu.length > 5) {
			int lenAID = byteApdu[4];
			byte[] byteAid = new byte[lenAID];
			System.arraycopy(byteApdu, 5, byteAid, 0, lenAID);
			strAID = X509Util.Byte.getHex(byteAid);
		}

		return strAID;
	}

	/**
	 * Null or empty input gives "". A reply shorter than 4 characters is returned unchanged.
	 * Otherwise the result is the last 4 hex characters, e.g. "6F009000" gives "9000".
	 */
	private String getSW(String resp) {
		String sw = resp;
		if (null == resp || "".equals(resp)) {
			sw = "";
		} else {
			if (resp.length() >= 4) {
				sw = resp.substring(resp.length() - 4);
			}
		}
		return sw;
	}

	/** ---------------------分割线-------------------------- */

	private String getSEInformation(String P1P2) {
		// The select result is not checked; the GET DATA command is sent in either case.
		selectSD(AppConts.Value.MAIN_AID + " " + "D1560001010001600000000100000000");
		String apdu = getSEInformationAPDU(P1P2);
		String resp = executeApdu(apdu);
		String data = getDataFromResp(resp);
		return data;
	}

	/**
	 * Drops the first 10 hex characters (5 bytes) and the trailing status word. Any reply not
	 * ending in 9000, or too short to hold the header and the status word, yields "".
	 */
	private String getDataFromResp(String resp) {
		String data = "";
		if (resp.endsWith("9000") && resp.length() >= 14) {
			data = resp.substring(10, resp.length() - 4);
		} else {
			data = "";
		}
		return data;
	}

	/**
	 * Builds CLA 80, INS CA, the given P1P2 and Le 00. For example, a P1P2 of "0066" gives
	 * "80CA006600".
	 */
	private String getSEInformationAPDU(String P1P2) {
		String fhead = "80" + "CA";
		String s = fhead + P1P2 + "00";
		return s;
	}

	// ***************************************************************************
	// 发送apdu期间主线程不能阻塞，使用handle异步等待读卡返回
	public void setHandler(Handler handler) {
		// Replaces the default main-looper handler. sendMsg and onConnectionStateChange use
		// whichever handler is set at the time of each call.
		this.handler = handler;
	}

	public Handler getHandler() {
		return handler;
	}

	// 发送消息给主线程
	public void sendMsg(int param1, int param2) {
		// Only arg1 and arg2 are set and what stays 0, so the receiving handler has to tell
		// messages apart by arg1.
		Message msg = new Message();
		msg.arg1 = param1;
		msg.arg2 = param2;
		handler.sendMessage(msg);
	}

	//SIM卡状态改变后 ：状态码、处理事件
	@Override
	public void onConnectionStateChange(int stateDetail) {
		super.onConnectionStateChange(stateDetail);
		// Codes 16 to 18 update MyApplication.isBleConnected, code 19 has no case here, and codes
		// 20 to 22 are only logged. Every code, including unlisted ones, still reaches the
		// broadcast below.
		switch(stateDetail){
			case BLE_CONNECT_SUCCESS:
				MyApplication.isBleConnected = true;
				Log.e("蓝牙SIM", "蓝牙SIM卡连接成功");
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			break;
			case BLE_DISCONNECT_CONNECT:
				MyApplication.isBleConnected = false;
				Log.e("蓝牙SIM", "连接蓝牙SIM卡失败");
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			break;
			case BLE_DISCONNECTED:
				MyApplication.isBleConnected = false;
				Log.e("蓝牙SIM", "蓝牙SIM卡断开");
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			break;
			case BLE_AUTHENTICATION_ERR:
				Log.e("蓝牙SIM", "蓝牙SIM卡认证失败");
			break;
			case BLE_NOT_SUPPORT:
				Log.e("蓝牙SIM", "手机不支持ble");
			break;
			case BLE_NOT_ENABLE:
				Log.e("蓝牙SIM", "蓝牙开关未打开");
			break;
			
		}
		//主动发送到前台
		Intent intent = new Intent("btsim_state");
		// Receivers get the raw state code under the "sim_state" extra of the "btsim_state"
		// action.
		intent.putExtra("sim_state", stateDetail);
		context.sendBroadcast(intent);
	}
	
	//注册接收蓝牙状态的广播
	private void setBlueBroad(){
	    BlueBroadCast blue = new BlueBroadCast();
	    //只监听蓝牙广播
		IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		// Each ACTION_STATE_CHANGED broadcast, whether Bluetooth is turning on or off, leads to
		// setValreviaSim.
		context.registerReceiver(blue, intentFilter);
	}

	@Override
	public void onMsgWrite(int write_state) {
		super.onMsgWrite(write_state);
		
	}
	
	//监听蓝牙信号变化
	class BlueBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.e("SSSSSSSSSS", action);
			// The new adapter state in the extras is not read, so the SDK is re-initialized on
			// every Bluetooth state transition.
			setValreviaSim();
		}
		
	}
}
