/*
 * Wraps a single Android MediaPlayer that plays one audio path at a time and reports every state
 * change as an int code to one optional listener. Calling play resets the player and prepares
 * asynchronously; the prepared, error and completion callbacks set the constructor up to drive the
 * later status updates. Every status change goes through setCurrentStatus, which records the code
 * in _currentStatus so that Resume can check it.
 */
package com.talrivik.qusheng.module.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.IOException;

public class AudioPlayer {
    MediaPlayer mPlayer;
    private String mMediaFile;
    static String TAG = "AudioPlayerThread";
    /**
     * Stored so that onPrepared can apply it to each newly prepared source, so a volume set before
     * play still takes effect.
     */
    float _Volume = 0.5f;
    int _currentStatus = Status.STATUS_NULL;
    AudioPlayer _this = this;

    public AudioPlayer() {
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Playback starts here rather than in play. The listener first gets READY with the
        // duration in milliseconds as obj, then PLAYING.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                setCurrentStatus(Status.STATUS_READY, mp.getDuration());
                mp.setVolume(_Volume, _Volume);
                mp.start();
                setCurrentStatus(Status.STATUS_PLAYING, null);
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false makes MediaPlayer also invoke the completion listener, so a
                // listener sees ERROR followed by COMPLETE.
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                    setCurrentStatus(Status.STATUS_STOP, null);
                }
                setCurrentStatus(Status.STATUS_ERROR, null);
                return false;
            }
        });

        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setCurrentStatus(Status.STATUS_COMPLETE, null);
            }
        });
    }


    /**
     * reset returns the player to the idle state that setDataSource needs. prepareAsync returns at
     * once, and playback begins in onPrepared.
     */
    public void play(String sFile) {
        try {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
                setCurrentStatus(Status.STATUS_STOP, null);
            }
            mPlayer.reset();
            mPlayer.setDataSource(sFile);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "play " + sFile, e);
            setCurrentStatus(Status.STATUS_ERROR, null);
        }
    }

    /**
     * Does nothing until setMediaFile has given a path.
     */
    public void play() {
        if (mMediaFile != null) {
            play(mMediaFile);
        }
    }

    public void setVolume(@FloatRange(from = 0.0, to = 1.0) float fVal) {
        _Volume = fVal;
        mPlayer.setVolume(fVal, fVal);
    }

    public void setSeekTo(int msec) {
        mPlayer.seekTo(msec);
    }

    public void Pause() {
        if (mPlayer.isPlaying()) {
            // The status is set before pausing, so the listener sees PAUSE first. When the player
            // is not playing, the call does nothing.
            setCurrentStatus(Status.STATUS_PAUSE, null);
            mPlayer.pause();
        }
    }

    public void Resume() {
        // Only a pause made through Pause can be resumed. After COMPLETE or STOP this does
        // nothing, so use rePlay instead.
        if (_currentStatus == Status.STATUS_PAUSE) {
            setCurrentStatus(Status.STATUS_PLAYING, null);
            mPlayer.start();
        }
    }

    public void setLoop(boolean loop) {
        mPlayer.setLooping(loop);
    }

    public void rePlay() {
        play();
    }

    private OnStatusChangedListener mOnStatusChangedListener;

    public interface Status {
        public static final int STATUS_NULL = 0x0000;
        public static final int STATUS_READY = 0x0001;
        public static final int STATUS_PLAYING = 0x0002;
        public static final int STATUS_PAUSE = 0x0003;
        public static final int STATUS_COMPLETE = 0x0004;
        public static final int STATUS_STOP = 0x0005;
        public static final int STATUS_ERROR = 0x0009;
    }

    /**
     * obj is null for every status except READY, which carries the duration.
     */
    private void setCurrentStatus(int status, Object obj) {
        _currentStatus = status;
        if (mOnStatusChangedListener != null) {
            mOnStatusChangedListener.onStatusChanged(this, status, obj);
        }

    }

    public interface OnStatusChangedListener {
        void onStatusChanged(AudioPlayer sender, int status, @Nullable Object obj);
    }

    public void setMediaFile(String file) {
        mMediaFile = file;
    }

    public void release() {
        mPlayer.release();
    }

    /**
     * Replaces any earlier listener and returns this, so it can be chained after the constructor.
     */
    public AudioPlayer setStatusChangedListener(OnStatusChangedListener listener) {
        mOnStatusChangedListener = listener;
        return this;
    }

    @Override
    protected void finalize() {
        if (mPlayer.isPlaying())
            mPlayer.stop();
        mPlayer.release();
        mPlayer = null;

    }
}
