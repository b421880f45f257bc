/*
 * Plain bean for one order. Every field, amount and creation time included, is a String that
 * OrderListAdapter shows unchanged.
 */
package com.valrevia.sim.bean.appplatform;

/**
 * 订单
 */
public class Order {
	private String goodsName;
	/**
	 * Kept as text; no parsing or number formatting is done here.
	 */
	private String amount;
	private String orderNum;
	private String createTime;

	public Order() {

	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
