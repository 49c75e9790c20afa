/*
 * Holds one row of the purchase history. Both fields are display text as received, so time is not
 * parsed here.
 */
package com.talrivik.qusheng.module.entry;

/**
 * 我购买的音效: name and purchase time.
 */
public class MyMagicalBean {

    private String name;
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
