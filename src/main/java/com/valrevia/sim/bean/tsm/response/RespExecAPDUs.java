/*
 * Models the reply that carries APDU execution data on top of the RespBase header: the application
 * and sequence number in play, the APDU strings, progress indicators and security-domain info. The
 * APDU strings sit inside an APDUList wrapper object, and only the accessor pair below exposes
 * them, as a plain ArrayList.
 */
package com.valrevia.sim.bean.tsm.response;

import com.valrevia.sim.bean.tsm.APDUList;
import com.valrevia.sim.bean.tsm.SDInfo;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

/**
* @Description: (执行APDU命令报文回报)
*/
@XStreamAlias("tsm:ExecAPDUsCmd")
public class RespExecAPDUs extends RespBase{

	@XStreamAlias("tsm:CurrentAppAid")
	private String CurrentAppAid;//当前操作应用AID
	
	/**
	 * Sequence number, progress and percentage are all strings, and nothing here checks them
	 * against each other or against a numeric range.
	 */
	@XStreamAlias("tsm:SeqNum")
	private String SeqNum;//代表第SeqNum条APDU
	
	@XStreamAlias("tsm:MemoryInfo")
	private String MemoryInfo;
	
	@XStreamAlias("tsm:APDUList")
	private APDUList APDUList;

	@XStreamAlias("tsm:TimeStamp")
	private String TimeStamp;//时间戳YYYYMMDDhhmmss/

	@XStreamAlias("tsm:ApduName")
	private String ApduName;//当前org.apdu中apds的字段＋APDU命名＋ 包的位数

	@XStreamAlias("tsm:Progress")
	private String Progress;// 1：操作执行完毕，成功错误由 <ExecStatus> 给出 2：RFM 引擎已经确认收到了 APDU 命令 3：执行失败，终止执行

	@XStreamAlias("tsm:ProgressPercent")
	private String ProgressPercent;// 进度百分数，代表本次 APDU 包执行的进度情况
	

	@XStreamAlias("tsm:ProgressStatus")
	private String ProgressStatus;//状态

	@XStreamAlias("tsm:SDInfoList")
	private ArrayList<SDInfo> SDInfoList;//安全域列表 .
	
	public String getSeqNum() {
		return SeqNum;
	}

	public void setSeqNum(String seqNum) {
		SeqNum = seqNum;
	}

	public String getMemoryInfo() {
		return MemoryInfo;
	}

	public void setMemoryInfo(String memoryInfo) {
		MemoryInfo = memoryInfo;
	}

	/**
	 * There is no setter for the APDUList wrapper itself: a message without the element gives a
	 * null list, and setting a list on a freshly built instance creates the wrapper.
	 */
	public ArrayList<String> getAPDUList() {
		// The field shares its type's name, and in an expression Java resolves APDUList to the
		// field, so this is an instance call on the wrapper.
		return APDUList == null ? null : APDUList.getApdu();
	}

	public void setAPDUList(ArrayList<String> aPDUList) {
		if (APDUList == null) {
			APDUList = new APDUList();
		}
		// An existing wrapper is reused and only its list is replaced. A null argument still
		// leaves a wrapper in place, so later getter calls delegate to it instead of returning
		// null directly.
		APDUList.setApdu(aPDUList);
	}

	public String getCurrentAppAid() {
		return CurrentAppAid;
	}

	public void setCurrentAppAid(String currentAppAid) {
		CurrentAppAid = currentAppAid;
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

	public String getProgressStatus() {
		return ProgressStatus;
	}

	public void setProgressStatus(String progressStatus) {
		ProgressStatus = progressStatus;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes show up in this object.
	 */
	public ArrayList<SDInfo> getSDInfoList() {
		return SDInfoList;
	}

	public void setSDInfoList(ArrayList<SDInfo> sDInfoList) {
		SDInfoList = sDInfoList;
	}

}
