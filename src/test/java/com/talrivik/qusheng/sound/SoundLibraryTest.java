/*
 * Covers the home screen's sound tab, whose three child fragments of FragmentSound hold the common
 * grid of drag cells, the define list and the online list. Setup starts the backend, opens home
 * through SoundCard and switches to the tab. Helpers then find child fragments and lists by type
 * and id, so each check reads the views fresh after idle() has run the app's timers. Playing shows
 * a round progress ring that ticks on the main looper, and a finished download posts an OnlineBean
 * on the default EventBus. Card sounds are written to the GATT that SoundCard.connect() sets up.
 */
package com.talrivik.qusheng.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivik.qusheng.Backend;
import com.talrivik.qusheng.R;
import com.talrivik.qusheng.card.SoundCard;
import com.talrivik.qusheng.common.utils.HexUtils;
import com.talrivik.qusheng.module.entry.OnlineBean;
import com.talrivik.qusheng.module.ui.home.FragmentSound;
import com.talrivik.qusheng.module.ui.home.HomeActivity;
import com.talrivik.qusheng.module.ui.sound.PreviewSoundActivity;
import com.talrivik.qusheng.module.ui.sound.SearchLocalActivity;
import com.talrivik.qusheng.module.ui.sound.SearchSoundActivity;
import com.talrivik.qusheng.module.ui.sound.fragment.CommonSoundFragment;
import com.talrivik.qusheng.module.ui.sound.fragment.DefineSoundFragment;
import com.talrivik.qusheng.module.ui.sound.fragment.OnlineSoundFragment;
import com.talrivik.qusheng.module.ui.sound.view.FlikerProgressBar;
import com.talrivik.qusheng.module.ui.sound.view.RoundProgressBar;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundLibraryTest {

    private HomeActivity home;
    /**
     * Found in setup among home's fragments; the last match wins.
     */
    private FragmentSound sound;
    /**
     * Counts the OnlineBean events received while this test is registered on the EventBus.
     */
    private int downloads;

    @Before
    public void openSoundTab() throws Exception {
        // Backend.get() is called first so the backend exists before home and its lists load.
        Backend.get();
        home = SoundCard.startHome();
        // Switches home to the sound tab; the idle lets the fragment transaction run before the
        // search below.
        home.findViewById(R.id.homeactivity_sound).performClick();
        idle(100);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentSound) {
                sound = (FragmentSound) f;
            }
        }
    }

    @Test
    public void middleTabShowsTheThreeLists() {
        assertTrue(sound.isVisible());
        Fragment common = child(CommonSoundFragment.class);
        assertTrue(common.isVisible());
        // The common grid opens with 10 cells, with 枪声 first.
        assertEquals("枪声", dragName(grid(), 0));
        assertEquals(10, grid().getAdapter().getItemCount());

        tab(R.id.fragment_sound_define);
        assertFalse(common.isVisible());
        assertTrue(child(DefineSoundFragment.class).isVisible());
        // header + eight rows
        assertEquals(9, defineList().getAdapter().getItemCount());
        // Position 0 is the header, so the first data row is at position 1.
        assertEquals("天下第一0", text(defineList().findViewHolderForAdapterPosition(1).itemView, R.id.item_online_sound_name));

        tab(R.id.fragment_sound_online);
        assertTrue(child(OnlineSoundFragment.class).isVisible());
        // The ListView's count includes its header as well: eight rows plus one.
        assertEquals(9, onlineList().getCount());
        assertEquals("天下第一0", text(onlineRow(0), R.id.item_online_sound_name));
    }

    @Test
    public void commonGridDragsPlaysShowsProgressStopsAndDeletes() throws Exception {
        // The card link is needed because some cells write to the card instead of playing a clip.
        SoundCard.connect();
        idle(100);
        BluetoothGatt gatt = SoundCard.gatt();
        RecyclerView grid = grid();
        // a long press lifts the first cell and a drag drops it behind the second
        View from = grid.findViewHolderForAdapterPosition(0).itemView;
        View to = grid.findViewHolderForAdapterPosition(1).itemView;
        // Coordinates are in the grid's own space, and the drop point lies 70% across the second
        // cell, past its middle.
        float y = from.getTop() + from.getHeight() / 2f;
        float x0 = from.getLeft() + from.getWidth() / 2f;
        float x1 = to.getLeft() + to.getWidth() * 0.7f;
        long t = SystemClock.uptimeMillis();
        // ACTION_DOWN followed by 1 s of idling without movement becomes a long press, which lifts
        // the cell for dragging.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        idle(1000);
        // Five moves, 50 ms apart, carry the finger to the drop point in steps rather than one
        // jump.
        for (int i = 1; i <= 5; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y, 0));
            idle(50);
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y, 0));
        idle(1000);
        assertEquals("巴掌", dragName(grid, 0));
        assertEquals("枪声", dragName(grid, 1));

        // the moved 枪声 is still card sound 0
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tracing the frame: payload 08 10 00 sums to 0x18, adding length 1 gives 0x19, and 0x100
        // - 0x19 = 0xE7. The 00 is the sound's own index, unchanged by its new position.
        assertEquals("55AA01081000E7", HexUtils.ByteArrToHex(shadowOf(gatt).getLatestWrittenBytes()));
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        // 55 AA, length 1, 08 10 02, checksum
        assertEquals("55AA01081002E5", HexUtils.ByteArrToHex(shadowOf(gatt).getLatestWrittenBytes()));
        // Position 4 plays a bundled clip through the fragment's SoundPool instead of writing to
        // the card.
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        SoundPool pool = (SoundPool) ReflectionHelpers.getField(child(CommonSoundFragment.class), "mSoundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.awkard));
        idle(2300);
        // The holder is fetched again because the adapter may have redrawn the cell. After 2.3 s
        // its ring shows 5.
        RoundProgressBar ring = grid.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.item_drag_sound_rpb);
        assertEquals(View.VISIBLE, ring.getVisibility());
        assertEquals(5, ring.getProgress());

        // a second tap stops the ticks and hides the ring
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        idle(2000);
        ring = grid.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.item_drag_sound_rpb);
        assertEquals(View.GONE, ring.getVisibility());

        // the last cell plays the sixth clip
        grid.findViewHolderForAdapterPosition(9).itemView.performClick();
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.followme));
        // A second tap stops it before the grid is changed.
        grid.findViewHolderForAdapterPosition(9).itemView.performClick();
        idle(100);

        View cell = grid.findViewHolderForAdapterPosition(5).itemView;
        SoundCard.press(cell); // shows the delete icon and plays nothing
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.fi));
        View delete = cell.findViewById(R.id.common_drag_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Deleting cell 5 leaves 9 cells, and the cell after it moves up to position 5.
        delete.performClick();
        idle(100);
        assertEquals(9, grid.getAdapter().getItemCount());
        assertEquals("尴尬", dragName(grid, 4));
        assertEquals("不错哦", dragName(grid, 5));
        // the redrawn cells show no delete icon, though the deleted cell's holder is reused
        for (int i = 0; i < 9; i++) {
            assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.common_drag_delete).getVisibility());
        }
    }

    @Test
    public void defineListPlaysSwipeDeletesRecordsAndImports() throws Exception {
        tab(R.id.fragment_sound_define);
        RecyclerView list = defineList();

        // a row plays; tapping another row resets it and plays that one; a second tap pauses
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        first.findViewById(R.id.item_online_sound_state).performClick();
        // 1.6 s of playing brings the first row's ring to 4.
        idle(1600);
        RoundProgressBar ring = first.findViewById(R.id.item_online_sound_rpb);
        assertEquals(View.VISIBLE, ring.getVisibility());
        assertEquals(4, ring.getProgress());
        View second = list.findViewHolderForAdapterPosition(2).itemView;
        // Starting the second row hides the first row's ring.
        second.findViewById(R.id.item_online_sound_state).performClick();
        idle(1100);
        assertEquals(View.GONE, ring.getVisibility());
        ring = second.findViewById(R.id.item_online_sound_rpb);
        assertEquals(View.VISIBLE, ring.getVisibility());
        assertEquals(3, ring.getProgress());
        // Tapping the same button on the playing row pauses it.
        second.findViewById(R.id.item_online_sound_state).performClick();
        idle(1000);
        assertEquals(View.GONE, ring.getVisibility());

        // the last row plays too
        list.scrollToPosition(8);
        // The last row has no holder until it is laid out after the scroll.
        idle(100);
        View last = list.findViewHolderForAdapterPosition(8).itemView;
        last.findViewById(R.id.item_online_sound_state).performClick();
        idle(100);
        assertEquals(View.VISIBLE, last.findViewById(R.id.item_online_sound_rpb).getVisibility());
        last.findViewById(R.id.item_online_sound_state).performClick();
        idle(100);
        assertEquals(View.GONE, last.findViewById(R.id.item_online_sound_rpb).getVisibility());
        // it plays on out of view while the first row is started
        last.findViewById(R.id.item_online_sound_state).performClick();
        list.scrollToPosition(0);
        idle(100);
        // The holder used for row 8 may now show another row, so row 1 is fetched anew.
        first = list.findViewHolderForAdapterPosition(1).itemView;
        first.findViewById(R.id.item_online_sound_state).performClick();
        idle(600);
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_online_sound_rpb).getVisibility());

        // swipe the second row to the left and tap its 删除
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        // Swiping scrolls the row itself to the left, uncovering its delete button.
        swipeLeft(list, row);
        assertTrue(row.getScrollX() > 0);
        ((View) find((ViewGroup) row, "删除").getParent()).performClick();
        // The clickable part is the parent of the 删除 label. After the click the row is scrolled
        // back, since its view is reused, and the row below moves up.
        idle(100);
        assertEquals(0, row.getScrollX());
        assertEquals(8, list.getAdapter().getItemCount());
        // Position 2 now shows 天下第一2, the row that was below the deleted one.
        assertEquals("天下第一2", text(list.findViewHolderForAdapterPosition(2).itemView, R.id.item_online_sound_name));

        // the record button toggles the animation
        View root = child(DefineSoundFragment.class).getView();
        // The wave image's drawable is an AnimationDrawable, started and stopped by
        // fragment_define_start.
        AnimationDrawable wave = (AnimationDrawable) ((ImageView) root.findViewById(R.id.define_play_animal)).getDrawable();
        root.findViewById(R.id.fragment_define_start).performClick();
        assertTrue(wave.isRunning());
        root.findViewById(R.id.fragment_define_start).performClick();
        assertFalse(wave.isRunning());

        // 本地导入 -> SearchLocalActivity; its 下一步 works once a clip is chosen
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fragment_define_search).performClick();
        // The 本地导入 button sits in the header at position 0 and starts SearchLocalActivity.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchLocalActivity.class.getName(), intent.getComponent().getClassName());
        SearchLocalActivity local = Robolectric.buildActivity(SearchLocalActivity.class, intent).setup().get();
        idle(100);
        View next = local.findViewById(R.id.back_next_left);
        // With no clip chosen, 下一步 starts nothing.
        next.performClick();
        assertNull(shadowOf(local).getNextStartedActivity());
        RecyclerView clips = local.findViewById(R.id.search_result_rv);
        // Choosing clip 3 by its background view lets 下一步 go on to PreviewSoundActivity.
        clips.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.search_local_bg).performClick();
        next.performClick();
        intent = shadowOf(local).getNextStartedActivity();
        assertEquals(PreviewSoundActivity.class.getName(), intent.getComponent().getClassName());
        PreviewSoundActivity preview = Robolectric.buildActivity(PreviewSoundActivity.class, intent).setup().get();
        assertEquals("试听音效", ((TextView) preview.findViewById(R.id.center_text)).getText().toString());
    }

    @Test
    public void onlineListPlaysDownloadsIntoCommonAndOpensSearch() throws Exception {
        tab(R.id.fragment_sound_online);
        // onlineRow adds 1 for the header, so this is data row 1.
        onlineRow(1).findViewById(R.id.item_online_sound_state).performClick();
        idle(1300);
        RoundProgressBar ring = onlineRow(1).findViewById(R.id.item_online_sound_rpb);
        assertEquals(View.VISIBLE, ring.getVisibility());
        assertEquals(3, ring.getProgress());

        // The test is registered only around the download, so onDownloaded counts just that
        // window, and it is unregistered before the count is checked.
        EventBus.getDefault().register(this);
        onlineRow(2).findViewById(R.id.flikerProgressBar).performClick();
        // After 10 s the download is under way but unfinished; 45 s more finish it.
        idle(10000);
        FlikerProgressBar bar = onlineRow(2).findViewById(R.id.flikerProgressBar);
        assertTrue(bar.getProgress() > 15 && bar.getProgress() < 100);
        idle(45000);
        assertEquals(100, ((FlikerProgressBar) onlineRow(2).findViewById(R.id.flikerProgressBar)).getProgress());
        // redraws for another row's play do not post the finished download again
        onlineRow(0).findViewById(R.id.item_online_sound_state).performClick();
        idle(1000);
        EventBus.getDefault().unregister(this);
        // Exactly one event arrives for the download, despite the later redraws.
        assertEquals(1, downloads);

        // the finished download is in the common grid once, at the end
        tab(R.id.fragment_sound_common);
        RecyclerView grid = grid();
        // The downloaded sound is appended to the common grid as cell 10.
        assertEquals(11, grid.getAdapter().getItemCount());
        // Scrolled so that position 10 has a holder before it is read.
        grid.scrollToPosition(10);
        idle(100);
        assertEquals("天下第一2", dragName(grid, 10));
        grid.findViewHolderForAdapterPosition(10).itemView.performClick(); // it has no clip of its own

        tab(R.id.fragment_sound_online);
        // The online search button is in the list header, which is child 0 while the list is at
        // its top.
        onlineList().getChildAt(0).findViewById(R.id.fragment_online_search).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchSoundActivity.class.getName(), intent.getComponent().getClassName());
        SearchSoundActivity search = Robolectric.buildActivity(SearchSoundActivity.class, intent).setup().get();
        // back_last finishes the search screen.
        search.findViewById(R.id.back_last).performClick();
        assertTrue(search.isFinishing());
    }

    @Subscribe
    public void onDownloaded(OnlineBean bean) {
        downloads++;
    }

    /** Clicks a tab of the sound screen and lets its fragment settle. */
    private void tab(int id) {
        // The lookup stays within the sound fragment's view, and the idle lets the child fragment
        // switch finish.
        sound.getView().findViewById(id).performClick();
        idle(100);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Fragment child(Class<? extends Fragment> type) {
        // Searches only FragmentSound's child fragments and throws if none of the type is
        // attached, so a missing list fails with its name.
        for (Fragment f : sound.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private RecyclerView grid() {
        return child(CommonSoundFragment.class).getView().findViewById(R.id.recycler_view);
    }

    private RecyclerView defineList() {
        return child(DefineSoundFragment.class).getView().findViewById(R.id.fragment_sound_define_listview);
    }

    private ListView onlineList() {
        return child(OnlineSoundFragment.class).getView().findViewById(R.id.fragment_online_listview);
    }

    /** The row of data index i (the header is child 0 while the list is at its top). */
    private View onlineRow(int i) {
        // ListView children are only the rows on screen, so i counts from the top of the screen
        // rather than from the start of the data.
        return onlineList().getChildAt(i + 1);
    }

    private static String dragName(RecyclerView grid, int position) {
        return text(grid.findViewHolderForAdapterPosition(position).itemView, R.id.common_drag_name);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static TextView find(ViewGroup group, String text) {
        // Depth-first search: a TextView matches on exact text, otherwise its subtree is searched,
        // and null comes back when nothing matches.
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return (TextView) v;
            }
            TextView found = v instanceof ViewGroup ? find((ViewGroup) v, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger drag from the row's right edge to its left edge, sent to the list. */
    private static void swipeLeft(RecyclerView list, View row) {
        // The drag starts 10 px inside the row's right edge and moves 25 px every 10 ms for ten
        // moves, so the release at 120 ms is 250 px to the left, on the row's middle line.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        float x = row.getWidth() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 25, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 250, y, 0));
    }
}
