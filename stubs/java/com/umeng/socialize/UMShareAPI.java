/*
 * Stand-in for the Umeng share SDK, a sign-in service that is not rebuilt here. No platform
 * client exists on this machine, so every sign-in answers that it is not available; no profile
 * is invented.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    public static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(platform, ACTION_GET_PROFILE, new UnsupportedOperationException(platform + " sign-in is not available"));
    }

    /**
     * Empty here, while the Umeng SDK passes this result on to the platform's sign-in handler.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
