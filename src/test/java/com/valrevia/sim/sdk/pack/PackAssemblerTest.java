/*
 * Feeds PackAssembler the packets of two messages and collects what its listener reports complete;
 * onReceive returns true only for a packet that finishes a message.
 */
package com.valrevia.sim.sdk.pack;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The card's messages as they come in, in packets (header: type 2 bits, last 1 bit, index 5 bits). */
public class PackAssemblerTest {
    private final List<byte[]> messages = new ArrayList<>();
    private final PackAssembler assembler = new PackAssembler(new PackListener() {
        public void onMsgRcv(byte[] bak, int floor) {}
        public void onMsgComplete(byte[] msgIn) { messages.add(msgIn); }
        public void onMsgMtu(byte[] mtu) {}
        public void onMsgAuthentication(byte[] rand) {}
    });

    @Test
    public void reportsAMessageCompleteOnlyAtItsLastPacket() {
        // one message in one packet: 01 90 00, sum 0x0091
        assertTrue(assembler.onReceive(new byte[] {0x20, 0x01, (byte) 0x90, 0x00, 0x00, (byte) 0x91}));
        // the next one in two packets: 100 bytes of 01, then 90 00 and the sum 0x00F4
        byte[] first = new byte[101];
        Arrays.fill(first, (byte) 1);
        // Header 0x00: type 0, last bit clear, index 0; the other 100 bytes are the body.
        first[0] = 0x00;
        assertFalse(assembler.onReceive(first));
        // Header 0x21 is the last bit 0x20 with index 1; the sum is 100 × 0x01 + 0x90 + 0x00 =
        // 0xF4.
        assertTrue(assembler.onReceive(new byte[] {0x21, (byte) 0x90, 0x00, 0x00, (byte) 0xF4}));
        assertArrayEquals(new byte[] {0x01, (byte) 0x90, 0x00}, messages.get(0));
        // 102 is the 100 body bytes of the first packet plus 90 00; the two sum bytes are left
        // out, as in the first message.
        assertEquals(102, messages.get(1).length);
    }
}
