/*
 * XStream mapping for tsm:AppClassify that keeps two parallel triples of ID, name and icon URL.
 * Elements tagged tsm:AppType* fill the fields without a suffix, and tsm:AppClassify* elements
 * fill the fields ending in Local. Nothing merges the two triples, so a caller reads whichever one
 * was populated.
 */
package com.valrevia.sim.bean.tsm;

import com.thoughtworks.xstream.annotations.XStreamAlias;

//产商返回的分类信息不统一，适用于两个产商的数据合并
@XStreamAlias("tsm:AppClassify")
public class AppClassify {

	/**
	 * The names don't match the tags: the field AppClassifyID takes tsm:AppTypeID, while
	 * tsm:AppClassifyID goes to AppClassifyIDLocal.
	 */
	@XStreamAlias("tsm:AppTypeID")
	private String AppClassifyID;
	@XStreamAlias("tsm:AppClassifyID")
	private String AppClassifyIDLocal;

	public String getAppClassifyName() {
		return AppClassifyName;
	}

	public String getAppClassifyNameLocal() {
		return AppClassifyNameLocal;
	}

	public void setAppClassifyNameLocal(String appClassifyNameLocal) {
		AppClassifyNameLocal = appClassifyNameLocal;
	}

	public String getAppClassifyIDLocal() {
		return AppClassifyIDLocal;
	}

	public void setAppClassifyIDLocal(String appClassifyIDLocal) {
		AppClassifyIDLocal = appClassifyIDLocal;
	}

	public String getAppClassifyIconURLLocal() {
		return AppClassifyIconURLLocal;
	}

	public void setAppClassifyIconURLLocal(String appClassifyIconURLLocal) {
		AppClassifyIconURLLocal = appClassifyIconURLLocal;
	}

	/**
	 * Icons split the same way: tsm:AppTypeIconURL lands here and tsm:AppClassifyIconURL lands in
	 * the Local field.
	 */
	@XStreamAlias("tsm:AppTypeIconURL")
	private String AppClassifyIconURL;
	@XStreamAlias("tsm:AppClassifyIconURL")
	private String AppClassifyIconURLLocal;

	@XStreamAlias("tsm:AppTypeName")
	private String AppClassifyName;
	@XStreamAlias("tsm:AppClassifyName")
	private String AppClassifyNameLocal;

	public void setAppClassifyName(String appClassifyName) {
		AppClassifyName = appClassifyName;
	}

	/**
	 * Leaves all six fields null until XStream or the setters fill them.
	 */
	public AppClassify() {

	}

	public String getAppClassifyID() {
		return AppClassifyID;
	}

	public void setAppClassifyID(String appClassifyID) {
		AppClassifyID = appClassifyID;
	}

	public String getAppClassifyIconURL() {
		return AppClassifyIconURL;
	}

	public void setAppClassifyIconURL(String appClassifyIconURL) {
		AppClassifyIconURL = appClassifyIconURL;
	}
}
