/*
 * An outgoing message is split into numbered packets. A two-byte sum of its unsigned bytes is
 * appended high byte first, the result is cut into bodies of BleUtil.PACK_LEN_BODY_1 bytes, and
 * each body gets a header byte from buildHeader. Every packet has type 0, and only the final one
 * carries the end flag. The returned list is a single static instance that is cleared on each
 * call, so callers must consume or copy it before the next split.
 */
package com.valrevia.sim.sdk.pack;

import android.util.Log;

import com.valrevia.sim.util.BleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认包的切割器：<br>
 * 
 * 报文末尾加上两字节校验和后切割成多个包，每包第一字节为包头：<br>
 * <ul>
 * <li>高2位：包类型</li>
 * <li>第3位：是否为最后一包（1为最后一包）</li>
 * <li>低5位：包索引</li>
 * </ul>
 * 
 */
public final class DefaultPackSplitter implements PackSplitter {

    /**
     * 分组列表
     */
    private static final List<byte[]> packages = new ArrayList<>();

    @Override
    public List<byte[]> split(byte[] info, int maxLen) {
        packages.clear();
        byte[] newPack = new byte[info.length + 2];
        // 先加上校验位
        byte[] crc = new byte[2];

        // The checksum is a plain sum of unsigned byte values, with only its low 16 bits kept; for
        // example, 0xFF and 0x02 sum to 257 and are stored as 0x01, 0x01.
        int sum = 0;
        for (int i = 0; i < info.length; i++) {
            int tmp = info[i];
            if (tmp < 0) {
                tmp += 256;
            }
            sum += tmp;
        }
        // setting crc
        crc[1] = (byte) (sum);
        crc[0] = (byte) (sum >> 8);
        System.arraycopy(info, 0, newPack, 0, info.length);
        System.arraycopy(crc, 0, newPack, info.length, 2);
        int pacLen = BleUtil.PACK_LEN_1;
        Log.e("getMsgPackage", "pacLen:" + pacLen);
        
        // For a body size B and 2B + 7 bytes, num is 2 and last is 7, giving two full packets and
        // then an 8-byte final packet.
        int num = newPack.length / BleUtil.PACK_LEN_BODY_1;
        
        //BODY 数据部分最后，如果剩余的长度
        int last = newPack.length % BleUtil.PACK_LEN_BODY_1;
        byte[] pack;
        for (int i = 0; i < num; i++) {
            // Full packets copy a whole body after the header, so pacLen must be at least
            // PACK_LEN_BODY_1 + 1.
            pack = new byte[pacLen];
            // 设置头
            if (last == 0 && i == num - 1) {
                pack[0] = buildHeader(0, 1, i);
            } else {
                pack[0] = buildHeader(0, 0, i);
            }
            System.arraycopy(newPack, (i * BleUtil.PACK_LEN_BODY_1), pack, 1, BleUtil.PACK_LEN_BODY_1);
            packages.add(pack);
        }
        
        //剩余数据作为最后一包，第一字节为包头
        if (last != 0) {
        	byte[] lastPack = new byte[last + 1];
        	lastPack[0] = buildHeader(0, 1, num);
        	System.arraycopy(newPack, (num * BleUtil.PACK_LEN_BODY_1), lastPack, 1, last);
			packages.add(lastPack);
        }
        return packages;
    }

    /**
     * 获取头部信息，占用一字节<br>
     * @param packageType 包类型
     * @param packageEnd 是否是最后一包（1是，0否）
     * @param packageIndex 该报文包的序号
     * @return byte 返回此一字节数据流
     */
    private static byte buildHeader(int packageType, int packageEnd, int packageIndex) {
        // The header is built as eight binary digits: two type bits, one end bit and a five-bit
        // index (0 to 31). Type 0, end 1 and index 2 give 00100010, which is 0x22.
        StringBuilder sb = new StringBuilder();
        String typeBs = Integer.toBinaryString(packageType);
        if (typeBs.length() < 2) {
            sb.append("0");
            sb.append(typeBs);
        }
        String endBs = Integer.toBinaryString(packageEnd);
        sb.append(endBs);
        String incBs = Integer.toBinaryString(packageIndex);
        for (int i = 0; i < 5 - incBs.length(); i++) {
            sb.append("0");
        }
        String getOut = sb.append(incBs).toString();
        return Byte.valueOf(Long.toHexString(Long.parseLong(getOut, 2)), 16);
    }

    /**
     * Adds the single fixed byte 0xE0 in front of the data, with no checksum and no splitting.
     */
    @Override
    public byte[] prependHeader(byte[] data) {
        byte[] result = new byte[data.length + 1];
        result[0] = (byte) 0xE0;
        System.arraycopy(data, 0, result, 1, data.length);
        return result;
    }
}
