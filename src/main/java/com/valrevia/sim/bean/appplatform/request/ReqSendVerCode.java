package com.valrevia.sim.bean.appplatform.request;

/**
 * Write-only request body asking for an SMS code for one account id.
 */
public class ReqSendVerCode {
	/**
	 * { • accountId : 账户 id (手机号) }
	 */
	private String accountId;

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
}
