/*
 * Stand-in for the iFlytek AIUI SDK (speech cloud), which no registry serves: receives the
 * agent's events on the main thread.
 */
package com.iflytek.aiui;

public interface AIUIListener {
    void onEvent(AIUIEvent event);
}
