/*
 * Getter/setter bean for the deserialised advert-list reply; check code before reading the list.
 */
package com.valrevia.sim.bean.appplatform.response;

import java.util.List;

/**
 * 广告(消息)列表 { code : 0 成功 • msg • result : [ { title, content } ] }
 */
public class RespGetAdvertList {
	private int code;
	private String msg;
	/**
	 * Stays null unless set, so a reply without a result list leaves getResult returning null
	 * rather than an empty list.
	 */
	private List<Advert> result;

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

	public List<Advert> getResult() {
		return result;
	}

	public void setResult(List<Advert> result) {
		this.result = result;
	}

	/**
	 * Static nested, so a deserialiser can create it without an enclosing RespGetAdvertList
	 * instance.
	 */
	public static class Advert {
		private String title;
		private String content;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
