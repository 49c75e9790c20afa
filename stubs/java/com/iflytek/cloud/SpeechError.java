/*
 * Stand-in for the iFlytek speech SDK (wake word), which no registry serves: an error with its
 * code and description.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int mCode;

    public SpeechError(int code, String description) {
        super(description);
        mCode = code;
    }

    /** The description, with the code appended when withCode is true. */
    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + "(错误码:" + mCode + ")" : getMessage();
    }
}
