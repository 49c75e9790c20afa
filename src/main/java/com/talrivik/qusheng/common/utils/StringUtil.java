/*
 * String helpers that wrap indexOf and split, plus a checksum that sums unsigned byte values into
 * a fixed-width byte array; none of them read the Context arguments.
 */
package com.talrivik.qusheng.common.utils;

import android.content.Context;

public class StringUtil {


    /**
     * 判断字符串中是否包括有指定字符
     */
    public static boolean isInclude(Context context, String desString, String key) {
        // An empty key counts as included because indexOf returns 0 for it; a null desString or
        // key throws NullPointerException.
        boolean isinclude = false;
        if (desString.indexOf(key) != -1) {
            isinclude = true;
        }

        return isinclude;
    }


    /**
     * 按分隔符拆分字符串
     */

    public static String[] subStr(Context context, String desString, String splites) {
        // splites is a regular expression, so "." or "|" must be escaped, and trailing empty
        // fields are dropped: "a,b,," gives two elements.
        return desString.split(splites);
    }

    public static String[] checkStr(Context context, String desString, String splites) {
        return desString.split(splites);
    }
    /**
     * 计算校验和,返回指定长度的低位字节数据
     */
    private byte[] SumCheck(byte[] msg, int length) {
        // Bytes are summed as 0 to 255, and the low length bytes of the sum are written most
        // significant first: {0xFF, 0x02} sums to 257 (0x0101), so length 2 gives {0x01, 0x01}.
        long mSum = 0;
        byte[] mByte = new byte[length];
        /**
         * 逐Byte添加位数和
         */
        for (byte byteMsg : msg) {
            long mNum = ((long) byteMsg >= 0) ? (long) byteMsg
                    : ((long) byteMsg + 256);
            mSum += mNum;
        }/** end of for (byte byteMsg : msg) */
        /**
         * 位数和转化为Byte数组
         */
        for (int liv_Count = 0; liv_Count < length; liv_Count++) {
            mByte[length - liv_Count - 1] = (byte) (mSum >> (liv_Count * 8) & 0xff);
        }/** end of for (int liv_Count = 0; liv_Count < length; liv_Count++) */

        return mByte;
    }/** end of private byte[] SumCheck(byte[] msg,int length) */

}
