/*
 * Callback pair for the voice assistant: one fires when the wake word is heard, the other reports
 * the numbered status.
 */
package com.talrivik.qusheng.module.iflytek;

/**
 * Told by AIUIMmanager when the wake word is heard and when its status changes (1 说话中,
 * 2 识别中, 3 播放中, 4 等待).
 */
public interface AIUIStatusListener {
    void onWakeup();

    void onAIUIStatusChange(int status);
}
