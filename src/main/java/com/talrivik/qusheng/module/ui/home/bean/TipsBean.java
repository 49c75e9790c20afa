/*
 * Mutable holder filled through its setters and read by TipsAdapter: icon is a drawable resource
 * id passed to setImageResource, and content is shown inside quotation marks.
 */
package com.talrivik.qusheng.module.ui.home.bean;

/**
 * One example prompt of the voice-assistant screen: icon, title and what to say.
 */
public class TipsBean {
    private int icon;
    private String title;
    private String content;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
