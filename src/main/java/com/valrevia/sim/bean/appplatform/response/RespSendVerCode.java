/*
 * Reply to a verification-code request. result is a String holding the code that was sent, and it
 * is null until set.
 */
package com.valrevia.sim.bean.appplatform.response;

/**
 * 发送短信验证码 { code : 0 成功 • msg • result : 发送的验证码 }
 */
public class RespSendVerCode {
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
