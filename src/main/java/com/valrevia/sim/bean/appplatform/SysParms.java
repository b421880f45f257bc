/*
 * Wraps a SysConfig together with the update time it belongs to, and exposes both through plain
 * accessors.
 */
package com.valrevia.sim.bean.appplatform;

public class SysParms {
	/**
	 * configs : {"downloadUrl":"http://203.0.113.1/autho-mobile/download","AD":
	 * "webapp路径","appVersion":"版本号","forCeupgrade":"0"} updateTime :
	 * 20160521012406
	 */

	private SysConfig configs;
	private String updateTime;

	public SysParms() {

	}

	/**
	 * The configs object is stored by reference, so later changes made through it show up in
	 * getConfigs.
	 */
	public SysParms(SysConfig configs, String updateTime) {
		this.configs = configs;
		this.updateTime = updateTime;
	}

	public SysConfig getConfigs() {
		return configs;
	}

	public void setConfigs(SysConfig configs) {
		this.configs = configs;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
