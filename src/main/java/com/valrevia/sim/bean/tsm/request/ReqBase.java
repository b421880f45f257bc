/*
 * Base for TSM requests. getReqXmlStr runs checkArgs before passing this object to
 * XmlUtils.object2Xml, so a subclass adds a rule by overriding checkArgs and calling super first.
 */
package com.valrevia.sim.bean.tsm.request;

import android.text.TextUtils;

import com.valrevia.sim.util.AppUtils;
import com.valrevia.sim.util.XmlUtils;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * Fields shared by every TSM request, written like RespBase; the subclass's alias names the root
 * element.
 */
public class ReqBase {

	@XStreamAlias("xmlns:tsm")
	@XStreamAsAttribute()
	protected String tsm = "urn:valrevia:tsm";//对应的命名空间

	@XStreamAlias("tsm:CommandID")
	protected String CommandID;// 请求命令ID

	@XStreamAlias("tsm:TimeStamp")
	protected String TimeStamp = AppUtils.getDate();//时间戳YYYYMMDDhhmmss

	public String getCommandID() {
		return CommandID;
	}

	public void setCommandID(String commandID) {
		CommandID = commandID;
	}

	public void setTimeStamp(String timeStamp) {
		TimeStamp = timeStamp;
	}

	/**
	 * 是否需要在发送前读取卡的SEID
	 */
	public boolean isNeedSeid() {
		return false;
	}

	/**
	 * @return 请求的xml，参数有误时为null
	 */
	public String getReqXmlStr() {
		// A validation fault gives null, not an exception; call checkArgs directly to learn the
		// reason.
		if (checkArgs() != null) {
			return null;
		}
		return XmlUtils.object2Xml(this);
	}

	/**
	 * @return 参数错误的描述，无误时为null
	 */
	public String checkArgs() {
		if (TextUtils.isEmpty(CommandID)) {
			return "CommandID is empty";
		}
		return null;
	}
}
