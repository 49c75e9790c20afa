/*
 * Stand-in for OkGo's request builder (see com.lzy.okgo.OkGo): form parameters and an
 * asynchronous execute through okhttp3.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class Request {

    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    /**
     * The tag is ignored here, while in OkGo it marks the request so that it can later be
     * cancelled by that tag.
     */
    public Request tag(Object tag) {
        return this;
    }

    public Request params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    protected abstract okhttp3.Request build();

    public <T> void execute(final AbsCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        OkGo.getOkHttpClient().newCall(build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(main, callback, Response.<T>error(e, -1));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                int code = response.code();
                if (!response.isSuccessful()) {
                    response.close();
                    deliver(main, callback, Response.<T>error(new IOException("HTTP " + code), code));
                    return;
                }
                try {
                    deliver(main, callback, Response.success(callback.convertResponse(response), code));
                } catch (Throwable e) {
                    deliver(main, callback, Response.<T>error(e, code));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void deliver(Handler main, final AbsCallback<T> callback, final Response<T> response) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
