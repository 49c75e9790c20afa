/*
 * Stand-in for the iFlytek AIUI SDK (speech cloud), which no registry serves: an event handed to
 * the app's listener (type, two arguments, info JSON, data bundle holding e.g. result contents).
 */
package com.iflytek.aiui;

import android.os.Bundle;

public class AIUIEvent {
    public final int eventType;
    public final int arg1;
    public final int arg2;
    public final String info;
    public final Bundle data;

    public AIUIEvent(int eventType, int arg1, int arg2, String info, Bundle data) {
        this.eventType = eventType;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.info = info;
        this.data = data;
    }
}
