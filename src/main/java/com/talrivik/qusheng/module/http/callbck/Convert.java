/*
 * Holds one Gson instance for all of the http layer's parsing and writing, so every class maps
 * JSON to fields by the same rules. Gson is thread-safe, so the static instance can be shared by
 * callback threads.
 */
package com.talrivik.qusheng.module.http.callbck;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

/**
 * The one Gson instance that the http layer parses with.
 */
public class Convert {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(JsonReader reader, Type type) {
        return gson.fromJson(reader, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }
}
