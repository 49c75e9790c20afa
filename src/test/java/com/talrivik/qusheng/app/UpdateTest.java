/*
 * Tests the update check and download against the shared BackendServer, which answers from
 * version.json in its data copy. serverVersion rewrites versionNo in that file, either newer than
 * the app's 1 or not, before the screen is built. Each test then looks for the update dialog on
 * Home or the update button on VersionInfoActivity, and starts the download. installed then checks
 * that the progress bar reached 100 and the installer opened a file as large as the served APK.
 * Every test shares the file, so it is put back after each one.
 */
package com.talrivik.qusheng.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talrivik.qusheng.Backend;
import com.talrivik.qusheng.R;
import com.talrivik.qusheng.common.utils.MyFileUtil;
import com.talrivik.qusheng.common.view.MiNiProgressBar;
import com.talrivik.qusheng.module.ui.home.HomeActivity;
import com.talrivik.qusheng.module.ui.personal.VersionInfoActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * The MIME type the install intent must carry.
     */
    private static final String APK = "application/vnd.android.package-archive";

    /** The app's versionCode is 1; the stand-in answers whatever version.json holds. */
    private static void serverVersion(String versionNo) throws Exception {
        File data = new File(Backend.get().dataDir, "version.json");
        String json = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
        // Matches any digits, with any spaces after the colon: "versionNo":  "7" becomes
        // "versionNo": "2".
        json = json.replaceAll("\"versionNo\": *\"[0-9]+\"", "\"versionNo\": \"" + versionNo + "\"");
        Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Puts back the version that stubs/server/data/version.json ships with, for later tests. */
    @After
    public void restoreVersion() throws Exception {
        serverVersion("2");
    }

    @Test
    public void newerVersionOnHomeDownloadsAndInstalls() throws Exception {
        serverVersion("2");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The dialog appears once the check's reply comes back.
        Backend.waitUntil(() -> updateDialog() != null);
        // btn_pos accepts the update and starts the download.
        updateDialog().findViewById(R.id.btn_pos).performClick();
        installed(home);
    }

    @Test
    public void olderVersionShowsNoDialog() throws Exception {
        // 1 equals the app's versionCode, so nothing newer is offered.
        serverVersion("1");
        Robolectric.buildActivity(HomeActivity.class).setup();
        // A second and a half of wall time, running only due messages, gives the check time to
        // answer.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(updateDialog());
    }

    private static Dialog updateDialog() {
        // Searched by title among all shown dialogs, since the latest one need not be the update
        // dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = (TextView) dialog.findViewById(R.id.txt_title);
            if (title != null && "发现新版本".equals(title.getText().toString())) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void versionInfoShowsVersionAndUpdates() throws Exception {
        serverVersion("2");
        VersionInfoActivity info = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
        // The version name is shown at once, before any reply.
        assertEquals("V1.0", ((TextView) info.findViewById(R.id.tv_version)).getText().toString());
        View update = info.findViewById(R.id.bt_app_updata);
        // The button shows only after the check finds a newer version.
        Backend.waitUntil(() -> update.getVisibility() == View.VISIBLE);

        update.performClick();
        // Exactly one showing dialog holds the progress bar, so one click opens one download
        // dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.mpg_donwnload_show) != null).count());
        installed(info);
    }

    @Test
    public void aFailedDownloadClosesItsDialogOnBothScreens() throws Exception {
        serverVersion("2");
        // The original text is kept so that the finally block can write it back.
        File data = new File(Backend.get().dataDir, "version.json");
        String json = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
        // Points the download at a name the server has no file for.
        Files.write(data.toPath(), json.replace("qusheng_1.1.apk", "missing.apk").getBytes(StandardCharsets.UTF_8));
        try {
            VersionInfoActivity info = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
            View update = info.findViewById(R.id.bt_app_updata);
            Backend.waitUntil(() -> update.getVisibility() == View.VISIBLE);
            update.performClick();
            Backend.waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
            // The download dialog is closed after the failure.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());

            // Cleared so the second wait cannot pass on the first screen's toast.
            ShadowToast.reset();
            Robolectric.buildActivity(HomeActivity.class).setup();
            Backend.waitUntil(() -> updateDialog() != null);
            updateDialog().findViewById(R.id.btn_pos).performClick();
            Backend.waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // The @After resets only versionNo, so the whole file is restored here.
            Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The download dialog's bar reaches 100 and the installer is opened on the downloaded APK. */
    private static void installed(Activity activity) throws Exception {
        // A one-element array lets the lambda hand the intent out.
        Intent[] install = new Intent[1];
        Backend.waitUntil(() -> {
            // Taking intents off the queue skips any that were started before the install one.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) {
                install[0] = started;
            }
            return install[0] != null;
        });
        assertEquals(APK, install[0].getType());
        // The latest dialog is the download dialog.
        MiNiProgressBar bar = (MiNiProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.mpg_donwnload_show);
        assertEquals(100, bar.getProgress());
        // The APK's file name is the last segment of the intent's data URI.
        File apk = new File(MyFileUtil.DIR_APK, install[0].getData().getLastPathSegment());
        // A size equal to the served APK shows that the whole file was written.
        assertEquals(Files.size(new File(Backend.get().dataDir, "files/qusheng_1.1.apk").toPath()), apk.length());
    }
}
