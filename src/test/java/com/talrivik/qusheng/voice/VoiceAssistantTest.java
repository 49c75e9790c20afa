package com.talrivik.qusheng.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.iflytek.aiui.AIUIConstant;
import com.iflytek.aiui.AIUIEvent;
import com.iflytek.aiui.AIUIListener;
import com.iflytek.cloud.VoiceWakeuper;
import com.iflytek.cloud.WakeuperListener;
import com.iflytek.cloud.WakeuperResult;
import com.lzy.okgo.OkGo;
import com.talrivik.qusheng.Backend;
import com.talrivik.qusheng.R;
import com.talrivik.qusheng.module.bluetooth.BleListener;
import com.talrivik.qusheng.module.bluetooth.BleManager;
import com.talrivik.qusheng.module.iflytek.AIUIMmanager;
import com.talrivik.qusheng.module.iflytek.player.AIUIPlayer;
import com.talrivik.qusheng.module.ui.home.AIUIChatActivity;
import com.talrivik.qusheng.module.ui.home.HomeActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The voice assistant. The test plays the cloud (events handed to AIUIMmanager's listener),
 * the wake word (through the wakeuper's listener) and the sound card (the voice-key frame through
 * BleManager's listener); the AIUI stand-in logs each message the app sends under "AIUIAgent".
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantTest {
    /**
     * The tip the chat shows once nothing is going on: after a sleep event and after the last
     * story track has ended.
     */
    private static final String WAITING = "小途一直在，继续为主人服务~";
    /**
     * Prefix of the file URLs the tests expect the song server's replies to lead to; the same
     * strings are registered with the shadow media player.
     */
    private static final String FILES = "http://test-server.example:8093/sound/files/";

    /**
     * Kept so a test can destroy home and check what that tears down.
     */
    private ActivityController<HomeActivity> homeController;
    private HomeActivity home;

    @Before
    public void start() throws Exception {
        Backend.get();
        // the app's singletons would keep the previous test's context
        ReflectionHelpers.setStaticField(AIUIMmanager.class, "instance", null);
        ReflectionHelpers.setStaticField(AIUIPlayer.class, "instance", null);
        // setup() runs create, start and resume, and the tests below rely on it having registered
        // the BLE, wake-word and AIUI listeners they fetch by reflection.
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeController.get();
        idleFor(0);
    }

    @Test
    public void voiceKeyOnHomeOpensChatAndStartsRecording() throws Exception {
        BleListener device = (BleListener) ReflectionHelpers.getField(BleManager.getInstance(), "mBleListener");
        device.onDataReaded(new byte[]{0x55, (byte) 0xAA, 0x01, 0x09, 0x00, 0x01, (byte) 0xF5});
        // The shadow only records the started intent and does not create the chat, which is why
        // the tests build one themselves with chat().
        assertEquals(AIUIChatActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        idleFor(0);
        // The trailing space after the number keeps a type from matching a longer one, e.g.
        // "message 22 " does not match "message 220 ".
        assertEquals(1, count("message " + AIUIConstant.CMD_WAKEUP + " "));
        assertEquals(1, count("message " + AIUIConstant.CMD_START_RECORD + " "));
        assertTrue(AIUIMmanager.getInstance(home).isActive());
        assertEquals("说话中……", status(chat()));
    }

    @Test
    public void wakeWordSpeaksOpensChatAndRecordsWhenTheReplyEnds() throws Exception {
        WakeuperListener ivw = (WakeuperListener) ReflectionHelpers.getField(VoiceWakeuper.getWakeuper(), "mListener");
        ivw.onResult(new WakeuperResult("{\"keyword\":\"小途小途\"}"));
        assertEquals(1, count("text=我在"));
        assertEquals(AIUIChatActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        idleFor(100);
        assertEquals(0, count("message " + AIUIConstant.CMD_START_RECORD + " "));
        idleFor(1000);
        assertEquals(1, count("message " + AIUIConstant.CMD_START_RECORD + " "));
        // leaving home stops listening for the wake word
        homeController.destroy();
        assertNull(ReflectionHelpers.getField(VoiceWakeuper.getWakeuper(), "mListener"));
    }

    @Test
    public void eventsSwitchTheStatusShown() throws Exception {
        AIUIChatActivity chat = chat();
        cloud(new AIUIEvent(6, 2, 0, "", new Bundle()));
        assertEquals("识别中……", status(chat));
        cloud(new AIUIEvent(AIUIConstant.EVENT_WAKEUP, 0, 0, "", new Bundle()));
        assertEquals("说话中……", status(chat));
        // sleep while listening: the farewell is spoken and the waiting tip shows
        cloud(new AIUIEvent(5, 0, 0, "", new Bundle()));
        assertEquals(WAITING, status(chat));
        // Only the sending of the farewell is checked; its completion would come later on the
        // clock.
        assertEquals(1, count("text=我先退下了，有需要再招唤小途"));
    }

    @Test
    public void answerIsSpokenThenRecordingStartsAgain() throws Exception {
        AIUIChatActivity chat = chat();
        cloud(nlp("{\"service\":\"weather\",\"answer\":{\"text\":\"今天晴，二十度\"}}"));
        assertEquals("播放中……", status(chat));
        // The answer has seven characters, so speaking completes after 300 + 7 × 200 = 1700 ms;
        // until then no new recording is sent, and idling 3000 ms passes that point.
        assertEquals(1, count("text=今天晴，二十度"));
        assertEquals(0, count("message " + AIUIConstant.CMD_START_RECORD + " "));
        idleFor(3000);
        assertEquals(1, count("message " + AIUIConstant.CMD_START_RECORD + " "));
        assertEquals("说话中……", status(chat));
        // a result with no answer
        cloud(nlp("{\"service\":\"chat\"}"));
        // A result with no answer text is met with the app's fallback phrase instead of silence.
        assertEquals(1, count("text=小途没听懂，请再说一次"));
    }

    @Test
    public void storyPlaysItsListInOrder() throws Exception {
        String first = "http://story.example/xiaoxibing.mp3";
        String second = "http://story.example/chouxiaoya.mp3";
        // Registered before the result arrives, since the player sets the first URL as soon as the
        // story result is handled.
        media(first, second);
        AIUIChatActivity chat = chat();
        cloud(nlp("{\"service\":\"story\",\"data\":{\"result\":[{\"category\":\"童话\",\"name\":\"小锡兵\",\"playUrl\":\""
                + first + "\"},{\"category\":\"童话\",\"name\":\"丑小鸭\",\"playUrl\":\"" + second + "\"}]}}"));
        assertPlaying(first);
        assertEquals("播放中……", status(chat));
        // Each URL lasts 1000 ms, so one second ends the first track and the second one starts;
        // another second ends the list and the waiting tip returns.
        idleFor(1000);
        assertPlaying(second);
        idleFor(1000);
        assertEquals(WAITING, status(chat));
    }

    @Test
    public void songRequestWalksTheSongServerAndPlaysYcUrl() throws Exception {
        media(FILES + "song_wanfeng.wav", FILES + "song_shanlu.wav", FILES + "song_xinghe.wav");
        chat();
        // a singer: the first song of the singer's list
        cloud(music("{\"name\":\"artist\",\"value\":\"林小川\"}"));
        // The lookup is an HTTP call, so the test waits for the spoken announcement rather than
        // idling a fixed time.
        Backend.waitUntil(() -> count("text=即将为你播放晚风") == 1);
        assertPlaying(FILES + "song_wanfeng.wav");
        // a song by its name
        cloud(music("{\"name\":\"song\",\"value\":\"山路\"}"));
        Backend.waitUntil(() -> count("text=即将为你播放山路") == 1);
        assertPlaying(FILES + "song_shanlu.wav");
        cloud(music("{\"name\":\"song\",\"value\":\"无名之歌\"}"));
        // An unknown song name only gives the not-found phrase; the test checks no playback for
        // it.
        Backend.waitUntil(() -> count("text=未找到歌曲无名之歌") == 1);
        // no slot: the first hot song
        cloud(music(""));
        Backend.waitUntil(() -> count("text=即将为你播放星河") == 1);
        assertPlaying(FILES + "song_xinghe.wav");
    }

    @Test
    public void songRepliesAfterHomeIsDestroyedAreDropped() throws Exception {
        media(FILES + "song_shanlu.wav");
        chat();
        cloud(music("{\"name\":\"song\",\"value\":\"山路\"}"));
        cloud(music("{\"name\":\"song\",\"value\":\"无名之歌\"}"));
        // leaving home runs destroyAIUI while the song server still answers
        homeController.destroy();
        // Waits until no OkGo call is still running and the main looper has nothing left, so any
        // late reply has already been handled before the checks below.
        Backend.waitUntil(() -> OkGo.getOkHttpClient().dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals(0, count("text=即将为你播放山路"));
        MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(AIUIPlayer.getInstance(home), "mAudioPlayer"), "mPlayer");
        // No data source was ever set on the player, so the reply that came in after destroy
        // started nothing.
        assertNull(shadowOf(player).getDataSource());
    }

    @Test
    public void closeStopsRecordingAndLeaves() throws Exception {
        AIUIMmanager.getInstance(home).startRecord();
        AIUIChatActivity chat = chat();
        chat.findViewById(R.id.back_last).performClick();
        assertEquals(1, count("message " + AIUIConstant.CMD_STOP_RECORD + " "));
        assertFalse(AIUIMmanager.getInstance(home).isActive());
        assertTrue(chat.isFinishing());
    }

    /**
     * Builds a chat directly, since a started intent is not launched by Robolectric, then runs the
     * events posted during its setup.
     */
    private AIUIChatActivity chat() {
        AIUIChatActivity chat = Robolectric.buildActivity(AIUIChatActivity.class).setup().get();
        idleFor(0);
        return chat;
    }

    /**
     * The listener is called on the test thread, which Robolectric treats as the main thread;
     * idling afterwards runs whatever the app posted in reaction.
     */
    private void cloud(AIUIEvent event) throws Exception {
        ((AIUIListener) ReflectionHelpers.getField(AIUIMmanager.getInstance(home), "mAIUIListener")).onEvent(event);
        idleFor(0);
    }

    /** A result event carrying the semantic (nlp) result whose intent is given. */
    private static AIUIEvent nlp(String intent) throws Exception {
        Bundle data = new Bundle();
        // The bundle key "0" must match the cnt_id in the info JSON below, which declares a single
        // content item of sub type nlp.
        data.putByteArray("0", new JSONObject().put("intent", new JSONObject(intent)).toString().getBytes("utf-8"));
        data.putString("sid", "sid0");
        data.putString("tag", "audio-tag");
        return new AIUIEvent(1, 0, 0, "{\"data\":[{\"params\":{\"sub\":\"nlp\"},\"content\":[{\"cnt_id\":\"0\"}]}]}", data);
    }

    private static AIUIEvent music(String slot) throws Exception {
        // An empty slot string gives "slots":[], a music request with no singer or song.
        return nlp("{\"service\":\"musicX\",\"semantic\":[{\"slots\":[" + slot + "]}]}");
    }

    private static String status(AIUIChatActivity chat) {
        // Reads whichever tip text the user would see: the speaking line while ll_speaking is
        // shown, otherwise the general tip.
        boolean speaking = chat.findViewById(R.id.ll_speaking).getVisibility() == View.VISIBLE;
        return ((TextView) chat.findViewById(speaking ? R.id.tv_speaking_tips : R.id.tv_tips)).getText().toString();
    }

    /** How many messages sent to the agent hold part. */
    private static long count(String part) {
        return ShadowLog.getLogsForTag("AIUIAgent").stream().filter(l -> l.msg.contains(part)).count();
    }

    /** Lets the media player "play" these URLs, each one second long. */
    private static void media(String... urls) {
        for (String url : urls) {
            // MediaInfo(1000, 0) gives a duration of 1000 ms and no preparation delay; without it
            // the shadow player has no info for the URL and cannot play it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    private void assertPlaying(String url) throws Exception {
        MediaPlayer player = (MediaPlayer) ReflectionHelpers.getField(ReflectionHelpers.getField(AIUIPlayer.getInstance(home), "mAudioPlayer"), "mPlayer");
        // Both checks are needed: a data source that is set does not mean playback has started.
        assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    private static void idleFor(long ms) {
        // Moves the paused main looper's clock forward by ms and runs every task that falls due by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
