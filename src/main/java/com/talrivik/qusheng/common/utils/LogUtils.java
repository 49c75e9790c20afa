/*
 * Thin wrappers over android.util.Log. Each passes the message through String.valueOf, so a null
 * message prints as "null" instead of failing. Only sysout uses the fixed tag.
 */
package com.talrivik.qusheng.common.utils;

import android.util.Log;

/**
 * Log output under one tag, or the caller's own.
 */
public class LogUtils {

    private static final String TAG = "qusheng";

    public static void sysout(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
