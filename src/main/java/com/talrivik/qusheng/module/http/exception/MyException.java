/*
 * Carries a refused server reply as an exception. The JSON stays the message, and is also parsed
 * once into a BaseResponseBean for callers.
 */
package com.talrivik.qusheng.module.http.exception;

import com.talrivik.qusheng.module.http.bean.BaseResponseBean;
import com.talrivik.qusheng.module.http.callbck.Convert;

/**
 * A refused call; the message is the error envelope as JSON, read back by getErrorBean.
 */
public class MyException extends IllegalStateException {

    private final BaseResponseBean errorBean;

    public MyException(String json) {
        super(json);
        // Parsing happens in the constructor, so text that is not valid JSON makes the constructor
        // itself throw a Gson exception.
        errorBean = Convert.fromJson(json, BaseResponseBean.class);
    }

    public BaseResponseBean getErrorBean() {
        return errorBean;
    }
}
