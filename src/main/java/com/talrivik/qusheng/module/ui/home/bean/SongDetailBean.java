/*
 * Models one song's detail record parsed from JSON by Gson. Gson fills the private fields by name
 * through reflection, so each field name must match its JSON key. Static factories parse either a
 * whole JSON string or the value stored under one key of a JSON object, producing a single bean or
 * a list. The rest of the class is plain getters and setters.
 */
package com.talrivik.qusheng.module.ui.home.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SongDetailBean {

    private String toneUrl;
    private String toneTraUrl;
    private String imgHead;
    private String gcUrl;
    private String bzUrl;
    private String name;
    private String imgAlbumUrl;
    private String qztime;
    private String singerName;
    private String id;
    private String size;
    private String type;
    private String ycUrl;
    /**
     * If the JSON has no num key it stays 0, while missing String fields stay null.
     */
    private int num;

    /**
     * Parses str as one JSON object; a null or empty str gives null, and malformed JSON throws
     * Gson's JsonSyntaxException instead of returning null.
     */
    public static SongDetailBean objectFromData(String str) {

        return new Gson().fromJson(str, SongDetailBean.class);
    }

    /**
     * Reads the value under key from the outer object as text, then parses that text with Gson. A
     * missing key or an unparsable str raises JSONException, which is caught here, so the result
     * is null. Gson parse errors are not caught.
     */
    public static SongDetailBean objectFromData(String str, String key) {
        SongDetailBean bean = null;
        try {
            JSONObject jsonObject = new JSONObject(str);

            bean = new Gson().fromJson(jsonObject.getString(key), SongDetailBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static List<SongDetailBean> arraySongDetailBeanFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // SongDetailBean elements instead of untyped maps.
        Type listType = new TypeToken<ArrayList<SongDetailBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Uses the same keyed lookup as the single-object version. On a JSONException it returns an
     * empty list instead of null, so callers can iterate without a null check; Gson errors still
     * propagate.
     */
    public static List<SongDetailBean> arraySongDetailBeanFromData(String str, String key) {
        List<SongDetailBean> beans = null;

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<SongDetailBean>>() {
            }.getType();

            beans = new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
            beans = new ArrayList<>();
        }
        return beans;

    }

    public String getToneUrl() {
        return toneUrl;
    }

    public void setToneUrl(String toneUrl) {
        this.toneUrl = toneUrl;
    }

    public String getToneTraUrl() {
        return toneTraUrl;
    }

    public void setToneTraUrl(String toneTraUrl) {
        this.toneTraUrl = toneTraUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBzUrl() {
        return bzUrl;
    }

    public void setBzUrl(String bzUrl) {
        this.bzUrl = bzUrl;
    }

    public String getYcUrl() {
        return ycUrl;
    }

    public void setYcUrl(String ycUrl) {
        this.ycUrl = ycUrl;
    }

    public String getGcUrl() {
        return gcUrl;
    }

    public void setGcUrl(String gcUrl) {
        this.gcUrl = gcUrl;
    }

    public String getImgAlbumUrl() {
        return imgAlbumUrl;
    }

    public void setImgAlbumUrl(String imgAlbumUrl) {
        this.imgAlbumUrl = imgAlbumUrl;
    }

    public String getQztime() {
        return qztime;
    }

    public void setQztime(String qztime) {
        this.qztime = qztime;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImgHead() {
        return imgHead;
    }

    public void setImgHead(String imgHead) {
        this.imgHead = imgHead;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
