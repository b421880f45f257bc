/*
 * Sender-side contract: split turns a message into packets, and prependHeader puts a header on a
 * single payload.
 */
package com.valrevia.sim.sdk.pack;

import java.util.List;

public interface PackSplitter {
    /**
     * 切割包
     * @param msg
     * @param mtu
     * @return 切割后的包列表
     */
    List<byte[]> split(byte[] msg, int mtu);

    
    /**
     * 为报文添加包头
     * @param data
     * @return 添加包头后的报文
     */
    byte[] prependHeader(byte[] data);

}
