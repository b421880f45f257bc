package com.valrevia.sim.bean.tsm.response;

/**
 * @Description: (返回结果封装类)
 */
public 	class RespResult {
	private int respCode;
	
	private String respFailureMsg;
	
	private RespBase respBase;
	
	/**
	 * Failure result: code -1, with respBase left null.
	 */
	public RespResult(String respFailureMsg) {
		this.setRespCode(-1);
		this.setRespFailureMsg(respFailureMsg);
	}	
	
	/**
	 * Success result: code 0, with the failure message left null. The setters can later break this
	 * pairing, so check respCode before using either field.
	 */
	public RespResult(RespBase respBase) {
		this.setRespCode(0);
		this.setRespBase(respBase);
	}
	
	/**
	 * @return respCode
	 * 0 success
	 * -1 failure
	 */
	public int getRespCode() {
		return respCode;
	}
	/**
	 * @param respCode the respCode to set
	 */
	public void setRespCode(int respCode) {
		this.respCode = respCode;
	}
	/**
	 * @return respFailureMsg
	 */
	public String getRespFailureMsg() {
		return respFailureMsg;
	}
	/**
	 * @param respFailureMsg the respFailureMsg to set
	 */
	public void setRespFailureMsg(String respFailureMsg) {
		this.respFailureMsg = respFailureMsg;
	}


	public RespBase getRespBase() {
		return respBase;
	}


	public void setRespBase(RespBase respBase) {
		this.respBase = respBase;
	}
}
