/*
 * Write-only request body that names one sub-application by aid and code; it has no getters, so
 * only serialisation reads the fields.
 */
package com.valrevia.sim.bean.appplatform.request;

public class ReqGetLatestSubAppVersion {
	/**
	 * { • aid : 子应用 AID • code : 子应用编码 • type : 类型 }
	 */
	private String aid;
	private String code;
	private String type;

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setType(String type) {
		this.type = type;
	}
}
