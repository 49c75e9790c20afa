/*
 * Drives the home screen's sound-card panel end to end against a simulated card. SoundCard, from
 * this package, opens or reopens HomeActivity and hands back the connected GATT and its notifying
 * characteristic. The tests feed card replies through the GATT callback and read the bytes the app
 * last wrote. Every check after connect() follows the same order: act on a view or send a reply,
 * advance the paused main looper with idle(), then compare sent() with a frame built by frame().
 * App singletons are cleared before and after each test, so only data the app keeps outside those
 * instances carries over.
 */
package com.talrivik.qusheng.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrivik.qusheng.EffectManager;
import com.talrivik.qusheng.R;
import com.talrivik.qusheng.common.utils.HexUtils;
import com.talrivik.qusheng.common.utils.SharedPrefManager;
import com.talrivik.qusheng.module.bluetooth.BleManager;
import com.talrivik.qusheng.module.ui.home.FragmentQuSheng;
import com.talrivik.qusheng.module.ui.home.HomeActivity;
import com.talrivik.qusheng.module.ui.home.SoundActivity;
import com.talrivik.qusheng.module.ui.home.adapter.SoundAdapter;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The sound-card panel of HomeActivity with the card played through Robolectric's Bluetooth
 * shadows: found by the scan, connected, its services ae00/ae01/ae02 discovered, its replies
 * notified on ae02 and the bytes the app writes on ae01 read back.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundCardTest {

    /**
     * The home screen under test; show() replaces it whenever a test opens a new one.
     */
    private HomeActivity home;
    /**
     * Root view of the FragmentQuSheng in home; every view(), cell() and grid() lookup searches
     * only inside it.
     */
    private View panel;
    /**
     * Set by connect(). Its shadow is where written bytes are read back and where disconnections
     * are announced.
     */
    private BluetoothGatt gatt;
    /**
     * Set by connect(); reply() loads a frame into it before passing it to the callback.
     */
    private BluetoothGattCharacteristic notifier;

    @Before
    public void startHome() {
        // Cleared before the activity is built, so the new HomeActivity does not pick up managers
        // left by an earlier test.
        resetSingletons();
        show(SoundCard.startHome());
    }

    /** Takes the sound-card panel of this home screen. */
    private void show(HomeActivity opened) {
        home = opened;
        // If several fragments match, the last one listed wins; if none matches, panel keeps its
        // earlier value.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentQuSheng) {
                panel = f.getView();
            }
        }
    }

    @After
    public void restore() {
        // Cleared again here so nothing this test left in them reaches whatever runs next in the
        // same sandbox.
        resetSingletons();
    }

    /** The app's singletons outlive a test in Robolectric's sandbox. */
    private static void resetSingletons() {
        // ReflectionHelpers throws when the named static field does not exist, so a renamed
        // instance field makes setup fail here.
        ReflectionHelpers.setStaticField(BleManager.class, "instance", null);
        ReflectionHelpers.setStaticField(EffectManager.class, "instance", null);
        ReflectionHelpers.setStaticField(SharedPrefManager.class, "instance", null);
    }

    @Test
    public void linkConnectsTheCardReadsItsStateAndShowsADrop() {
        connect();
        // Notifications on ae02 are turned on through its CCC descriptor.
        assertEquals("0100", sent());
        // 100 ms after connecting, the panel has swapped its no-device view for the controls.
        idle(100);
        assertEquals(View.VISIBLE, view(R.id.sll_home_all).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_no_device).getVisibility());

        // The status query starts only after about 2 s. Tracing frame(0x08, 0x11, 0x11): the
        // length byte is 1, the sum is 0x08+0x11+0x11 = 0x2A, adding 1 gives 0x2B, and 0x100 -
        // 0x2B = 0xD5, which gives 55AA01081111D5.
        idle(2000);
        assertEquals("55AA01081111D5", sent());
        // Each reply is answered by the query for the next command, 0x11 through 0x15. If a reply
        // is not accepted, the chain stops and the next sent() still shows the previous query.
        reply(0x11, 1, 30, 40, 50, 60, 3, 4, 5, 6, 7);
        assertEquals(hex(frame(0x08, 0x12, 0x11)), sent());
        reply(0x12, 0, 2, 3, 1);
        assertEquals(hex(frame(0x08, 0x13, 0x11)), sent());
        reply(0x13, 2, 1, 2, 3, 4, 5, 6, 7);
        assertEquals(hex(frame(0x08, 0x14, 0x11)), sent());
        reply(0x14, 1, 0, 0, 1);
        assertEquals(hex(frame(0x08, 0x15, 0x11)), sent());
        // reply(0x15, 120) sends 55 AA 01 09 15 78 followed by 0x100 - (0x09+0x15+0x78+1) = 0x69.
        reply(0x15, 120);
        // Once the chain ends, the labels, buttons and battery text show what the replies carried.
        idle(100);
        assertEquals("话筒音量30", text(R.id.tv_mic_vol));
        assertEquals("混响音量5", text(R.id.tv_reverb_vol));
        assertTrue(((CompoundButton) view(R.id.rb_ktv_effect)).isChecked());
        assertTrue(((CompoundButton) view(R.id.fragment_qusheng_rb_population)).isChecked());
        assertTrue(view(R.id.tv_free_sound2).isSelected());
        assertEquals(View.VISIBLE, view(R.id.qusheng_dodge_fl).getVisibility());
        assertEquals("100%", text(R.id.tv_device_battery));
        // One step of the dial is 2.7 degrees, so this turn takes the monitor from 50 to 51,
        // written as command 4.
        turn(view(R.id.vcv_jt_vol), 2.7f); // the monitor knob goes on from its own 50
        assertEquals(hex(frame(0x08, 4, 51)), sent());

        // A drop from the card side brings up the reconnect progress dialog.
        shadowOf(gatt).notifyDisconnection(SoundCard.ADDRESS);
        idle(100);
        ProgressDialog reconnect = (ProgressDialog) dialog(null);
        assertEquals("蓝牙已断开，正在重连", shadowOf(reconnect).getMessage());
        // At 4.9 s after the drop the controls are still shown; by 5.1 s the panel has switched to
        // the no-device view.
        idle(4800);
        assertEquals(View.VISIBLE, view(R.id.sll_home_all).getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, view(R.id.ll_no_device).getVisibility());
        assertEquals(View.GONE, view(R.id.sll_home_all).getVisibility());
    }

    @Test
    public void leavingHomeReleasesTheLinkAndANewHomeFindsTheCardAgain() {
        connect();
        SoundCard.leaveHome();
        assertTrue(shadowOf(gatt).isClosed()); // the service was unbound and closed the link
        // show() points home and panel at the new activity, so later lookups do not search the
        // finished one.
        show(SoundCard.openHome());
        idle(13000); // the first scan ends without the card, and a second one starts
        // connect() replaces gatt and notifier with the objects of the new link.
        connect();
        idle(100);
        assertEquals(View.VISIBLE, view(R.id.sll_home_all).getVisibility());

        shadowOf(gatt).notifyDisconnection(SoundCard.ADDRESS); // queues a rescan 1 s later
        // Home is left while the rescan is still pending, so the delayed task runs after the
        // service is gone. Nothing is asserted afterwards; the test fails only if that task
        // throws.
        SoundCard.leaveHome();
        idle(1000); // the rescan finds no service and does nothing
    }

    @Test
    public void controlsWriteTheFrameOfTheirParameter() {
        connect();
        idle(100);
        // Command 1 selects an effect, and the liange button writes value 2.
        view(R.id.rb_liange_effect).performClick();
        assertEquals(hex(frame(0x08, 1, 2)), sent());
        idle(100);
        // Grid cell 1 selects an effect through the same command 1, with value 4.
        cell(1).performClick();
        assertEquals(hex(frame(0x08, 1, 4)), sent());
        // Clicking the button again after the grid choice writes its frame again rather than
        // leaving the grid's value in place.
        view(R.id.rb_liange_effect).performClick();
        assertEquals(hex(frame(0x08, 1, 2)), sent());

        view(R.id.iv_reverberation).performClick();
        idle(100);
        // Six steps of 2.7 degrees each. The new value goes both to command 8 and to the label.
        turn(view(R.id.vcv_reverb_control), 6 * 2.7f); // from 1 to 7 on the 0..100 dial
        assertEquals(hex(frame(0x08, 8, 7)), sent());
        assertEquals("混响音量7", text(R.id.tv_reverb_vol));

        // The dodge switch writes command 15 followed by four 1 values.
        view(R.id.qusheng_dodge_switch).performClick();
        assertEquals(hex(frame(0x08, 15, 1, 1, 1, 1)), sent());
        ((SeekBar) view(R.id.defalut_sb3)).setProgress(100);
        // The third slider was set to 100 just before, yet the dance preset writes command 14 with
        // 1 and seven 5s, so the preset sends its own values rather than the slider's.
        view(R.id.fragment_qusheng_rb_dance).performClick();
        assertEquals(hex(frame(0x08, 14, 1, 5, 5, 5, 5, 5, 5, 5)), sent());
        // The custom preset labels the third band 10, the band whose slider was set to 100.
        view(R.id.fragment_qusheng_rb_define).performClick();
        assertEquals("10", text(R.id.tv_eq3_val));
        // tv_free_sound2 writes command 12 with 2, and tv_electronic_detail_1 writes command 11
        // with 1.
        view(R.id.tv_free_sound2).performClick();
        assertEquals(hex(frame(0x08, 12, 2)), sent());
        view(R.id.tv_electronic_detail_1).performClick();
        assertEquals(hex(frame(0x08, 11, 1)), sent());
    }

    @Test
    public void namedEffectsAreSavedRefusedTwiceDeletedAndMoreOpensTheList() {
        connect();
        idle(100);
        // save() opens the naming dialog from back_next, types the name and submits it.
        save("我的音效");
        assertTrue(EffectManager.getInstance().isContainsEffect("我的音效"));
        // The saved effect takes the cell before 更多, which stays last.
        assertEquals("我的音效", ((TextView) cell(8)).getText().toString());
        assertEquals("更多", ((TextView) cell(9)).getText().toString());

        // A second save under the same name is refused with a toast and leaves the grid at 10
        // cells.
        save("我的音效");
        assertEquals("音效名称已存在，请重新保存", ShadowToast.getTextOfLatestToast());
        assertEquals(10, grid().getAdapter().getItemCount());

        // The last written frame is kept to show that the long press writes nothing.
        String before = sent();
        SoundCard.press(cell(8)); // a long press asks to delete and selects nothing
        assertEquals(before, sent());
        // dialog(R.id.btn_pos) picks the newest showing dialog that has a confirm button, which is
        // the delete prompt.
        dialog(R.id.btn_pos).findViewById(R.id.btn_pos).performClick();
        idle(100);
        assertFalse(EffectManager.getInstance().isContainsEffect("我的音效"));
        assertEquals("更多", ((TextView) cell(8)).getText().toString());

        // With the saved effect gone, cell 8 is 更多 again. Clicking it opens SoundActivity instead
        // of writing a frame.
        cell(8).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(SoundActivity.class.getName(), more.getComponent().getClassName());
        // The list activity is built from the captured intent, and its grid holds 15 entries.
        SoundActivity list = Robolectric.buildActivity(SoundActivity.class, more).setup().get();
        assertEquals(15, ((RecyclerView) list.findViewById(R.id.rlv_all_sound)).getAdapter().getItemCount());

        // startHome() resets EffectManager and SharedPrefManager, yet the new panel still lists
        // the name, so saved names are kept outside those instances.
        save("我的音效");
        startHome(); // a new panel lists the names saved before
        assertEquals("我的音效", ((SoundAdapter) grid().getAdapter()).getItem(8).getName());
    }

    private void connect() {
        // Both values are fetched again on every call, because a new home screen makes a new link.
        notifier = SoundCard.connect();
        gatt = SoundCard.gatt();
    }

    /** A reply of the card: 55 AA, length, 09, command, values, checksum, notified on ae02. */
    private void reply(int cmd, int... values) {
        // The payload has two slots more than the values: 09 marks a reply, then cmd. For example,
        // reply(0x12, 0, 2, 3, 1) builds 09 12 00 02 03 01.
        int[] payload = new int[values.length + 2];
        payload[0] = 0x09;
        payload[1] = cmd;
        System.arraycopy(values, 0, payload, 2, values.length);
        byte[] bytes = frame(payload);
        // The frame is stored on the characteristic and also passed as the byte argument, so the
        // app sees the same bytes whichever of the two it reads.
        notifier.setValue(bytes);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notifier, bytes);
    }

    /** The card's frame around a payload; its checksum is 0x100 minus (sum + length - 2). */
    static byte[] frame(int... payload) {
        // The frame is four bytes longer than the payload: 55, AA, the length byte and the
        // checksum.
        byte[] f = new byte[payload.length + 4];
        f[0] = 0x55;
        f[1] = (byte) 0xAA;
        // The length leaves out the leading 08 or 09 and the command byte, so a single value gives
        // 1.
        f[2] = (byte) (payload.length - 2);
        int sum = 0;
        for (int i = 0; i < payload.length; i++) {
            f[3 + i] = (byte) payload[i];
            sum += payload[i];
        }
        // The cast keeps the low eight bits. If sum plus length passed 0x100, the difference would
        // be negative, and the cast would still give the right byte: 0x100 - 0x105 = -5, stored as
        // 0xFB.
        f[f.length - 1] = (byte) (0x100 - (sum + payload.length - 2));
        return f;
    }

    private String sent() {
        // Only the newest write is returned. An action that writes nothing therefore leaves the
        // previous frame here, and each check must come straight after the action it tests.
        return hex(shadowOf(gatt).getLatestWrittenBytes());
    }

    private void save(String name) {
        // The idle after submitting lets the grid refresh before the caller reads it.
        view(R.id.back_next).performClick();
        Dialog d = dialog(R.id.et_save_name);
        ((EditText) d.findViewById(R.id.et_save_name)).setText(name);
        d.findViewById(R.id.btn_save_submit).performClick();
        idle(100);
    }

    /** The newest showing dialog holding the view (or a progress dialog for null). */
    private static Dialog dialog(Integer id) {
        // The list is walked from the end so the newest dialog wins, and dismissed dialogs are
        // skipped by isShowing(). A null id asks for the ProgressDialog instead of a view.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && (id == null ? d instanceof ProgressDialog : d.findViewById(id) != null)) {
                return d;
            }
        }
        throw new AssertionError("no dialog");
    }

    /** A finger lands on the dial's right edge and turns clockwise by the angle. */
    private static void turn(View knob, float degrees) {
        // The radius is cx, the dial's half width, for both axes. The finger starts at angle 0,
        // the point (2·cx, cy), and moves to the given angle; with screen y growing downward this
        // is clockwise. For example, 90 degrees lands at (cx, cy + cx).
        float cx = knob.getWidth() / 2f, cy = knob.getHeight() / 2f;
        double a = Math.toRadians(degrees);
        float x = cx + cx * (float) Math.cos(a), y = cy + cx * (float) Math.sin(a);
        // Down, one move, then up, with rising event times, so the knob sees a single drag from
        // the start point to the end point.
        knob.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2 * cx, cy, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    private RecyclerView grid() {
        return (RecyclerView) view(R.id.rlv_all_sound);
    }

    private View cell(int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, such
        // as one scrolled away. The assertion reports that clearly instead of letting a
        // NullPointerException follow.
        RecyclerView.ViewHolder holder = grid().findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    private View view(int id) {
        return panel.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static String hex(byte[] bytes) {
        // The expected strings are compared against this output, so they follow HexUtils' format,
        // such as 55AA01081111D5.
        return HexUtils.ByteArrToHex(bytes);
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs every task that falls due,
        // which is how the tests step through the app's delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
