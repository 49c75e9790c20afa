/*
 * Sends speech text to the AIUI agent and cancels speech in progress. The agent does the speaking,
 * and its start and finish come back as events to whoever listens on it.
 */
package com.talrivik.qusheng.module.iflytek.repository;

import com.iflytek.aiui.AIUIAgent;
import com.iflytek.aiui.AIUIConstant;
import com.iflytek.aiui.AIUIMessage;

import java.nio.charset.StandardCharsets;

/**
 * 语音合成：把文本交给AIUI播报，播报的开始和完成以TTS事件回到AIUIMmanager。
 */
public class TTSManager {
    /**
     * Voice, speed, pitch and volume are fixed for every utterance.
     */
    private static final String TTS_PARAMS = "vcn=xiaoyan,speed=50,pitch=50,volume=50";

    private AIUIAgent mAIUIAgent;

    public TTSManager(AIUIAgent agent) {
        mAIUIAgent = agent;
    }

    /**
     * Speaks text in place of what is being spoken; cancelFirst sends a cancel before it. onSent
     * runs once the text has been handed to the agent.
     */
    public void startTTS(String text, Runnable onSent, boolean cancelFirst) {
        // With no agent, nothing is sent and onSent does not run.
        if (mAIUIAgent == null) {
            return;
        }
        if (cancelFirst) {
            // The cancel goes out before the start, so the old speech stops first.
            stopTTS();
        }
        // The text travels as UTF-8 bytes in the message's data.
        mAIUIAgent.sendMessage(new AIUIMessage(AIUIConstant.CMD_TTS, AIUIConstant.START, 0, TTS_PARAMS, text.getBytes(StandardCharsets.UTF_8)));
        if (onSent != null) {
            onSent.run();
        }
    }

    public void stopTTS() {
        if (mAIUIAgent != null) {
            mAIUIAgent.sendMessage(new AIUIMessage(AIUIConstant.CMD_TTS, AIUIConstant.CANCEL, 0, "", null));
        }
    }
}
