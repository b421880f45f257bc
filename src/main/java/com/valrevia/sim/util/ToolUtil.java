/*
 * Converts between byte arrays, hex and BCD strings, and integers in big- and little-endian order,
 * and formats cents as a decimal string. All methods are static and keep no state. The byte-to-int
 * readers index fixed positions and throw on shorter arrays, while the hex parsers ignore a
 * trailing odd character.
 */
package com.valrevia.sim.util;

public final class ToolUtil {

    public static String ByteHexToStringHex(byte[] bytes) {
        final StringBuilder stringBuilder = new StringBuilder(bytes.length);
        // Output is lowercase, two digits per byte: {0x0A, (byte)0xFF} gives "0aff".
        for (byte byteChar : bytes)
            stringBuilder.append(String.format("%02x", byteChar));
        return stringBuilder.toString();
    }

    public static long Byte0ToInt(byte[] ex) {
        // Big-endian over ex[0..3]. The shifts run in int before the long cast, so a top byte of
        // 0x80 or more gives a negative result: {0x80,0,0,0} gives -2147483648.
        return ((long) ((ex[0] & 255) << 24))
                | ((ex[1] & 255) << 16) | ((ex[2] & 255) << 8)
                | (ex[3] & 255);
    }

    public static long Byte1ToInt(byte[] ex) {
        // Reads only ex[1..3] big-endian and skips ex[0], but the array still needs at least four
        // elements.
        return ((long) (ex[1] & 255) << 16) | ((ex[2] & 255) << 8)
                | (ex[3] & 255);
    }

    public static int Byte2ToInt(byte[] ex) {
        // {0x01, 0x02} gives 258 here and 513 from Byte2ToIntSmall, which reads the bytes in the
        // other order.
        return ((ex[0] & 255) << 8) | (ex[1] & 255);
    }

    public static int Byte2ToIntSmall(byte[] ex) {
        return ((ex[1] & 255) << 8) | (ex[0] & 255);
    }

    /**
     * 只按长度分配数组（长度为字符串长度的一半），不做转换
     */
    public static byte[] HexStringToByte(String hex) {
        return new byte[hex.length() / 2];
    }

    public static byte[] IntToBcdByte(int number) {
        // 转换十进制数字为byte型，byte型为一个字节，表示范围为-128到127，转换出来的字节为补全12位的字节数组
        String strNumber = Integer.toString(number);
        // Left-pads the decimal text to 12 digits and packs two digits per byte, so 1234 becomes
        // {0,0,0,0,0x12,0x34}.
        StringBuilder strConvert = new StringBuilder();
        while (strConvert.length() < (12 - strNumber.length())) {
            strConvert.append("0");
        }
        strConvert.append(strNumber);
        return StringHexToByteHex(strConvert.toString());
    }

    public static byte[] IntToByte(long number) {
        byte[] b = new byte[4];
        // Keeps the low 32 bits, most significant byte first: 0x12345678 gives
        // {0x12,0x34,0x56,0x78}.
        b[3] = (byte) (number & 0xff);
        b[2] = (byte) ((number >> 8) & 0xff);
        b[1] = (byte) ((number >> 16) & 0xff);
        b[0] = (byte) ((number >> 24) & 0xff);
        return b;
    }

    public static byte[] IntToByte2(int nByte) {
        // 转换十进制数字为byte型，byte型为一个字节，表示范围为-128到127，长整型转换为2个字节
        byte[] b = new byte[2];
        // Takes the low 16 bits, high byte first: 0x1234 gives {0x12,0x34}, while IntToByte2Small
        // gives {0x34,0x12}.
        b[1] = (byte) (nByte);
        b[0] = (byte) (nByte >> 8);
        return b;
    }

    public static byte[] IntToByte2Small(int nByte) {
        // 转换十进制数字为byte型，byte型为一个字节，表示范围为-128到127,小端模式（低位在前）
        byte[] b = new byte[2];
        b[0] = (byte) (nByte);
        b[1] = (byte) (nByte >> 8);
        return b;
    }

    public static long IntToNeg(long value) {
        // 计算反码
        String bitStr = Long.toBinaryString(value);
        // Flips every digit of the binary text, which has no leading zeros, then adds one. For 5,
        // the text 101 flips to 010, which is 2, plus 1 gives 3.
        StringBuilder negStr = new StringBuilder(bitStr);
        for (int i = 0; i < negStr.length(); i++) {
            if (negStr.charAt(i) == '1') {
                negStr.setCharAt(i, '0');
            } else {
                negStr.setCharAt(i, '1');
            }
        }
        return Long.parseLong(negStr.toString(), 2) + 1;
    }

    public static byte[] StringHexToByteHex(String strHex) {
        // Two characters make each byte, so an odd trailing character is ignored: "1aF0" gives
        // {0x1A, (byte)0xF0}.
        int len = strHex.length() / 2;
        byte[] array = new byte[len];
        // 非十六进制字符沿用上一次的值
        int bb1 = 0;
        int bb2 = 0;
        for (int i = 0; i < len; i++) {
            char bbyte1 = strHex.charAt(i << 1);
            bb1 = (bbyte1 >= '0' && bbyte1 <= '9' ? bbyte1 - '0'
                    : (bbyte1 >= 'a' && bbyte1 <= 'f' ? bbyte1 - 'a' + 10
                    : bbyte1 >= 'A' && bbyte1 <= 'F' ? bbyte1 - 'A' + 10
                    : bb1));
            char bbyte2 = strHex.charAt((i << 1) + 1);
            bb2 = bbyte2 >= '0' && bbyte2 <= '9' ? bbyte2 - '0'
                    : (bbyte2 >= 'a' && bbyte2 <= 'f' ? bbyte2 - 'a' + 10
                    : bbyte2 >= 'A' && bbyte2 <= 'F' ? bbyte2 - 'A' + 10
                    : bb2);
            array[i] = (byte) ((bb1 << 4) + bb2);
        }
        return array;
    }

    public static String StringReversal(String hex) {
        StringBuilder reverse = new StringBuilder();
        int startIndex = 0;
        // Swaps each pair of characters; with an odd length the first character is dropped.
        // "123456" gives "214365" and "12345" gives "3254".
        if ((hex.length() % 2) != 0) {
            startIndex = 1;
        }
        for (int i = startIndex; i < hex.length() - 1; i = i + 2) {
            reverse.append(hex.charAt(i + 1));
            reverse.append(hex.charAt(i));
        }
        return reverse.toString();
    }

    public static byte[] StringToByte(String strHex) {
        // strHex为偶数，一个字节由两个字符构成
        byte[] array = new byte[strHex.length() / 2];
        for (int i = 0; i < (strHex.length() / 2); i++) {
            // Unlike StringHexToByteHex, Integer.parseInt throws NumberFormatException on any
            // non-hex pair. StringToByteHex below does the same work.
            array[i] = (byte) Integer.parseInt(strHex.substring(i << 1, (i << 1) + 2),
                    16);
        }
        return array;
    }

    public static byte[] StringToByteHex(String strHex) {
        // strHex为偶数，一个字节由两个字符构成
        byte[] array = new byte[strHex.length() / 2];
        for (int i = 0; i < (strHex.length() / 2); i++) {
            array[i] = (byte) Integer.parseInt(strHex.substring(i << 1, (i << 1) + 2),
                    16);
        }
        return array;
    }

    public static String intToMoneyStr(int money) {
        StringBuilder sb = new StringBuilder();
        String moneyStr = Integer.toString(money);
        int len = moneyStr.length();
        // Treats the value as hundredths: 5 gives 0.05, 42 gives 0.42 and 1234 gives 12.34.
        if (len == 1) {
            sb.append('0').append('.').append('0').append(moneyStr);
        } else if (len == 2) {
            sb.append('0').append('.').append(moneyStr);
        } else {
            sb.append(moneyStr);
            sb.insert(len - 2, '.');
        }
        return sb.toString();
    }

    /**
     * Appends each nibble, high first, as its decimal value, then drops at most one leading zero.
     * {0x01,0x23} gives "123", but {0x00,0x12} gives "012".
     */
    public static String BcdToStr(byte[] b) {
        StringBuffer sb = new StringBuffer(b.length << 1);
        // BCD码，一个字节记录两个数字
        for (int i = 0; i < b.length; i++) {
            byte a = b[i];
            byte hi = (byte) ((a & 0xf0) >>> 4);//将高4位转成整数
            byte low = (byte) (a & 0x0f);//将低4位转成整数
            sb.append(hi);
            sb.append(low);
        }
        //去掉高位为0的位
        return sb.toString().substring(0, 1).equalsIgnoreCase("0") ? sb.toString().substring(1) : sb.toString();
    }

}
