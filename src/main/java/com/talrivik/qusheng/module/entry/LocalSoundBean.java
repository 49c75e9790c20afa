/*
 * Holds one local audio row. The duration is kept as text that is already formatted for display.
 */
package com.talrivik.qusheng.module.entry;

/**
 * 本地音频条目，time 为显示的时长
 */
public class LocalSoundBean {
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
