/*
 * Makes a new SimpleDateFormat on each call, so no formatter is shared between threads; a bad
 * pattern throws IllegalArgumentException.
 */
package com.talrivik.qusheng.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * 毫秒时间戳按 pattern 格式化（本地时区）
     */
    public static String millisecond2String(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
