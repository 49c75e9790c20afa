/*
 * Stand-in for OkGo's Converter (see com.lzy.okgo.OkGo): turns an okhttp3 response into T.
 */
package com.lzy.okgo.convert;

import okhttp3.Response;

public interface Converter<T> {
    T convertResponse(Response response) throws Throwable;
}
