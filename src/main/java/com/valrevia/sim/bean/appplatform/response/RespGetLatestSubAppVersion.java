/*
 * Reply carrying a sub-application's newest version. Result.version packs the version code and
 * version name into one string joined by '&', so "12&1.2.0" splits into "12" and "1.2.0".
 */
package com.valrevia.sim.bean.appplatform.response;

/**
 * 子应用最新版本 { code : 0 成功 • msg • result : { version : "versionCode&versionName" } }
 */
public class RespGetLatestSubAppVersion {
	private int code;
	private String msg;
	private Result result;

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

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public static class Result {
		private String version;

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}
	}
}
