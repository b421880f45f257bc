/*
 * Adds the card's SEID to a request. isNeedSeid reports true, and checkArgs fails with "SEID is
 * empty" until setSEID has filled the field.
 */
package com.valrevia.sim.bean.tsm.request;

import android.content.Context;
import android.text.TextUtils;

import com.valrevia.sim.sms.SEBusiness;
import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 带卡片SEID的请求
 */
public class ReqWithSEID extends ReqBase {

	@XStreamAlias("tsm:SEID")
	protected String SEID;

	/**
	 * 通过蓝牙SIM卡读取SEID，读卡期间阻塞，不能在主线程调用
	 */
	public void setSEID(Context context) {
		SEID = SEBusiness.getInstance(context).getSEID();
	}

	@Override
	public boolean isNeedSeid() {
		return true;
	}

	@Override
	public String checkArgs() {
		// The base check wins, so a request missing both values reports the CommandID fault.
		String fault = super.checkArgs();
		if (fault == null && TextUtils.isEmpty(SEID)) {
			fault = "SEID is empty";
		}
		return fault;
	}
}
