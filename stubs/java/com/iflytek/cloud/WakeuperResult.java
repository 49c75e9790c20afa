/*
 * Stand-in for the iFlytek speech SDK (wake word), which no registry serves: what was heard when
 * the wake word fired, as JSON text.
 */
package com.iflytek.cloud;

public class WakeuperResult {
    /**
     * Nothing here reads this text back, unlike the SDK, whose getResultString returns it.
     */
    private final String mResult;

    public WakeuperResult(String result) {
        mResult = result;
    }
}
