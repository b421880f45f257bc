/*
 * Login reply. On code 0, result holds the account id that ReqLogout, ReqResetPwd and ReqUpdatePwd
 * take as accountId.
 */
package com.valrevia.sim.bean.appplatform.response;

/**
 * 登录 { code : 0 成功, 5 用户名或密码错误 • msg • result : 账户 id }
 */
public class RespLogin {
	private int code;
	private String msg;
	private String result;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
