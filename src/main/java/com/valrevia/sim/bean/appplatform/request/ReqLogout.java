package com.valrevia.sim.bean.appplatform.request;

/**
 * Logout request body holding only the account id, fixed at construction.
 */
public class ReqLogout {
	/**
	 * { • accountId : 账户 id }
	 */
	private String accountId;

	public ReqLogout(String accountId) {
		this.accountId = accountId;
	}
}
