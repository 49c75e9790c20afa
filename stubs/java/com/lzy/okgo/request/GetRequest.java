/*
 * Stand-in for OkGo's GetRequest (see com.lzy.okgo.OkGo): a plain GET of the url.
 */
package com.lzy.okgo.request;

public class GetRequest extends Request {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request build() {
        // Params are dropped here, while OkGo's GetRequest appends them to the url as a query
        // string.
        return new okhttp3.Request.Builder().url(url).get().build();
    }
}
