/*
 * Lets an OkGo call return a parsed object. convertResponse finds the target type from the
 * subclass's declaration and hands the response to JsonConvert.
 */
package com.talrivik.qusheng.module.http.callbck;

import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Parses the response with JsonConvert into the type that the subclass names, as in
 * new JsonCallback&lt;ResponseBean&lt;User&gt;&gt;() { ... }.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    @Override
    public T convertResponse(Response response) throws Throwable {
        // Works only when the callback is created as a subclass with a concrete type argument, for
        // example an anonymous class. A class that is still generic fails this cast or lookup.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return new JsonConvert<T>(type).convertResponse(response);
    }
}
