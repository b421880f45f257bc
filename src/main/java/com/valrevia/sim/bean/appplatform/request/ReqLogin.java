/*
 * Login request body whose five fields are fixed by the constructor and read only through
 * serialisation. The constructor takes them in the order mobile, password hash, version code,
 * deciceOs, model.
 */
package com.valrevia.sim.bean.appplatform.request;

public class ReqLogin {
	/**
	 * { • mobile : 手机号 • password : 密码MD5 • versionCode : 版本号 • deciceOs : 设备类型 (1:安卓) • model : 机型 }
	 */
	private String mobile;
	private String password;
	private String versionCode;
	private String deciceOs;
	private String model;

	public ReqLogin(String mobile, String password, String versionCode, String deciceOs, String model) {
		this.mobile = mobile;
		this.password = password;
		this.versionCode = versionCode;
		this.deciceOs = deciceOs;
		this.model = model;
	}
}
