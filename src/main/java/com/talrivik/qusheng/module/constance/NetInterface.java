/*
 * Keeps the server root as a constant, taken from Api.SERVER_URL when the class loads.
 */
package com.talrivik.qusheng.module.constance;

import com.talrivik.qusheng.module.http.Api;

/**
 * 账号、个人中心接口的服务器路径
 */
public class NetInterface {

    public static final String SERVER_URL = Api.SERVER_URL;
}
