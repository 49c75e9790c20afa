/*
 * Creates the apk folder under internal files when the class first loads. BaseApplication.app must
 * already be set by then.
 */
package com.talrivik.qusheng.common.utils;

import com.talrivik.qusheng.module.base.BaseApplication;

import java.io.File;

/**
 * The app's folders. DIR_APK holds downloaded installers; it is shared with the installer through
 * the FileProvider declared in the manifest.
 */
public class MyFileUtil {

    public static final File DIR_APK = new File(BaseApplication.app.getFilesDir(), "apk");

    static {
        DIR_APK.mkdirs();
    }
}
