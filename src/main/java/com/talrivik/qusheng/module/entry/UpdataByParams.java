/*
 * Reads four string fields from JSON with Gson and gives each a plain getter and setter. As with
 * the other entry types, each factory either parses the whole string, or opens it with org.json
 * and parses only the value under a key. In the keyed forms a JSONException gives null for one
 * object and an empty list for many.
 */
package com.talrivik.qusheng.module.entry;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新信息实体类
 */
public class UpdataByParams implements Serializable {

    private String remark;
    private String route;
    /**
     * Kept as text, so callers must compare strings; Gson reads a JSON true or 1 here as "true" or
     * "1".
     */
    private String forceUpdate;
    private String clientVersion;

    public static UpdataByParams objectFromData(String str) {

        return new Gson().fromJson(str, UpdataByParams.class);
    }

    public static UpdataByParams objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            // Only JSONException is caught, so if Gson cannot parse the nested value, its
            // exception still leaves this method.
            return new Gson().fromJson(jsonObject.getString(key), UpdataByParams.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<UpdataByParams> arrayUpdataByParamsFromData(String str) {

        // The TypeToken subclass keeps the element type UpdataByParams, so Gson builds typed
        // objects rather than maps.
        Type listType = new TypeToken<ArrayList<UpdataByParams>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<UpdataByParams> arrayUpdataByParamsFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<UpdataByParams>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Failure yields an empty list rather than null, unlike the single-object form, which
        // returns null.
        return new ArrayList();
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }
}
