/*
 * Request body naming the order to refund by order_num and the account it belongs to, both as
 * strings.
 */
package com.valrevia.sim.bean.appplatform.request;

public class ReqRefund {
	/**
	 * { • order_num : 订单号 • accountId : 账户 id }
	 */
	private String order_num;
	private String accountId;

	public ReqRefund() {

	}

	/**
	 * Argument order matters: order number first, account id second.
	 */
	public ReqRefund(String order_num, String accountId) {
		this.order_num = order_num;
		this.accountId = accountId;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
}
