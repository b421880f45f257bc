/*
 * Holds one set of app configuration values as strings: a download address, AD, an app version and
 * forCeupgrade. SysParms nests one of these as its configs. Every value stays a string, so callers
 * parse any number themselves.
 */
package com.valrevia.sim.bean.appplatform;

public class SysConfig {
	/**
	 * downloadUrl : http://203.0.113.1/autho-mobile/d, AD : webapp路径, appVersion:
	 * 版本号, forCeupgrade : 0, 是否强制升级, 提示(0,1)
	 */

	private String downloadUrl;
	private String AD;
	private String appVersion;
	private String forCeupgrade;

	public SysConfig() {

	}

	/**
	 * The second argument is named at but is stored in AD, so pass it in that position.
	 */
	public SysConfig(String downloadUrl, String at, String appVersion, String forCeupgrade) {
		this.downloadUrl = downloadUrl;
		this.AD = at;
		this.appVersion = appVersion;
		this.forCeupgrade = forCeupgrade;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getAD() {
		return AD;
	}

	public void setAD(String AD) {
		this.AD = AD;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getForCeupgrade() {
		return forCeupgrade;
	}

	public void setForCeupgrade(String forCeupgrade) {
		this.forCeupgrade = forCeupgrade;
	}
}
