/*
 * Sends form posts through OkGo in one line. The tag lets OkGo cancel all of a caller's pending
 * requests together.
 */
package com.talrivik.qusheng.module.http.net;

import com.lzy.okgo.OkGo;
import com.talrivik.qusheng.module.http.callbck.JsonCallback;

import java.util.Map;

/**
 * Posts form parameters through OkGo, tagged with the caller.
 */
public class OkUtil {

    public static <T> void postRequest(String url, Object tag, Map<String, String> params, JsonCallback<T> callback) {
        OkGo.post(url).tag(tag).params(params).execute(callback);
    }
}
