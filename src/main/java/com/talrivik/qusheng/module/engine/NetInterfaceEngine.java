/*
 * Sends every request through one shared OkHttpClient, and every call is enqueued. Form posts,
 * multipart uploads and plain GET downloads all return at once, and results arrive only through
 * the Callback.
 */
package com.talrivik.qusheng.module.engine;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 联网引擎: posts a request's JSON as the form field params (with the file as multipart for
 * uploads) and downloads by GET. The okhttp Callback runs on okhttp's thread.
 */
public class NetInterfaceEngine {

    /**
     * A single client lets every call share one connection pool. The timeouts allow up to 10 s to
     * connect and up to 60 s between reads.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

    public static void sendhttp(String params, String url, Callback callback) {
        // The whole JSON payload travels as the value of one form field named params, not as the
        // request body.
        sendhttp(new FormBody.Builder().add("params", params).build(), url, callback);
    }

    public static void sendhttp(RequestBody body, String url, Callback callback) {
        // enqueue returns before the request is sent. Failures and responses both reach the
        // callback, never the caller.
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }

    /**
     * 上传图片: params as a text part, the file as the part "file" named filename.
     */
    public static void startUploadImage(Context ct, String params, String filename, File file, String url,
                                        Callback callback) {
        // The file part is always labelled image/png, whatever the file actually contains.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("params", params)
                .addFormDataPart("file", filename, RequestBody.create(MediaType.parse("image/png"), file))
                .build();
        sendhttp(body, url, callback);
    }

    /**
     * 下载文件
     */
    public static void startDownloadClick(String url, Callback callback) {
        // No method is set, so the request is a GET. The callback gets the response and must read
        // its body itself.
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
