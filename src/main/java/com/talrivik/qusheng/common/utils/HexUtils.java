/*
 * Formats each byte as two upper-case hex digits after masking with 0xff, so -1 gives "FF". Null
 * or empty input gives "".
 */
package com.talrivik.qusheng.common.utils;

/**
 * Bytes as upper-case hex with no separators: {0x55, (byte) 0xAA} gives "55AA".
 */
public class HexUtils {

    public static String ByteArrToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                builder.append(String.format("%02X", b & 0xff));
            }
        }
        return builder.toString();
    }
}
