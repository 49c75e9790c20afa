/*
 * Plain serializable holder for a reply's status code, message and untyped data.
 */
package com.talrivik.qusheng.module.http.bean;

import java.io.Serializable;

/***
 * @description 请求服务器后返回的数据实体类
 */

public class ResponseBeanSheng implements Serializable {
    public int status;
    public String msg;
    public Object data;
}
