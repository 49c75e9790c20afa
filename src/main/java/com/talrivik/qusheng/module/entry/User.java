/*
 * Holds the user's profile and its platform bindings. objectFromData parses it from a nested key
 * of a server reply, and toString writes it back as JSON, the form that can be kept in local
 * storage.
 */
package com.talrivik.qusheng.module.entry;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户实体类. weix, qq and weibo hold the bound platform's id, "" when that platform is not bound.
 */
public class User implements Serializable {

    private String id;
    private String name;
    private String phone;
    private String imgHeadUrl;
    private String weix;
    private String qq;
    private String weibo;

    /**
     * Malformed text or a missing key is logged and gives null.
     */
    public static User objectFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            // str must be a JSON object. For a key whose value is itself an object, getString
            // returns that object's JSON text, which Gson then maps onto the fields by name.
            // Fields missing from the text stay null.
            return new Gson().fromJson(jsonObject.getString(key), User.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getImgHeadUrl() {
        return imgHeadUrl;
    }

    public void setImgHeadUrl(String imgHeadUrl) {
        this.imgHeadUrl = imgHeadUrl;
    }

    public String getWeix() {
        return weix;
    }

    public void setWeix(String weix) {
        this.weix = weix;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    @Override
    public String toString() {
        // Produces JSON with the same field names, so objectFromData-style parsing can read it
        // back.
        return new Gson().toJson(this);
    }
}
