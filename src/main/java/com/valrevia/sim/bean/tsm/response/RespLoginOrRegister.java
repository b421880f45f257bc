/*
 * Represents the terminal login or registration reply, the widest response here. Besides the
 * RespBase header it can carry APDU strings with progress fields, client details, security
 * domains, application and category lists, a download URL, the terminal's MSISDN, a token and a
 * location. Every field is optional from this class's view, and any absent element leaves its
 * field null.
 */
package com.valrevia.sim.bean.tsm.response;

import com.valrevia.sim.bean.tsm.APDUList;
import com.valrevia.sim.bean.tsm.AppClassify;
import com.valrevia.sim.bean.tsm.AppInfo;
import com.valrevia.sim.bean.tsm.SDInfo;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

/**
* @Description: (终端登录报文应答)
*/
@XStreamAlias("tsm:loginOrRegister")
public class RespLoginOrRegister extends RespBase {

	/**
	 * This uses the same wrapper pattern as the APDU response. The accessors below reach through
	 * this field: without it the getter gives null, and the setter creates it.
	 */
	@XStreamAlias("tsm:APDUList")
	private APDUList APDUList;

	@XStreamAlias("tsm:TimeStamp")
	private String TimeStamp;//时间戳YYYYMMDDhhmmss

	@XStreamAlias("tsm:ApduName")
	private String ApduName;//当前org.apdu中apds的字段＋APDU命名＋ 包的位数

	@XStreamAlias("tsm:Progress")
	private String Progress;// 1：操作执行完毕，成功错误由 <ExecStatus> 给出 2：RFM 引擎已经确认收到了 APDU 命令3：执行失败，终止执行

	@XStreamAlias("tsm:ProgressPercent")
	private String ProgressPercent;// 进度百分数，代表本次 APDU 包执行的进度情况

	/**
	 * Despite its name this is a single string, not a list, and this class does no splitting of it
	 * into entries.
	 */
	@XStreamAlias("tsm:ClientCertHashList")
	private String ClientCertHashList;//客户端证书信息列表。

	/**
	 * Here the tsm:ClientInfo element maps to a plain String, while RespLoadClient maps the same
	 * element to a ClientInfo object, so the two classes read that element differently.
	 */
	@XStreamAlias("tsm:ClientInfo")
	private String ClientInfo; //具体客户端信息

	@XStreamAlias("tsm:SDInfoList")
	private ArrayList<SDInfo> SDInfoList;//安全域列表 .
	
	/**
	 * The prior and regular app lists share the AppInfo type but sit under separate elements, so
	 * each one must be set on its own.
	 */
	@XStreamAlias("tsm:PriorAppInfoList")
	private ArrayList<AppInfo> PriorAppInfoList;//快捷应用信息列表封装主体对象

	@XStreamAlias("tsm:AppClassifyList")
	private ArrayList<AppClassify> AppClassifyList;//应用分类列表必须含有资源。

	@XStreamAlias("tsm:URL")
	private String URL; //终端下载地址

	@XStreamAlias("tsm:MSISDN")
	private String MSISDN; //终端ID

	@XStreamAlias("tsm:AppInfoList")
	private ArrayList<AppInfo> AppInfoList;//应用信息列表封装主体对象

	@XStreamAlias("tsm:Token")
	private String Token; //终端注销taken

	@XStreamAlias("tsm:City")
	private String City;  //所在城市

	@XStreamAlias("tsm:Province")
	private String Province; //所在省或地区

	
	public String getClientCertHashList() {
		return ClientCertHashList;
	}

	public void setClientCertHashList(String clientCertHashList) {
		ClientCertHashList = clientCertHashList;
	}

	/**
	 * Returns null when no wrapper exists, and otherwise whatever list the wrapper holds, which
	 * may itself be null.
	 */
	public ArrayList<String> getAPDUList() {
		return APDUList == null ? null : APDUList.getApdu();
	}

	public void setAPDUList(ArrayList<String> aPDUList) {
		// The wrapper is built on first use and then kept, so repeated calls only swap the list
		// inside it.
		if (APDUList == null) {
			APDUList = new APDUList();
		}
		APDUList.setApdu(aPDUList);
	}

	public String getTimeStamp() {
		return TimeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		TimeStamp = timeStamp;
	}

	public String getApduName() {
		return ApduName;
	}

	public void setApduName(String apduName) {
		ApduName = apduName;
	}

	public String getProgress() {
		return Progress;
	}

	public void setProgress(String progress) {
		Progress = progress;
	}

	public String getProgressPercent() {
		return ProgressPercent;
	}

	public void setProgressPercent(String progressPercent) {
		ProgressPercent = progressPercent;
	}

	public String getClientInfo() {
		return ClientInfo;
	}

	public void setClientInfo(String clientInfo) {
		ClientInfo = clientInfo;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}

	public String getMSISDN() {
		return MSISDN;
	}

	public void setMSISDN(String mSISDN) {
		MSISDN = mSISDN;
	}

	/**
	 * The list getters return the stored object itself, so a caller's edits change this response.
	 */
	public ArrayList<AppInfo> getAppInfoList() {
		return AppInfoList;
	}

	public void setAppInfoList(ArrayList<AppInfo> appInfoList) {
		AppInfoList = appInfoList;
	}

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

	public ArrayList<AppClassify> getAppClassifyList() {
		return AppClassifyList;
	}

	public void setAppClassifyList(ArrayList<AppClassify> appClassifyList) {
		AppClassifyList = appClassifyList;
	}

	public ArrayList<SDInfo> getSDInfoList() {
		return SDInfoList;
	}

	public void setSDInfoList(ArrayList<SDInfo> sDInfoList) {
		SDInfoList = sDInfoList;
	}

	public ArrayList<AppInfo> getPriorAppInfoList() {
		return PriorAppInfoList;
	}

	public void setPriorAppInfoList(ArrayList<AppInfo> priorAppInfoList) {
		PriorAppInfoList = priorAppInfoList;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getProvince() {
		return Province;
	}

	public void setProvince(String province) {
		Province = province;
	}

	/**
	 * This only delegates, so the output matches RespBase's format, with this class's simple name
	 * in front.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
}
