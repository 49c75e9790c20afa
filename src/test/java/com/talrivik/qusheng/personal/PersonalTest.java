/*
 * Exercises the personal-centre screens against the test backend. login() creates a user in the
 * backend's store and installs a matching app user. Each test then builds activities with
 * Robolectric, clicks through them and follows the intents they record. Network work is awaited
 * with Backend.waitUntil while the main looper is idled, and results are checked both on screen
 * and on the store's Store.User record. Robolectric records started activities rather than
 * launching them, so each next screen is built by hand from the intent the previous one produced.
 */
package com.talrivik.qusheng.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.Gson;
import com.talrivik.qusheng.Backend;
import com.talrivik.qusheng.R;
import com.talrivik.qusheng.module.base.BaseApplication;
import com.talrivik.qusheng.module.entry.User;
import com.talrivik.qusheng.module.img_select.crop.CropImageActivity;
import com.talrivik.qusheng.module.ui.personal.AboutUsActivity;
import com.talrivik.qusheng.module.ui.personal.BindNewPhoneActivity;
import com.talrivik.qusheng.module.ui.personal.BindPhoneResultActivity;
import com.talrivik.qusheng.module.ui.personal.BindingOtherActivity;
import com.talrivik.qusheng.module.ui.personal.ChangeNewPhoneActivity;
import com.talrivik.qusheng.module.ui.personal.CheckPhoneActivity;
import com.talrivik.qusheng.module.ui.personal.MagicalSoundActivity;
import com.talrivik.qusheng.module.ui.personal.MyMagicalSoundActivity;
import com.talrivik.qusheng.module.ui.personal.PaySoundActivity;
import com.talrivik.qusheng.module.ui.personal.PersonalActivity;
import com.talrivik.qusheng.module.ui.sound.view.RoundProgressBar;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.BackendServer;
import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    /**
     * Suffix of the next phone number, raised on each login so every created user gets its own
     * number: 13900005000, then 13900005001.
     */
    private static int nextPhone = 5000;

    /** A user made on the server, with its platform ids, logged in on the app. */
    private static Store.User login(String weix, String qq) throws Exception {
        // The test later reads fields of this returned record, such as weix and imgHeadUrl, to see
        // what the server changed.
        Store.User su = Backend.get().store.add("1390000" + nextPhone++, "abc123");
        su.weix = weix;
        su.qq = qq;
        // The app's User is made by writing the record with the server's Gson and reading it back
        // with a plain one, so both sides must use matching field names.
        User user = new Gson().fromJson(BackendServer.GSON.toJson(su), User.class);
        ((BaseApplication) RuntimeEnvironment.getApplication()).setUser(user);
        return su;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Intent started(Activity from, Class<?> screen) {
        // getNextStartedActivity consumes the recorded intent, and the class check gives a clear
        // error if a different screen was opened.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void albumImageIsCroppedToA200SquareShownAndUploaded() throws Exception {
        // Both platform ids are empty; only the avatar matters in this test.
        Store.User su = login("", "");
        // The storage permission is granted before the screen is built, so the test does not
        // depend on a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();

        personal.findViewById(R.id.self_image_set).performClick();
        // The latest dialog is the choice sheet, and its first child is the album entry.
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sheet_items);
        assertEquals("手机相册", ((TextView) sheet.getChildAt(0)).getText().toString());
        sheet.getChildAt(0).performClick();
        // The album request is only recorded, so the test supplies its answer itself below.
        Intent pick = shadowOf(personal).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // the album hands back a 300x200 picture: red side bands, green 200x200 middle
        BufferedImage photo = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                // Columns below 50 and from 250 on are red, leaving columns 50..249 green. A
                // centred 200x200 square of this 300x200 picture is therefore all green.
                photo.setRGB(x, y, x < 50 || x >= 250 ? 0xFF0000 : 0x00FF00);
            }
        }
        // It is written as a real PNG in the app's cache dir so the app can decode it from the
        // file URI.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        ImageIO.write(photo, "png", file);
        shadowOf(personal).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        // The album result leads to the crop screen, built here from its intent.
        Intent crop = started(personal, CropImageActivity.class);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // back_next_left confirms the crop and sets the activity's result, which is then handed
        // back to the personal screen.
        cropper.findViewById(R.id.back_next_left).performClick();
        ShadowActivity shadowCropper = shadowOf(cropper);
        assertEquals(Activity.RESULT_OK, shadowCropper.getResultCode());
        shadowOf(personal).receiveResult(crop, shadowCropper.getResultCode(), shadowCropper.getResultIntent());

        // The avatar shown on screen is the cropped bitmap, 200 by 200.
        Bitmap shown = ((BitmapDrawable) ((ImageView) personal.findViewById(R.id.self_head_icom)).getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        assertEquals(200, shown.getHeight());
        // Polled while idling the main looper so the upload's main-thread callbacks can run. The
        // wait ends once the store and the app's current user hold the same non-empty URL.
        Backend.waitUntil(() -> {
            idle(100);
            return !su.imgHeadUrl.isEmpty() && su.imgHeadUrl.equals(BaseApplication.getCurrentUser().getImgHeadUrl());
        });
        // The stored file is named by the URL's last path segment, under the backend's files
        // directory.
        String name = su.imgHeadUrl.substring(su.imgHeadUrl.lastIndexOf('/') + 1);
        BufferedImage uploaded = ImageIO.read(new File(Backend.get().dataDir, "files/" + name));
        assertEquals(200, uploaded.getWidth());
        assertEquals(200, uploaded.getHeight());
        // Both corners of the uploaded image are green, so the crop took the middle; a side band
        // would show red at a corner. The 0xFFFFFF mask drops the alpha byte that getRGB includes.
        assertEquals(0x00FF00, uploaded.getRGB(0, 0) & 0xFFFFFF);
        assertEquals(0x00FF00, uploaded.getRGB(199, 199) & 0xFFFFFF);

        // a new personal centre loads the uploaded avatar, not the default icon
        ImageView head = (ImageView) Robolectric.buildActivity(PersonalActivity.class).setup().get().findViewById(R.id.self_head_icom);
        // Glide loads asynchronously. getCurrent() gives the drawable actually in use, which must
        // be a loaded Glide bitmap rather than a default icon.
        Backend.waitUntil(() -> head.getDrawable() != null && head.getDrawable().getCurrent() instanceof GlideBitmapDrawable);
    }

    @Test
    public void unboundPlatformBindsWithTheProfileAndBoundOneUnbinds() throws Exception {
        // Only qq is set, so WeChat shows 立即绑定 and QQ shows 取消绑定.
        Store.User su = login("", "qq-open-1");
        BindingOtherActivity binding = Robolectric.buildActivity(BindingOtherActivity.class).setup().get();
        assertEquals("立即绑定", text(binding, R.id.weixin_chang));
        assertEquals("取消绑定", text(binding, R.id.qq_chang));

        // Clicking WeChat here ends only in the get fail toast; the profile is then delivered by
        // hand below.
        binding.findViewById(R.id.personal_user_edit_weixin).performClick();
        idle(0);
        assertEquals("get fail", ShadowToast.getTextOfLatestToast());
        // the platform's sign-in answers with a profile
        Map<String, String> profile = new HashMap<>();
        profile.put("unionid", "wx-union-7");
        profile.put("nickname", "小明");
        profile.put("headimgurl", "http://img.example/7.png");
        profile.put("city", "深圳");
        profile.put("gender", "男");
        profile.put("expires_in", "7200");
        // The activity's private listener is fetched by reflection and called with the profile, as
        // after a completed sign-in.
        UMAuthListener listener = ReflectionHelpers.getField(binding, "umAuthListener");
        listener.onComplete(SHARE_MEDIA.WEIXIN, 2, profile);
        // Waits until the button text flips. The store's weix then holds the unionid from the
        // profile.
        Backend.waitUntil(() -> {
            idle(200);
            return "取消绑定".equals(text(binding, R.id.weixin_chang));
        });
        assertEquals("wx-union-7", su.weix);

        // Clicking a bound platform unbinds it without any sign-in, which clears qq on the server.
        binding.findViewById(R.id.personal_user_edit_qq).performClick();
        Backend.waitUntil(() -> {
            idle(200);
            return "立即绑定".equals(text(binding, R.id.qq_chang));
        });
        assertEquals("", su.qq);
    }

    private static BindNewPhoneActivity phoneEntered(String phone, String password) {
        BindNewPhoneActivity bind = Robolectric.buildActivity(BindNewPhoneActivity.class).setup().get();
        EditText number = (EditText) bind.findViewById(R.id.bind_new_phone_number);
        EditText pw = (EditText) bind.findViewById(R.id.bind_new_phone_password);
        // Each field takes focus before its text is set, in the order a user would type, and
        // callers read the button states afterwards.
        number.requestFocus();
        number.setText(phone);
        pw.requestFocus();
        pw.setText(password);
        return bind;
    }

    @Test
    public void phoneBindingLeadsToTheMaskedNumberAndThroughTheChangeScreens() {
        // Seven digits and no password leave both the code and the finish buttons unclickable.
        BindNewPhoneActivity wrong = phoneEntered("1381234", "");
        assertFalse(wrong.findViewById(R.id.bind_new_phone_get_code).isClickable());
        assertFalse(wrong.findViewById(R.id.bind_new_phone_finish).isClickable());

        BindNewPhoneActivity bind = phoneEntered("13812345678", "abc123");
        assertTrue(bind.findViewById(R.id.bind_new_phone_get_code).isClickable());
        assertTrue(bind.findViewById(R.id.bind_new_phone_finish).isClickable());
        // Clicking finish and then idling for 2 s leads to the result screen.
        bind.findViewById(R.id.bind_new_phone_finish).performClick();
        idle(2000);
        Intent result = started(bind, BindPhoneResultActivity.class);
        BindPhoneResultActivity shown = Robolectric.buildActivity(BindPhoneResultActivity.class, result).setup().get();
        // The middle four digits are masked, so 13812345678 becomes 138****5678.
        assertEquals("138****5678", text(shown, R.id.bind_phone_number));

        // The chain runs change, then check, then new number, then result again; each screen is
        // built from the intent the previous one started.
        shown.findViewById(R.id.bind_phone_change).performClick();
        Intent check = started(shown, CheckPhoneActivity.class);
        CheckPhoneActivity checking = Robolectric.buildActivity(CheckPhoneActivity.class, check).setup().get();
        checking.findViewById(R.id.bind_phone_change_next).performClick();
        Intent change = started(checking, ChangeNewPhoneActivity.class);
        ChangeNewPhoneActivity changing = Robolectric.buildActivity(ChangeNewPhoneActivity.class, change).setup().get();
        changing.findViewById(R.id.bind_phone_change_finish).performClick();
        idle(2000);
        Intent back = started(changing, BindPhoneResultActivity.class);
        // Building the last screen only shows that it starts from that intent without throwing.
        Robolectric.buildActivity(BindPhoneResultActivity.class, back).setup();
    }

    @Test
    public void passwordOfDigitsOnlyIsRefused() {
        // The number is a valid eleven digits, so the refusal can only come from the password.
        BindNewPhoneActivity bind = phoneEntered("13812345678", "123456");
        bind.findViewById(R.id.bind_new_phone_finish).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) alert.findViewById(R.id.txt_msg)).getText().toString().startsWith("您输入的密码不符合规则"));
        // 2.5 s of idling is longer than the 2 s the successful case waits, and still nothing is
        // started.
        idle(2500);
        assertNull(shadowOf(bind).getNextStartedActivity());
    }

    @Test
    public void myMagicSoundsLeadToPreviewAndPay() {
        // The screen opens on its empty view with the list hidden, and my_magical_try leads to the
        // catalogue.
        MyMagicalSoundActivity mine = Robolectric.buildActivity(MyMagicalSoundActivity.class).setup().get();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.my_magical_no_datas).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.my_magicla_listview).getVisibility());
        mine.findViewById(R.id.my_magical_try).performClick();

        Intent list = started(mine, MagicalSoundActivity.class);
        // visible() attaches the window so the ListView lays out its rows; without it getChildAt
        // would return null.
        MagicalSoundActivity magical = Robolectric.buildActivity(MagicalSoundActivity.class, list).setup().visible().get();
        ListView rows = (ListView) magical.findViewById(R.id.magical_listview);
        // Playing row 0 shows its progress ring, and the value keeps rising between the two
        // checks.
        rows.getChildAt(0).findViewById(R.id.item_magical_state).performClick();
        idle(1200);
        RoundProgressBar ring = (RoundProgressBar) rows.getChildAt(0).findViewById(R.id.item_magical_rpb);
        assertEquals(View.VISIBLE, ring.getVisibility());
        int progress = ring.getProgress();
        assertTrue(progress > 0);
        idle(1000);
        // The ring is read again from the row in case the row was redrawn in between.
        assertTrue(((RoundProgressBar) rows.getChildAt(0).findViewById(R.id.item_magical_rpb)).getProgress() > progress);

        // The tag of row 2 starts nothing, while the tag of row 0 reads 购买 and opens the pay
        // screen.
        rows.getChildAt(2).findViewById(R.id.item_magical_tag).performClick();
        assertNull(shadowOf(magical).getNextStartedActivity());
        TextView buy = (TextView) rows.getChildAt(0).findViewById(R.id.item_magical_tag);
        assertEquals("购买", buy.getText().toString());
        buy.performClick();
        Intent payIntent = started(magical, PaySoundActivity.class);
        PaySoundActivity pay = Robolectric.buildActivity(PaySoundActivity.class, payIntent).setup().get();
        // The pay button stays unclickable until a payment method is chosen.
        assertFalse(pay.findViewById(R.id.my_magical_try).isClickable());
        pay.findViewById(R.id.pay_zhifubao_rb).performClick();
        assertTrue(pay.findViewById(R.id.my_magical_try).isClickable());
    }

    @Test
    public void aboutUsOpensAndHelpShowsItsTip() throws Exception {
        login("", "");
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // Help only shows a toast, so idle(0) runs the posted work before the toast text is read.
        personal.findViewById(R.id.ll_self_app_help).performClick();
        idle(0);
        assertEquals("使用帮助", ShadowToast.getTextOfLatestToast());
        personal.findViewById(R.id.ll_self_about_us).performClick();
        // About opens its own screen, with its title in center_text and its version in
        // about_us_version.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, started(personal, AboutUsActivity.class)).setup().get();
        assertEquals("关于我们", text(about, R.id.center_text));
        assertEquals("V1.0", text(about, R.id.about_us_version));
    }
}
