/*
 * Receiver-side callbacks: raw packets and sequence signals arrive through onMsgRcv, joined
 * messages through onMsgComplete, and special packet types through onMsgMtu and
 * onMsgAuthentication.
 */
package com.valrevia.sim.sdk.pack;

public abstract class PackListener {
    
    /**
     * 当每一个包过来执行的回调
     * @param bak
     * @param floor
     */
    public abstract void onMsgRcv(byte[] bak, int floor);
    
    /**
     * 当全部包过来所执行的回调
     * @param msgIn
     */
    public abstract void onMsgComplete(byte[] msgIn);

    /**
     * 应答包组包完成的回调
     * @param mtu
     */
    public abstract void onMsgMtu(byte[] mtu);

    /**
     * 收到认证包时的回调
     * @param rand 随机数
     */
    public abstract void onMsgAuthentication(byte[] rand);

}
