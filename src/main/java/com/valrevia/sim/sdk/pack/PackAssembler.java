/*
 * Packets are rebuilt into messages. onReceive strips each header byte and stores the body in
 * arrival order. When a packet with the last flag arrives and its index matches the count, the
 * bodies are joined and sent on by type: type 2 goes to onMsgRcv and onMsgMtu, type 3 goes to
 * onMsgAuthentication, and all others go to onMsgComplete, without the checksum when it matches. A
 * last-flagged packet that arrives out of step drops the collected bodies and signals onMsgRcv
 * with a rotating value held in the static seq, which all instances share.
 */
package com.valrevia.sim.sdk.pack;

import com.valrevia.sim.util.BleUtil;
import com.valrevia.sim.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 
 * 组包器：按包头中的索引拼接分包，
 * 末尾两字节为校验和，校验通过时去掉校验和后回调给上层应用。
 * 
 * </pre>
 */
public final class PackAssembler implements PackReceiver {
    
    private PackHeader header = new PackHeader();
    /**
     * 包集合
     */
    private List<byte[]> packets = new ArrayList<>();
    /**
     * 组包成功
     */
    private boolean complete = false;
    /**
     * 合并的报文.
     */
    private byte[] assembled;
    /**
     * 静态SEQ，返回应答报文用
     */
    private static int seq = 1;
    /**
     * 应答包组包完成时回调使用的类型
     */
    private static int ackType = 4;
    /**
     * 回调接口.
     */
    private PackListener listener;
    /**
     * 构造函数.
     * @param packListener 传入listener
     */
    public PackAssembler(PackListener packListener) {
        listener = packListener;
    }

    /**
     * 验证校验和. <br>
     * @param msgIn 末尾两字节为校验和的报文
     * @return boolean 是否验证通过
     */
    private static boolean verifyChecksum(byte[] msgIn) {
        // Sums the unsigned bytes before the final two and compares the total with
        // ToolUtil.Byte2ToInt of those two trailing bytes.
        byte[] crc = new byte[2];

        int sum = 0;
        for (int i = 0; i < msgIn.length - 2; i++) {
            int tmp = msgIn[i];
            if (tmp < 0) {
                tmp += 256;
            }
            sum += tmp;
        }
        crc[0] = msgIn[msgIn.length - 2];
        crc[1] = msgIn[msgIn.length - 1];

        return ToolUtil.Byte2ToInt(crc) == sum;
    }

    @Override
    public boolean onReceive(byte[] pack) {
        //listener的入口
        byte[] tmpPack = new byte[pack.length - 1];
        // Every incoming packet is reported raw with floor 0 before any parsing.
        listener.onMsgRcv(pack, 0);
        if (packets.isEmpty()) {
            complete = false;
        }

        // header
        System.arraycopy(pack, 1, tmpPack, 0, tmpPack.length);
        // The header byte is padded to eight binary digits: bits 7-6 are the type, bit 5 is the
        // last flag and bits 4-0 are the index; & 0xFF keeps negative bytes from sign-extending.
        String headerin = Integer.toBinaryString(pack[0] & 0xFF);
        int len = headerin.length();
        for (int i = 0; i < 8 - len; i++) {
            headerin = "0" + headerin;
        }
        header.setType(Integer.valueOf(headerin.substring(0, 2), 2));
        header.setLast(Integer.parseInt(headerin.substring(2, 3)) == 1);
        header.setIndex(Integer.valueOf(headerin.substring(3, 8), 2));

        // Bodies are stored by arrival order, not by header index, so reassembly relies on packets
        // arriving in order.
        packets.add(packets.size(), tmpPack);
        // A message completes only when the last packet's index equals the count minus one; for
        // example, a last flag with index 2 after three packets.
        if (header.isLast() && packets.size() == header.getIndex() + 1) {
            try {
                // 拼接
                
                int len0 = (header.getIndex() * BleUtil.PACK_LEN_BODY_1) + packets.get(header.getIndex()).length;
                // The length assumes every earlier body is exactly PACK_LEN_BODY_1 bytes; only the
                // last packet adds its actual length.
                assembled = new byte[len0];
                for (int i = 0; i < packets.size(); i++) {
                    System.arraycopy(packets.get(i), 0, assembled, i * BleUtil.PACK_LEN_BODY_1, packets.get(i).length);
                }
                packets.clear();
                if (header.getType() == 2) {
                    listener.onMsgRcv(assembled, ackType);
                    listener.onMsgMtu(pack);
                }else if(header.getType() == 3) {
                	byte[] random = new byte[assembled.length];
                	System.arraycopy(assembled, 0, random, 0, random.length);
                	listener.onMsgAuthentication(random);
                	packets.clear();
                } else {
                	// A message that fails the checksum is still delivered, with its two trailing
                	// bytes kept.
                	if(verifyChecksum(assembled)) {
                		byte[] tmpAssembled = new byte[assembled.length - 2];
                		System.arraycopy(assembled, 0, tmpAssembled, 0, tmpAssembled.length);
                		listener.onMsgComplete(tmpAssembled);
                	} else {
                		listener.onMsgComplete(assembled);
                	}
                }
            } catch (Exception pe) {
                pe.printStackTrace();
            } finally {
                // Whether dispatch succeeds or throws, seq resets, the call reports complete and
                // the stored bodies are dropped.
                seq = 1;
                complete = true;
                packets.clear();
            }
        } else if (header.isLast()) {
            complete = false;

            packets.clear();
            // Across repeated mismatches the floor value alternates 1, 2, 1, 2.
            listener.onMsgRcv(pack, seq);
            // 循环应答
            if (++seq > 2) {
                seq = 1;
            }
        }
        // Returns true only for the call that completed a message.
        return complete;
    }
}
