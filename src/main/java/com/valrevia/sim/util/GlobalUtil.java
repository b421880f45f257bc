/*
 * Holds app-wide constants and a few mutable static settings that any class can read. These cover
 * usage-code and BLE-name input switches, network result and state codes, transaction and message
 * codes, packet sizes, request codes, and codes for collected telephony fields. The non-final
 * statics have no synchronization, so a write on one thread has no visibility guarantee for
 * readers on another.
 */
package com.valrevia.sim.util;

import java.net.URL;

public final class GlobalUtil {
	public final static String TAG = GlobalUtil.class.getSimpleName();

	/**
	 * 使用码
	 */
	public static String IMSI_INPUT = "";
	/**
	 * Both input switches start false and useImsiAuthentication starts true until something
	 * assigns them.
	 */
	public static boolean useImsiInput = false;
	public static boolean useBleNameInput = false;
	public static boolean useImsiAuthentication = true;//是否用使用码验证
	public static String bleName = "";
	public static String pin = "";

	/**
	 * 工作模式
	 */
	public static boolean useImsi = false;// true为使用码

	/**
	 * sd卡下文件夹地址
	 */
	public final static String DEFAULT_PATH = "/audio/";

	public final static String END = "sdszt";

	/**
	 * 网络返回结果
	 */
	public final static int NETWORK_RETURN_SUCCESS = 200;
	public final static int NETWORK_RETURN_NULL = 13;

	public final static int NETWORK_RETURN_ERROR = 14;

	/**
	 * 获ping得网络连接状态
	 */
	public final static int NETWORK_STATE_CONNECT = 10;
	public final static int NETWORK_STATE_DISABLE = 11;
	public final static int NETWORK_STATR_UNCONNECT = 12;

	/**
	 * sim卡状态（交易开始，交易进行中，交易取消）
	 */
	public final static int TRANS_INIT = 0x00;
	public final static int TRANS_PROCESS = 0x01;
	public final static int TRANS_CANCEL = 0x03;
	public final static int TRANS_RESPONSE = 0x0C;

	/**
	 * socket连接获取符合sim卡拔插或进入交易的信息
	 */
	public final static int MSG_CONNECT = 0x02;
	public final static int MSG_PHONE_ACK = 0x05;
	/**
	 * Codes in different groups can share a value: MSG_TRANS (0x14, which is 20) equals
	 * Cell_STATE. A switch should therefore only mix codes from one group.
	 */
	public final static int MSG_TRANS = 0x14;
	public final static int MSG_CANCEL = 0x08;
	public final static int MSG_FORMATE = 0xC0;


	/**
	 * 服务器交互参数
	 */

	public static final String HOST = "10.70.13.50";

	public final static int PACK_NUM = 1;
	public final static int PACK_SERIAL = 1;
	/**
	 * The sizes satisfy PACK_LEN_ALL = PACK_LEN + CRC_LEN, that is 26 + 1 = 27.
	 */
	public final static int PACK_LEN_ALL = 27;
	public final static int PACK_LEN = 26;
	public final static int PACK_LEN_BODY = 24;
	public final static int CRC_LEN = 1;
	public final static short HTTP_REQUEST_AUTH = 100;
	public final static short HTTP_MOBILE_TO_SERVICE = 31;
	public final static short HTTP_SUBMIT_TRANS = 101;
	public final static short HTTP_SUBMIT_DEVICE = 102;

	public final static String PORT = "8084";//公用接口端口


	/**
	 * api
	 */

	public static URL httpUrl;
	/**
	 * Both fields start null and are not assigned in this class, so readers must expect null until
	 * something sets them.
	 */
	public static String httpType;




	/**
	 * 运营商信息采集，传递服务器
	 */
	public final static int Cell_STATE = 20;
	public final static int Cell_LOCATION = 21;
	public final static int DEVICE_ID = 22;
	public final static int DEVICE_SOFTWARE_VERSION = 23;
	public final static int LINE_NUMBER = 24;
	public final static int NEIGHBORING_CELL_INFO = 25;
	public final static int NETWORK_COUNTRYISO = 26;
	public final static int NETWORK_OPERATOR = 27;
	public final static int NETWORK_OPERATORNAME = 28;
	public final static int NETWORK_TYPE = 29;
	public final static int PHONE_TYPE = 40;
	public final static int SIM_COUNTRYISO = 41;
	public final static int SIM_OPERATOR = 42;
	public final static int SIM_OPERATORNAME = 43;
	public final static int SIM_SERIAL_NUMBER = 44;
	public final static int SIM_STATE = 45;
	public final static int SUBSCRIBER_ID = 46;
	public final static int VOICEMAIL_ALPHA_TAG = 47;
	public final static int VOICEMAIL_NUMBER = 48;
	public final static int HAS_ICCCARD = 49;
	public final static int IS_NETWORK_ROAMING = 50;
	public final static int ANDROID_ID = 51;
	public final static int ANDROID_SERIAL = 52;
	public final static int MOBILE_UUID = 53;
	/**
	 * DEVICE_MODEL is 60 and DEVICE_VERSION is 61, so the numbers do not follow declaration order.
	 * The collected-field codes run 20 to 29, 40 to 53 and 60 to 61.
	 */
	public final static int DEVICE_VERSION = 61;
	public final static int DEVICE_MODEL = 60;
}
