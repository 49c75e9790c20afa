/*
 * Stand-in for the Umeng analytics SDK, an outside service that is not rebuilt here: it records
 * nothing beyond a log line.
 */
package com.umeng.analytics;

public class MobclickAgent {

    public static void onProfileSignIn(String id) {
        android.util.Log.i("MobclickAgent", "sign in " + id);
    }
}
