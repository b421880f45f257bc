package com.valrevia.sim.interfaces;

import com.valrevia.sim.bean.tsm.response.RespResult;

/**
 * 请求结果回调.
 */
public interface IRequestCallBack {

    /**
     * 请求完成后执行.
     * @param respResult 请求结果
     */
    void onCallBack(RespResult respResult);

}
