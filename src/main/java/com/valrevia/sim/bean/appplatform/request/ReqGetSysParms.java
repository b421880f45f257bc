/*
 * Request body carrying the last update time a client holds and its deciceOs code, with plain
 * accessors.
 */
package com.valrevia.sim.bean.appplatform.request;

public class ReqGetSysParms {

	/**
	 * { • lastUpdateTime : 最后一次更新的时间 • deciceOs : 设备类型 (1:安卓，2：IOS，3：WP) }
	 */
	private String lastUpdateTime;
	/**
	 * The no-arg constructor keeps this default of 1, while lastUpdateTime starts as null.
	 */
	private int deciceOs = 1;

	public ReqGetSysParms() {

	}

	public ReqGetSysParms(String time, int deciceOs) {
		this.lastUpdateTime = time;
		this.deciceOs = deciceOs;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public int getDeciceOs() {
		return deciceOs;
	}

	public void setDeciceOs(int deciceOs) {
		this.deciceOs = deciceOs;
	}
}
