/*
 * Order-list reply. The orders sit at result.orderList, the list type that
 * OrderListAdapter.setDatas takes, and getResult() and getOrderList() may each return null.
 */
package com.valrevia.sim.bean.appplatform.response;

import com.valrevia.sim.bean.appplatform.Order;

import java.util.List;

/**
 * 查询订单 { code : 0 成功 • msg • result : { orderList } }
 */
public class RespQueryOrderList {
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
	 * Static nested, so it can be built without an outer instance.
	 */
	public static class Result {
		private List<Order> orderList;

		public List<Order> getOrderList() {
			return orderList;
		}

		public void setOrderList(List<Order> orderList) {
			this.orderList = orderList;
		}
	}
}
