/*
 * Stand-in for the iFlytek AIUI SDK (speech cloud), which no registry serves: the message and
 * event numbers that the app and this stand-in share.
 */
package com.iflytek.aiui;

public class AIUIConstant {
    public static final int CMD_WAKEUP = 7;
    public static final int CMD_START_RECORD = 22;
    public static final int CMD_STOP_RECORD = 23;
    public static final int CMD_TTS = 27;

    /** arg1 of CMD_TTS. */
    public static final int START = 1;
    public static final int CANCEL = 4;

    public static final int EVENT_WAKEUP = 4;
    public static final int EVENT_START_RECORD = 11;
    public static final int EVENT_STOP_RECORD = 12;
    public static final int EVENT_TTS = 15;

    /** arg1 of EVENT_TTS. */
    public static final int TTS_SPEAK_BEGIN = 1;
    public static final int TTS_SPEAK_COMPLETED = 5;
}
