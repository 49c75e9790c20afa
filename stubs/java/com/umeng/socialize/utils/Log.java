/*
 * Stand-in for the Umeng share SDK's log helper (see com.umeng.socialize.UMShareAPI).
 */
package com.umeng.socialize.utils;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void i(String msg) {
        android.util.Log.i("umeng", msg);
    }
}
