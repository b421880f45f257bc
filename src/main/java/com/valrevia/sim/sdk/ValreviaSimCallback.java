/*
 * Base callback with empty methods for connection state, write result and received messages;
 * subclasses override only what they need.
 */
package com.valrevia.sim.sdk;

public class ValreviaSimCallback {
	
	/**
	 * 状态回调
	 * @param stateDetail
	 */
	public void onConnectionStateChange(int stateDetail) {
		
	}
	
	/**
	 * 写入报文成功的回调
	 * @param writeState 写入结果（ValreviaSim.SEND_SUC 或 SEND_ERR）
	 */
	public void onMsgWrite(int writeState) {
		
	}
	
	 /**
     * 报文接收的回调
     * @param msgOut
     */
	public void onMsgBack(byte[] msgOut) {
		
	}

}
