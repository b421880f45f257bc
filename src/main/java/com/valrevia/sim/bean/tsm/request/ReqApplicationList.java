/*
 * Application-list request, command 100005, serialised as tsm:ApplicationList. Inheriting from
 * ReqWithSEID makes it require an SEID. Page number, property mark, list order and the downloaded
 * filter are not checked by checkArgs.
 */
package com.valrevia.sim.bean.tsm.request;

import android.content.Context;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * @Description: (应用列表查询报文, 100005)
 */
@XStreamAlias("tsm:ApplicationList")
public class ReqApplicationList extends ReqWithSEID {

	@XStreamAlias("tsm:PageNumber")
	private String PageNumber;//页码

	@XStreamAlias("tsm:PropertyMark")
	private String PropertyMark;

	@XStreamAlias("tsm:ListOrder")
	private String ListOrder;//排序

	/**
	 * Sent as a string; XStream leaves a null field out of the XML.
	 */
	@XStreamAlias("tsm:IsDownloaded")
	private String IsDownloaded;

	public ReqApplicationList(Context context) {
	}

	public void setPageNumber(String pageNumber) {
		PageNumber = pageNumber;
	}

	public void setPropertyMark(String propertyMark) {
		PropertyMark = propertyMark;
	}

	public void setListOrder(String listOrder) {
		ListOrder = listOrder;
	}

	public void setIsDownloaded(String isDownloaded) {
		IsDownloaded = isDownloaded;
	}
}
