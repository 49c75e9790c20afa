/*
 * Stateless helpers that work only from the Context and arguments passed. They read this app's
 * package record, read the secure Android ID, check Build.MANUFACTURER, launch the installer for
 * an APK through the FileProvider, and turn a content Uri into a file path.
 */
package com.talrivik.qusheng.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Package, device and file helpers.
 */
public class AppUtil {

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns an empty PackageInfo instead of null, so field reads do not throw; its
            // fields hold defaults, e.g. versionName is null.
            return new PackageInfo();
        }
    }

    public static String getdeviceid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isOPPO() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("oppo");
    }

    /**
     * Opens the system installer on the APK at path.
     */
    public static void install(Context context, String path) {
        // The authority is the package name plus ".fileprovider" and must match the FileProvider
        // declared in the manifest, and the file must lie under one of its configured paths, such
        // as MyFileUtil.DIR_APK.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity Context start it, and the read grant lets the installer
        // open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * The file path behind a file or media content Uri.
     */
    public static String getImagePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Other schemes are queried for their single DATA column; the path stays null when the
        // query gives no cursor or no row.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
