/*
 * Checks the splash's routing and Home's tabs and back key. afterWelcome launches WelcomeActivity
 * as the launcher would and reports which screen it starts. With no saved user, that is the login
 * screen; once a user known to the server is saved locally, it is Home. The tab test clicks the
 * bottom buttons, runs the looper so fragment changes apply, checks which page is visible, then
 * presses back twice.
 */
package com.talrivik.qusheng.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.talrivik.qusheng.Backend;
import com.talrivik.qusheng.R;
import com.talrivik.qusheng.common.utils.SharedPrefManager;
import com.talrivik.qusheng.module.WelcomeActivity;
import com.talrivik.qusheng.module.entry.User;
import com.talrivik.qusheng.module.ui.home.FragmentQuSheng;
import com.talrivik.qusheng.module.ui.home.FragmentSound;
import com.talrivik.qusheng.module.ui.home.FragmentStore;
import com.talrivik.qusheng.module.ui.home.HomeActivity;
import com.talrivik.qusheng.module.ui.loginauth.LoginAuthActivity;

import backend.Store;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void backend() throws Exception {
        // Started before any screen, so the splash's auto-login finds the server.
        Backend.get();
    }

    @Test
    public void welcomeOpensLoginOrAutoLogsInASavedUser() throws Exception {
        // Clearing the singleton leaves no saved user, so the splash must open login.
        ReflectionHelpers.setStaticField(SharedPrefManager.class, "instance", null);
        assertEquals(LoginAuthActivity.class.getName(), afterWelcome());

        Store.User user = Backend.get().store.add("13700000009", "abc123");
        // A saved user carrying only the server's id is enough for the splash to open Home.
        SharedPrefManager.getInstance().saveUserToLocal(User.objectFromData("{\"data\":{\"id\":\"" + user.id + "\"}}", "data"));
        assertEquals(HomeActivity.class.getName(), afterWelcome());
    }

    /** Launches the splash and gives the class of the screen it opens after a second, running the main looper's clock; the splash finishes. */
    private static String afterWelcome() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Taken before the build, so the one-second check covers the whole splash.
        long launched = System.currentTimeMillis();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Backend.waitUntil(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(welcome).peekNextStartedActivity() != null;
        });
        // The next screen may not come earlier than a second after launch.
        assertTrue(System.currentTimeMillis() - launched >= 1000);
        // The splash finishes itself after starting the next screen.
        Backend.waitUntil(welcome::isFinishing);
        return shadowOf(welcome).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabsSwitchPagesAndBackReturnsToTheFirst() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first tab's page shows on start.
        assertTrue(page(home, FragmentQuSheng.class).isVisible());

        home.findViewById(R.id.homeactivity_sound).performClick();
        // Runs the posted fragment transaction before visibility is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page(home, FragmentSound.class).isVisible());
        assertFalse(page(home, FragmentQuSheng.class).isVisible());

        home.findViewById(R.id.homeactivity_store).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment store = page(home, FragmentStore.class);
        assertTrue(store.isVisible());
        assertFalse(page(home, FragmentSound.class).isVisible());
        // The store page shows only the store_coming text.
        assertEquals(home.getString(R.string.store_coming), text(store));

        // Back from another tab returns to the first page without finishing the activity.
        back(home);
        assertTrue(page(home, FragmentQuSheng.class).isVisible());
        assertFalse(store.isVisible());
        assertFalse(home.isFinishing());

        // Back on the first page only shows the exit notice, and the activity stays.
        back(home);
        assertEquals(home.getString(R.string.exit_notice), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    private static void back(HomeActivity home) {
        // onKeyDown is called directly, where the activity handles back.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Fragment page(HomeActivity home, Class<? extends Fragment> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        // Failing with the class name shows which page was never added.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(Fragment store) {
        android.view.ViewGroup root = (android.view.ViewGroup) store.getView();
        // Reads the second child of the fragment's root, which the store layout must keep as its
        // TextView.
        return ((TextView) root.getChildAt(1)).getText().toString();
    }
}
