package com.valrevia.sim.bean.appplatform.request;

/**
 * Change-password body. The constructor takes the new hash first, then the old hash, then the
 * account id.
 */
public class ReqUpdatePwd {
	/**
	 * { • newPwd : 新密码MD5 • oldPwd : 旧密码MD5 • accountId : 账户 id }
	 */
	private String newPwd;
	private String oldPwd;
	private String accountId;

	public ReqUpdatePwd(String newPwd, String oldPwd, String accountId) {
		this.newPwd = newPwd;
		this.oldPwd = oldPwd;
		this.accountId = accountId;
	}
}
