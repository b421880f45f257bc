/*
 * Carries the fields that all four response subclasses here share: namespace attributes on the
 * root element, the command ID, the execution status and the session ID. Subclasses add their own
 * elements and inherit this toString, so they all print in the same form.
 */
package com.valrevia.sim.bean.tsm.response;

import com.valrevia.sim.bean.tsm.ExecStatus;
import com.valrevia.sim.util.X509Util;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class RespBase {
	
	/**
	 * These three values are written as attributes rather than child elements, and they stay null
	 * unless they are set or read in from a message.
	 */
	@XStreamAlias("xmlns:tsm")
	@XStreamAsAttribute()
	protected String tsm;//对应的命名空间

	@XStreamAlias("xmlns:xsi")
	@XStreamAsAttribute()
	protected String xsi;//对应的命名空间

	@XStreamAlias("xsi:schemaLocation")
	@XStreamAsAttribute()
	protected String schemaLocation;//对应的命名空间
	
	@XStreamAlias("tsm:CommandID")
	protected String CommandID;// 请求命令ID

	@XStreamAlias("tsm:ExecStatus")
	protected ExecStatus ExecStatus;//执行状态码

	@XStreamAlias("tsm:SessionID")
	protected String SessionID;//会话
	
	@Override
	public String toString() {
		// getClass() gives the runtime subclass, so a login reply prints as "RespLoginOrRegister:
		// " followed by whatever X509Util.Common.objectToString returns for it.
		return this.getClass().getSimpleName()+ ": " +X509Util.Common.objectToString(this);
	}

	public String getTsm() {
		return tsm;
	}

	public void setTsm(String tsm) {
		this.tsm = tsm;
	}

	public String getXsi() {
		return xsi;
	}

	public void setXsi(String xsi) {
		this.xsi = xsi;
	}

	public String getSchemaLocation() {
		return schemaLocation;
	}

	public void setSchemaLocation(String schemaLocation) {
		this.schemaLocation = schemaLocation;
	}

	public String getCommandID() {
		return CommandID;
	}

	public void setCommandID(String commandID) {
		CommandID = commandID;
	}

	public ExecStatus getExecStatus() {
		return ExecStatus;
	}

	public void setExecStatus(ExecStatus execStatus) {
		ExecStatus = execStatus;
	}

	public String getSessionID() {
		return SessionID;
	}

	public void setSessionID(String sessionID) {
		SessionID = sessionID;
	}

}
