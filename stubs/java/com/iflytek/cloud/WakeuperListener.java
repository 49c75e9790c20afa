/*
 * Stand-in for the iFlytek speech SDK (wake word), which no registry serves: the wake-word
 * listener's callbacks, on the main thread.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface WakeuperListener {
    void onResult(WakeuperResult result);

    void onError(SpeechError error);

    void onBeginOfSpeech();

    void onEvent(int eventType, int isLast, int arg2, Bundle obj);

    void onVolumeChanged(int volume);
}
