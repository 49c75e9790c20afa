/*
 * Unlike ResponseBean, status here is a plain int, not a nested code object.
 */
package com.talrivik.qusheng.module.http.bean;

import java.io.Serializable;

/**
 * The sound server's envelope without data: {"status":0,"msg":".."}.
 */
public class ResponseBase implements Serializable {
    public int status;
    public String msg;
}
