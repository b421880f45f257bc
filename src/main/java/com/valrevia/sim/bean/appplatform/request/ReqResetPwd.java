package com.valrevia.sim.bean.appplatform.request;

/**
 * Reset-password body: the account id and the new password hash, both fixed by the constructor.
 */
public class ReqResetPwd {
	/**
	 * { • accountId : 账户 id • newPwd : 新密码MD5 }
	 */
	private String accountId;
	private String newPwd;

	public ReqResetPwd(String accountId, String newPwd) {
		this.accountId = accountId;
		this.newPwd = newPwd;
	}
}
