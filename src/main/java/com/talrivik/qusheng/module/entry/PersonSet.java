/*
 * Reads a set of per-person values from JSON text with Gson: eleven string fields and one int
 * count, each with a plain getter and setter. Each factory either parses the whole string, or
 * first opens it with org.json and parses only the value stored under a given key. In the keyed
 * forms a JSONException gives null for one object and an empty list for many, while errors raised
 * by Gson itself pass out to the caller.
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

public class PersonSet implements Serializable{

    /**
     * Gson fills fields by their exact names, so each JSON key must match a field name such as
     * xzf, and an absent key leaves its String field null.
     */
    private String xzf;
    private String xfs;
    private String tjdm;
    /**
     * A missing or null JSON value leaves blackNum at the int default 0.
     */
    private int blackNum;
    private String sdxh;
    private String bjb;
    private String xsc;
    private String plhf;
    private String bzhmd;
    private String xstc;
    private String plhf1;
    private String xpl;

    public static PersonSet objectFromData(String str) {

        return new Gson().fromJson(str, PersonSet.class);
    }

    public static PersonSet objectFromData(String str, String key) {

        try {
            // A str that is not a JSON object, or a key that is absent, throws JSONException here
            // or on the next line, and the catch below handles it.
            JSONObject jsonObject = new JSONObject(str);

            // The value under key is read back as text and then parsed a second time by Gson into
            // a PersonSet.
            return new Gson().fromJson(jsonObject.getString(key), PersonSet.class);
        } catch (JSONException e) {
            // After printing the trace the method falls through to return null, so callers of this
            // form must check for null.
            e.printStackTrace();
        }
        return null;
    }

    public static List<PersonSet> arrayPersonSetFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic ArrayList<PersonSet> type, which a
        // class literal would lose, so Gson builds PersonSet elements rather than maps.
        Type listType = new TypeToken<ArrayList<PersonSet>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<PersonSet> arrayPersonSetFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<PersonSet>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On failure the caller gets an empty mutable list, not null, so it can iterate the result
        // without a check.
        return new ArrayList();
    }

    public String getXzf() {
        return xzf;
    }

    public void setXzf(String xzf) {
        this.xzf = xzf;
    }

    public String getXfs() {
        return xfs;
    }

    public void setXfs(String xfs) {
        this.xfs = xfs;
    }

    public String getTjdm() {
        return tjdm;
    }

    public void setTjdm(String tjdm) {
        this.tjdm = tjdm;
    }

    public int getBlackNum() {
        return blackNum;
    }

    public void setBlackNum(int blackNum) {
        this.blackNum = blackNum;
    }

    public String getSdxh() {
        return sdxh;
    }

    public void setSdxh(String sdxh) {
        this.sdxh = sdxh;
    }

    public String getBjb() {
        return bjb;
    }

    public void setBjb(String bjb) {
        this.bjb = bjb;
    }

    public String getXsc() {
        return xsc;
    }

    public void setXsc(String xsc) {
        this.xsc = xsc;
    }

    public String getPlhf() {
        return plhf;
    }

    public void setPlhf(String plhf) {
        this.plhf = plhf;
    }

    public String getBzhmd() {
        return bzhmd;
    }

    public void setBzhmd(String bzhmd) {
        this.bzhmd = bzhmd;
    }

    public String getXstc() {
        return xstc;
    }

    public void setXstc(String xstc) {
        this.xstc = xstc;
    }

    public String getPlhf1() {
        return plhf1;
    }

    public void setPlhf1(String plhf1) {
        this.plhf1 = plhf1;
    }

    public String getXpl() {
        return xpl;
    }

    public void setXpl(String xpl) {
        this.xpl = xpl;
    }
}
