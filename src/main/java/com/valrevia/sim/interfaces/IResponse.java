/*
 * Callback contract that receives a numeric status code and a message.
 */
package com.valrevia.sim.interfaces;

/**
 * 返回状态码和信息.
 */
public interface IResponse {

    void getResponse(int code, String message);

}
