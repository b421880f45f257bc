/*
 * Write-only request body for the advert list. size is a String, so a count of 10 is passed as
 * "10".
 */
package com.valrevia.sim.bean.appplatform.request;

public class ReqGetAdvertList {
	/**
	 * { • position : 位置 (城市编码) • type : 类型 • size : 条数 }
	 */
	private String position;
	private String type;
	private String size;

	public void setPosition(String position) {
		this.position = position;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
