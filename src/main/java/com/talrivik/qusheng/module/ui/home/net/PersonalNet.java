/*
 * Builds small JSON request bodies and posts them with NetInterfaceEngine.sendhttp to paths under
 * NetInterface.SERVER_URL; the caller's okhttp Callback receives the response.
 */
package com.talrivik.qusheng.module.ui.home.net;

import android.content.Context;

import com.talrivik.qusheng.module.constance.NetInterface;
import com.talrivik.qusheng.module.engine.NetInterfaceEngine;

import okhttp3.Callback;

import org.json.JSONObject;

/**
 * 个人中心接口
 */
public class PersonalNet {

    /**
     * 获取个人设置
     */
    public static void api_personSet(Context ct, String uid, Callback callback) {
        JSONObject rootObj = new JSONObject();
        try {
            // The body is {"id": uid}.
            rootObj.put("id", uid);
        } catch (Exception e) {
            // A failure while building the body is only printed, so the request is still sent with
            // whatever fields were set.
            e.printStackTrace();
        }
        String url = NetInterface.SERVER_URL + "vip/personSet.do";
        NetInterfaceEngine.sendhttp(rootObj.toString(), url, callback);
    }

    /**
     * 检查版本更新
     */
    public static void api_CheckAppUp(Context ct, String version, Callback callback) {
        JSONObject rootObj = new JSONObject();
        try {
            rootObj.put("version", version);
            // platform is always sent as the literal android, next to the caller's version string.
            rootObj.put("platform", "android");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = NetInterface.SERVER_URL + "setup/checkAppUp.do";
        NetInterfaceEngine.sendhttp(rootObj.toString(), url, callback);
    }
}
