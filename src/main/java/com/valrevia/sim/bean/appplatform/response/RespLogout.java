/*
 * Logout reply carrying only code and msg; code is a primitive int, so it reads 0 until set.
 */
package com.valrevia.sim.bean.appplatform.response;

/**
 * 登出 { code : 0 成功 • msg }
 */
public class RespLogout {
	private int code;
	private String msg;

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
}
