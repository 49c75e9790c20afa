/*
 * Runs the app under Robolectric with native graphics, so views paint real pixels, from its
 * launcher entry to the screen it moves on to, saving a PNG of each. The order matters: the
 * backend is started and permissions are granted before WelcomeActivity is built. The main
 * looper's clock is then advanced until the splash starts a screen. That screen is built from the
 * recorded intent, left to run in real time, and shot together with any dialog still showing.
 */
package com.talrivik.qusheng;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.talrivik.qusheng.module.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README: mvn test -Pstart), not a test: starts the backend stand-in, launches
 * WelcomeActivity under Robolectric as the launcher does, lets it go on to the screen that its
 * login() opens, and writes a screenshot of each screen it shows to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private final File screens = new File("target/screens");

    @Test
    public void start() throws Exception {
        // Only started here, so that requests made while the screens are set up find the server
        // listening.
        Backend.get();
        screens.mkdirs();
        // The user accepts the permissions that HomeActivity asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_CONTACTS);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        shot(welcome.getWindow().getDecorView(), "1-welcome", false);

        // Auto-login's results come as delayed messages, so the main looper's clock is advanced.
        Backend.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(welcome).peekNextStartedActivity() != null;
        });
        // Unlike peek, this takes the intent off the queue.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // The class comes from the intent, so whichever screen auto-login chose is the one built,
        // and it receives the intent's extras.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        // Idling on the wall clock with sleeps lets replies from other threads arrive and be
        // handled, without pushing the looper's clock on.
        idle(3000);
        shot(screen.getWindow().getDecorView(), "2-" + type.getSimpleName(), false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            shot(dialog.getWindow().getDecorView(), "3-" + type.getSimpleName() + "-dialog", true);
        }
        System.out.println("screens written to " + screens.getAbsolutePath());
    }

    /**
     * idle runs only messages already due; the sleeps give background threads time to post more.
     */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Draws the view at 720x1280, or at its own size within that for a dialog. */
    private void shot(View root, String name, boolean dialog) throws Exception {
        int width = 720;
        int height = 1280;
        if (dialog) {
            // AT_MOST lets a dialog wrap its content within the screen. A dialog that measures 600
            // by 300 is then drawn on a 600 by 300 bitmap.
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            width = root.getMeasuredWidth();
            height = root.getMeasuredHeight();
        }
        // The second pass fixes the size, so the layout and the bitmap agree.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
