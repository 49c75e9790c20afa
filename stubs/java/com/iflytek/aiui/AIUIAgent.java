/*
 * Stand-in for the iFlytek AIUI agent (speech cloud SDK), which no registry serves. It recognises
 * nothing itself: it answers the app's messages with the matching events, delivered on the main
 * thread (wake-up -> wake event; start record -> record start event; stop record -> record stop
 * event if recording; TTS start -> speak-begin event, then speak-completed once the text's
 * speaking time has passed; TTS cancel drops that completion). Each message is logged under the tag "AIUIAgent",
 * with the text to speak. What the cloud would understand (result, VAD, sleep and error events)
 * reaches the app through its listener from outside, e.g. from a test playing the cloud.
 */
package com.iflytek.aiui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class AIUIAgent {
    private static final String TAG = "AIUIAgent";
    /** Speaking time of a TTS text: a start plus a time per character. */
    private static final long TTS_START_MS = 300;
    private static final long TTS_CHAR_MS = 200;

    private final AIUIListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTtsCompleted = new Runnable() {
        @Override
        public void run() {
            mListener.onEvent(new AIUIEvent(AIUIConstant.EVENT_TTS, AIUIConstant.TTS_SPEAK_COMPLETED, 0, "", new Bundle()));
        }
    };
    private boolean mRecording;
    private boolean mDestroyed;

    private AIUIAgent(AIUIListener listener) {
        mListener = listener;
    }

    /** The params are the JSON settings; anything else fails and gives null. */
    public static AIUIAgent createAgent(Context context, String params, AIUIListener listener) {
        try {
            new JSONObject(params);
        } catch (JSONException e) {
            Log.e(TAG, "invalid params: " + e.getMessage());
            return null;
        }
        return new AIUIAgent(listener);
    }

    public void sendMessage(AIUIMessage msg) {
        if (mDestroyed) {
            return;
        }
        String text = msg.data == null ? "" : " text=" + new String(msg.data, StandardCharsets.UTF_8);
        Log.i(TAG, "message " + msg.msgType + " arg1=" + msg.arg1 + " params=" + msg.params + text);
        switch (msg.msgType) {
            case AIUIConstant.CMD_WAKEUP:
                post(AIUIConstant.EVENT_WAKEUP, 0);
                break;
            case AIUIConstant.CMD_START_RECORD:
                mRecording = true;
                post(AIUIConstant.EVENT_START_RECORD, 0);
                break;
            case AIUIConstant.CMD_STOP_RECORD:
                if (mRecording) {
                    mRecording = false;
                    post(AIUIConstant.EVENT_STOP_RECORD, 0);
                }
                break;
            case AIUIConstant.CMD_TTS:
                mHandler.removeCallbacks(mTtsCompleted);
                if (msg.arg1 == AIUIConstant.START) {
                    post(AIUIConstant.EVENT_TTS, AIUIConstant.TTS_SPEAK_BEGIN);
                    long chars = msg.data == null ? 0 : new String(msg.data, StandardCharsets.UTF_8).length();
                    // Completion comes after a time reckoned only from the text length, 300 ms
                    // plus 200 ms per character (700 ms for two characters), where the real agent
                    // reports it once the synthesized speech has finished.
                    mHandler.postDelayed(mTtsCompleted, TTS_START_MS + chars * TTS_CHAR_MS);
                }
                break;
            default:
                break;
        }
    }

    public void destroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    private void post(final int eventType, final int arg1) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onEvent(new AIUIEvent(eventType, arg1, 0, "", new Bundle()));
            }
        });
    }
}
