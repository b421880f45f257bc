/*
 * Registration reply with no result field, so the outcome is known from code alone and msg gives
 * the text.
 */
package com.valrevia.sim.bean.appplatform.response;

/**
 * 注册 { code : 0 成功, 4 已注册 • msg }
 */
public class RespRegist {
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
