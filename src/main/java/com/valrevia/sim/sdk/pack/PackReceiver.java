/*
 * Packets are fed in one at a time; the method returns true once a message completes.
 */
package com.valrevia.sim.sdk.pack;

public interface PackReceiver {

    /**
     * 组装一个报文包，设备返回数据使用
     * @param pack
     * @return boolean 返回是否组包完成
     */
    boolean onReceive(byte[] pack);

}
