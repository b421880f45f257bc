/*
 * Read-only XStream bean filled from tsm:StatusCode and tsm:StatusDescription. The code stays a
 * String, so comparing it as text keeps its leading zeros.
 */
package com.valrevia.sim.bean.tsm;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 执行状态：StatusCode 为 000000 时成功
 */
@XStreamAlias("tsm:ExecStatus")
public class ExecStatus {
	@XStreamAlias("tsm:StatusCode")
	private String StatusCode;

	@XStreamAlias("tsm:StatusDescription")
	private String StatusDescription;

	public String getStatusCode() {
		return StatusCode;
	}

	public String getStatusDescription() {
		return StatusDescription;
	}
}
