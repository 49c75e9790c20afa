/*
 * Stand-in for the iFlytek speech SDK (wake word), which no registry serves: names a resource
 * file for the engine as "<type>:<path>", read back by VoiceWakeuper.
 */
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {

    public enum RESOURCE_TYPE {
        assets
    }

    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        return type.name() + ":" + path;
    }
}
