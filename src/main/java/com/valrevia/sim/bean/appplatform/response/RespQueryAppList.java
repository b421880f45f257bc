/*
 * Reply for a page of sub-applications, wrapped one level deep. The list sits at result.appList,
 * so reading it takes getResult() and then getAppList(), and either may return null.
 */
package com.valrevia.sim.bean.appplatform.response;

import com.valrevia.sim.bean.appplatform.SubApp;

import java.util.List;

/**
 * 查询子应用列表 { code : 0 成功 • msg • result : { appList } }
 */
public class RespQueryAppList {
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

	/**
	 * Static nested wrapper that matches the result object of the reply.
	 */
	public static class Result {
		private List<SubApp> appList;

		public List<SubApp> getAppList() {
			return appList;
		}

		public void setAppList(List<SubApp> appList) {
			this.appList = appList;
		}
	}
}
