/*
 * Both reads hand the text to JsonParserFirstDevice. The envelope rules live there, and this class
 * only gives engine code a short entry point.
 */
package com.talrivik.qusheng.module.engine;

import com.talrivik.qusheng.module.http.JsonParserFirstDevice;

/**
 * Reads the server's {"status":..,"msg":..} envelope: status 0 is success, -1 unreadable text.
 */
public class JsonParserFirst {

    public static int getRetCode(String jsonData) {
        return JsonParserFirstDevice.getRetStatus(jsonData);
    }

    public static String getRetMsg(String jsonData) {
        return JsonParserFirstDevice.getRetMsg(jsonData);
    }
}
