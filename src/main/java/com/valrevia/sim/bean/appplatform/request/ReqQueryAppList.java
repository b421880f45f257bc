package com.valrevia.sim.bean.appplatform.request;

/**
 * Write-only request body for one page of sub-applications in a city. The paging values are
 * strings, so a page index of 1 with 20 items per page is sent as "1" and "20".
 */
public class ReqQueryAppList {
	/**
	 * { • cityCode : 城市编码 • pageIndex : 页码 • pageSize : 每页个数 • type : 类型 }
	 */
	private String cityCode;
	private String pageIndex;
	private String pageSize;
	private String type;

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setType(String type) {
		this.type = type;
	}
}
