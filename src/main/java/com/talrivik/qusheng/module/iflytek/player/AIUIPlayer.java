/*
 * Plays a list of audio items one after another through a single AudioPlayer, as a lazily made
 * singleton. playList sets the list and start index, play starts it, and stop pauses it. The
 * player's status callback moves to the next item on completion and reports playing or stopped to
 * one listener. mActive separates a real run from stray status events.
 */
package com.talrivik.qusheng.module.iflytek.player;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.talrivik.qusheng.module.media.AudioPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音助手的播放器：按顺序播放一组音频（故事、歌曲），每一项交给AudioPlayer播放。
 */
public class AIUIPlayer {
    private static final String TAG = "AIUIPlayer";
    private static AIUIPlayer instance;

    /**
     * One AudioPlayer is reused for every item; stop pauses it and never releases it.
     */
    private AudioPlayer mAudioPlayer = new AudioPlayer();
    private List<MediaInfo> mList = new ArrayList<>();
    /**
     * Index of the item playing now; completion events advance it.
     */
    private int mIndex;
    //正在播放列表（含准备中）
    private boolean mActive;
    private PlayerStatusListener mPlayerStatusListener;

    public static AIUIPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AIUIPlayer();
        }
        return instance;
    }

    private AIUIPlayer() {
        mAudioPlayer.setStatusChangedListener(new AudioPlayer.OnStatusChangedListener() {
            @Override
            public void onStatusChanged(AudioPlayer sender, int status, @Nullable Object obj) {
                // Playback can begin after stop has already cleared mActive. In that case it is
                // paused at once and nothing is reported.
                if (status == AudioPlayer.Status.STATUS_PLAYING) {
                    if (mActive) {
                        notifyStatus(true);
                    } else {
                        // stopped while it was still preparing
                        sender.Pause();
                    }
                } else if (status == AudioPlayer.Status.STATUS_COMPLETE && mActive) {
                    // For example, list size 3 started at index 1: item 1 completes, item 2 plays;
                    // item 2 completes, mIndex becomes 3, so the run ends and the listener hears
                    // false.
                    mIndex++;
                    if (mIndex < mList.size()) {
                        playCurrent();
                    } else {
                        mActive = false;
                        notifyStatus(false);
                    }
                }
            }
        });
    }

    public void setPlayerStatusListener(PlayerStatusListener listener) {
        mPlayerStatusListener = listener;
    }

    /**
     * Sets the list that play starts at index.
     */
    public void playList(List<MediaInfo> list, int index) {
        // The list is kept by reference, and nothing plays until play is called.
        mList = list;
        mIndex = index;
    }

    public void play() {
        // An index at or past the end does nothing, and the player stays inactive.
        if (mIndex < mList.size()) {
            mActive = true;
            playCurrent();
        }
    }

    public void stop() {
        // Only an active run is paused and reported, so calling stop twice notifies once.
        if (mActive) {
            mActive = false;
            mAudioPlayer.Pause();
            notifyStatus(false);
        }
    }

    private void playCurrent() {
        // mIndex must be within the list; callers guard this before every call.
        MediaInfo info = mList.get(mIndex);
        Log.i(TAG, "play " + info.name + " - " + info.author + ": " + info.url);
        mAudioPlayer.play(info.url);
    }

    private void notifyStatus(boolean isPlaying) {
        if (mPlayerStatusListener != null) {
            mPlayerStatusListener.onPlayerStatusChange(isPlaying);
        }
    }

    public static class MediaInfo {
        private final String author;
        private final String name;
        private final String url;

        public MediaInfo(String author, String name, String url) {
            this.author = author;
            this.name = name;
            this.url = url;
        }
    }

    public interface PlayerStatusListener {
        void onPlayerStatusChange(boolean isPlaying);
    }
}
