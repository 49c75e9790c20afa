/*
 * Stand-in for the iFlytek wake-word engine (speech SDK), which no registry serves. It keeps the
 * parameters, checks on startListening that the wake resource (ivw_res_path) can be read, and
 * then holds the listener until stopListening; it hears nothing itself: the wake word reaches the
 * listener from outside, e.g. from a test playing the microphone.
 */
package com.iflytek.cloud;

import android.content.Context;

import com.iflytek.cloud.util.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class VoiceWakeuper {
    /** Code of the error given when the wake resource can't be read. */
    private static final int ERROR_RESOURCE = 20021;
    private static VoiceWakeuper sWakeuper;

    private final Context mContext;
    private final Map<String, String> mParams = new HashMap<>();
    private WakeuperListener mListener;

    private VoiceWakeuper(Context context) {
        mContext = context;
    }

    public static VoiceWakeuper createWakeuper(Context context) {
        sWakeuper = new VoiceWakeuper(context.getApplicationContext());
        return sWakeuper;
    }

    /** The wakeuper made last, or null before createWakeuper. */
    public static VoiceWakeuper getWakeuper() {
        return sWakeuper;
    }

    /** "params" with null clears every parameter. */
    public void setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            mParams.clear();
        } else {
            mParams.put(key, value);
        }
    }

    /**
     * Returns nothing here, where the real engine's startListening returns an error code; a
     * missing or unreadable resource shows only through the listener's onError, and that listener
     * is then not kept.
     */
    public void startListening(WakeuperListener listener) {
        String res = mParams.get("ivw_res_path");
        String prefix = ResourceUtil.RESOURCE_TYPE.assets.name() + ":";
        try {
            if (res == null || !res.startsWith(prefix)) {
                throw new IOException("no resource");
            }
            InputStream in = mContext.getAssets().open(res.substring(prefix.length()));
            in.close();
            mListener = listener;
        } catch (IOException e) {
            listener.onError(new SpeechError(ERROR_RESOURCE, "唤醒资源无法读取：" + res));
        }
    }

    public void stopListening() {
        mListener = null;
    }
}
