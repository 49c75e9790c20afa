/*
 * Fluent builder for one menu button: each setter stores a value and returns this, and
 * SwipeMenuRecyclerView reads the package-level fields when it builds the button views.
 */
package com.talrivik.qusheng.module.ui.sound.view;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

/**
 * 侧滑菜单的一个按钮：背景、图标、文字；宽高为像素或 MATCH_PARENT / WRAP_CONTENT
 */
public class SwipeMenuItem {
    final Context context;
    /**
     * A resource id; 0 means no background, and 0 for image likewise means no icon.
     */
    int background;
    int image;
    /**
     * Null means the button shows no label.
     */
    String text;
    int textColor = Color.BLACK;
    /**
     * By default a button is as wide as its content and as tall as the row.
     */
    int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackground(int resId) {
        this.background = resId;
        return this;
    }

    public SwipeMenuItem setImage(int resId) {
        this.image = resId;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }
}
