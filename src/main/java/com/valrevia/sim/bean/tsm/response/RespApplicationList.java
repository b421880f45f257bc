/*
 * Holds the reply to an application-list request: the inherited RespBase header plus one page of
 * AppInfo entries and its paging counters. XStream aliases map each field to a tsm-prefixed
 * element under the tsm:ApplicationListACK root.
 */
package com.valrevia.sim.bean.tsm.response;

import com.valrevia.sim.bean.tsm.AppInfo;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

/**
* @Description: (应用列表回报)
*/
@XStreamAlias("tsm:ApplicationListACK")
public class RespApplicationList extends RespBase {
	
	@XStreamAlias("tsm:AppInfoList")
	private ArrayList<AppInfo> AppInfoList;//应用信息列表封装主体对象
	
	/**
	 * Page number, page count and total count are all kept as raw strings, so a caller must parse
	 * them and must handle null when the element is absent.
	 */
	@XStreamAlias("tsm:PageNumber")
	private String PageNumber;//当前页码

	@XStreamAlias("tsm:TotalPages")
	private String TotalPages;//总页数

	@XStreamAlias("tsm:TotalCount")
	private String TotalCount;//总个数	

	@XStreamAlias("tsm:TimeStamp")
	private String TimeStamp;//时间戳YYYYMMDDhhmmss
	
	public ArrayList<AppInfo> getAppInfoList() {
		return AppInfoList;
	}

	public void setAppInfoList(ArrayList<AppInfo> appInfoList) {
		AppInfoList = appInfoList;
	}

	public String getPageNumber() {
		return PageNumber;
	}

	public void setPageNumber(String pageNumber) {
		PageNumber = pageNumber;
	}

	public String getTotalPages() {
		return TotalPages;
	}

	public void setTotalPages(String totalPages) {
		TotalPages = totalPages;
	}

	public String getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(String totalCount) {
		TotalCount = totalCount;
	}

	public String getTimeStamp() {
		return TimeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		TimeStamp = timeStamp;
	}
}
