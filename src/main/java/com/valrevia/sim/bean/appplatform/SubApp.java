/*
 * Plain bean for one sub-application, carried in RespQueryAppList.Result.appList: AID, name, icon
 * URL, an int weight and a code.
 */
package com.valrevia.sim.bean.appplatform;

/**
 * 应用平台的子应用
 */
public class SubApp {
	private String aid;
	private String name;
	private String iconUrl;
	/**
	 * weight is the only numeric field, and it stays 0 when never set.
	 */
	private int weight;
	private String code;

	public SubApp() {

	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
