/*
 * Only the object's top-level keys are gathered, from its key iterator. The result depends only on
 * the set of pairs, not on the order they were put in.
 */
package com.talrivik.qusheng.common.utils;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Request signature: the MD5, in lower-case hex, of the parameters as key=value joined by '&' in
 * key order.
 */
public class EncodeUtils {

    public static String getSign(JSONObject params) {
        List<String> keys = new ArrayList<>();
        Iterator<String> it = params.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        // Natural String order compares UTF-16 code units, so upper-case keys come first: "B"
        // sorts before "a".
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            if (text.length() > 0) {
                text.append('&');
            }
            // Non-string values are appended as their text form, e.g. the number 5 as 5.
            text.append(key).append('=').append(params.optString(key));
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps a negative byte such as -1 from printing as ffffffff, so
                // each byte gives exactly two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
