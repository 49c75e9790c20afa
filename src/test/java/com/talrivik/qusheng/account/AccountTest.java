/*
 * Drives the account screens end to end against the shared BackendServer. A test sets up
 * LoginAuthActivity, types into fields, clicks, and follows each started intent into the next
 * screen. It checks toasts, dialogs, the locally saved user and the server's Store. The server is
 * never reset between tests, so each test uses its own phone number. Replies arrive through the
 * main looper, so every wait goes through await, which advances the looper's clock while polling.
 */
package com.talrivik.qusheng.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.talrivik.qusheng.Backend;
import com.talrivik.qusheng.R;
import com.talrivik.qusheng.common.utils.SharedPrefManager;
import com.talrivik.qusheng.module.entry.User;
import com.talrivik.qusheng.module.ui.home.HomeActivity;
import com.talrivik.qusheng.module.ui.loginauth.ForgetpwdActivity;
import com.talrivik.qusheng.module.ui.loginauth.LoginAuthActivity;
import com.talrivik.qusheng.module.ui.loginauth.NewPwdCheckActivity;
import com.talrivik.qusheng.module.ui.loginauth.RegisterPhoneActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Login, register and forgotten password, through the screens as the app joins them, against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Shared with every other test in the run; its store keeps users and SMS codes across tests.
     */
    private BackendServer server;

    @Before
    public void backend() throws Exception {
        // Started once for the whole JVM, by whichever test comes first.
        server = Backend.get();
        // SharedPrefManager keeps the preferences of an earlier test's application.
        ReflectionHelpers.setStaticField(SharedPrefManager.class, "instance", null);
    }

    @Test
    public void loginShowsTheServersRefusalThenLogsInAndOpensHome() throws Exception {
        // Created directly in the server's store; its id is what the saved user must carry after
        // login.
        Store.User user = server.store.add("13700000001", "abc123");
        LoginAuthActivity login = Robolectric.setupActivity(LoginAuthActivity.class);

        // Wrong password first: the refusal must come from the server as a toast and must open no
        // screen.
        login(login, "13700000001", "abc999");
        waitToast("密码错误");
        assertNull(shadowOf(login).peekNextStartedActivity());

        login(login, "13700000001", "abc123");
        waitStarted(login, HomeActivity.class);
        // The login screen finishes itself once Home is started.
        assertTrue(login.isFinishing());
        User saved = SharedPrefManager.getInstance().getUserFromLocal();
        assertEquals(user.id, saved.getId());
        assertEquals("13700000001", saved.getPhone());
        // A non-null cached person set shows that more of the login reply was kept than the user
        // alone.
        assertNotNull(SharedPrefManager.getInstance().getCacheApiPersonSet());
    }

    @Test
    public void loginRefusesEmptyPhoneMalformedPhoneAndEmptyPasswordBeforeAnyRequest() {
        LoginAuthActivity login = Robolectric.setupActivity(LoginAuthActivity.class);
        // Nothing is prefilled on a fresh login screen.
        assertEquals("", ((EditText) login.findViewById(R.id.login_phone)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.login_pdw)).getText().toString());

        login(login, "", "abc123");
        assertEquals("账号未填写完成。", ShadowToast.getTextOfLatestToast());

        // Five digits is not a phone number, and this case shows a dialog with phone_error instead
        // of a toast.
        login(login, "12345", "abc123");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(login.getString(R.string.phone_error), ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        // Dismissed so the later checks start with no dialog open.
        dialog.dismiss();

        // A password made only of spaces counts as empty.
        login(login, "13700000002", "  ");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        // No ProgressDialog among the shown dialogs means none of the three attempts reached a
        // request.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog);
        }
        // Two seconds of looper time for any delayed work, after which still no screen may have
        // been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void registerSendsTheCodeCountsDownAndWithTheSentCodeLogsIn() throws Exception {
        LoginAuthActivity login = Robolectric.setupActivity(LoginAuthActivity.class);
        login.findViewById(R.id.login_register).performClick();
        RegisterPhoneActivity register = follow(login, RegisterPhoneActivity.class);
        final TextView getCode = (TextView) register.findViewById(R.id.tv_login_get_yzm);

        type(register, R.id.login_phone, "13700000003");
        getCode.performClick();
        // The button text leaves yzm_send once the server has accepted the request and the
        // countdown has begun.
        await(() -> !getCode.getText().toString().equals(register.getString(R.string.yzm_send)));
        // The first tick already shows 59 seconds left.
        assertEquals("59秒", getCode.getText().toString());
        // The code is read from the server's store, where an SMS would have delivered it.
        String code = server.store.smsCodes.get("13700000003");
        // After 59 more seconds of looper time the countdown is over, and the button reads
        // yzm_send again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(register.getString(R.string.yzm_send), getCode.getText().toString());

        type(register, R.id.login_phone_pwd, "abc123");
        // Changes only the first digit, so the code is surely wrong: 4821 becomes 1821, and 1234
        // becomes 2234.
        type(register, R.id.login_phone_yzm, code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
        register.findViewById(R.id.bt_chang_done).performClick();
        waitToast("验证码错误");
        // A wrong code must leave no user behind on the server.
        assertNull(server.store.byPhone("13700000003"));

        type(register, R.id.login_phone_yzm, code);
        register.findViewById(R.id.bt_chang_done).performClick();
        waitStarted(register, HomeActivity.class);
        Store.User user = server.store.byPhone("13700000003");
        // The server stores the password exactly as typed.
        assertEquals("abc123", user.password);
        assertEquals(user.id, SharedPrefManager.getInstance().getUserFromLocal().getId());
    }

    @Test
    public void forgottenPasswordSetsTheNewOneAndLogsInWithIt() throws Exception {
        Store.User user = server.store.add("13700000004", "old123");
        LoginAuthActivity login = Robolectric.setupActivity(LoginAuthActivity.class);
        login.findViewById(R.id.login_forgetpwd).performClick();
        ForgetpwdActivity forget = follow(login, ForgetpwdActivity.class);

        type(forget, R.id.login_phone, "13700000004");
        forget.findViewById(R.id.tv_login_get_yzm).performClick();
        // The code exists once the server has handled the request.
        await(() -> server.store.smsCodes.containsKey("13700000004"));
        type(forget, R.id.login_phone_yzm, server.store.smsCodes.get("13700000004"));
        forget.findViewById(R.id.bt_chang_done).performClick();
        // A correct code moves on to NewPwdCheckActivity, whose title names the phone.
        NewPwdCheckActivity newPwd = follow(forget, NewPwdCheckActivity.class);
        assertTrue(((TextView) newPwd.findViewById(R.id.tv_show_title)).getText().toString().contains("13700000004"));

        // On this screen, the field with id login_phone_yzm takes the new password.
        type(newPwd, R.id.login_phone_yzm, "new456");
        newPwd.findViewById(R.id.bt_chang_done).performClick();
        waitStarted(newPwd, HomeActivity.class);
        assertEquals(user.id, SharedPrefManager.getInstance().getUserFromLocal().getId());

        LoginAuthActivity again = Robolectric.setupActivity(LoginAuthActivity.class);
        // The old password being refused shows that the change reached the server.
        login(again, "13700000004", "old123");
        waitToast("密码错误");
    }

    private static void login(LoginAuthActivity login, String phone, String pwd) {
        type(login, R.id.login_phone, phone);
        type(login, R.id.login_pdw, pwd);
        login.findViewById(R.id.bt_login_login).performClick();
    }

    /**
     * setText replaces whatever the field held.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Starts the screen that from asked for, with its intent. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Taking the intent off the queue lets the next follow see the next one, and building the
        // screen with it passes its extras on.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Peeks while waiting, so the intent stays queued, then takes it for the class check.
     */
    private static void waitStarted(Activity from, Class<?> type) throws InterruptedException {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        assertEquals(type.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static void waitToast(String text) throws InterruptedException {
        // Only the latest toast is compared, so an older matching toast followed by another one
        // does not satisfy the wait.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the condition while the main looper's clock moves on, for the delayed messages. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Each poll pushes the clock on by 100 ms; Backend.waitUntil stops after ten seconds of
        // wall time.
        Backend.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }
}
