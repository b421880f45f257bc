package com.valrevia.sim.interfaces;

/**
 * 通用回调接口.
 */
public interface ICallBack {
    
    /**
     * 以可变Object类型参数回调.
     * @param objects 可变参数
     */
    void onCallBack(Object... objects);
    
}
