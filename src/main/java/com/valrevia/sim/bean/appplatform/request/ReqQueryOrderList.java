package com.valrevia.sim.bean.appplatform.request;

/**
 * Write-only request body that filters one phone number's orders by status; both values are sent
 * as strings.
 */
public class ReqQueryOrderList {
	/**
	 * { • mobile : 手机号 • status : 订单状态 }
	 */
	private String mobile;
	private String status;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
