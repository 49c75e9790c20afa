/*
 * Reads a reply that carries only the nested status and msg. toResponseBean lets such replies go
 * down the same path as replies that carry data.
 */
package com.talrivik.qusheng.module.http.bean;

import java.io.Serializable;

/**
 * The envelope without data, for calls that answer only a status.
 */
public class BaseResponseBean implements Serializable {

    public ResponseBean.Status status;
    public String msg;

    public ResponseBean.Status getStatus() {
        return status;
    }

    public ResponseBean<Void> toResponseBean() {
        // The copy's data is always null, and status is the same object, not a copy.
        ResponseBean<Void> bean = new ResponseBean<>();
        bean.status = status;
        bean.msg = msg;
        return bean;
    }
}
