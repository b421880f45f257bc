package com.valrevia.sim.bean.appplatform;

/**
 * These fields have no accessors, so only reflection-based mapping can fill or read them.
 */
public class CreateOrderResult {
	/**
	 * goodsName : 测试 amount : 1 orderNum :
	 * 20160620102322092481771e3ddfcf76254B34177:0 createTime :
	 * 1466388202391
	 */

	private String goodsName;
	private String amount;
	private String orderNum;
	private String createTime;
}
