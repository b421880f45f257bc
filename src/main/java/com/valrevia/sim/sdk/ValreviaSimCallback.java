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
	 * @param mtu 最大传输单元
	 */
	public void onMsgWrite(int mtu) {
		
	}
	
	 /**
     * 报文接收的回调
     * @param msgOut
     */
	public void onMsgBack(byte[] msgOut) {
		
	}

}
