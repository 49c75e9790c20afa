/*
 * Backs one cell of an effect grid. Being Serializable lets the list travel in an Intent or
 * Bundle.
 */
package com.talrivik.qusheng.module.entry;

import java.io.Serializable;

/**
 * One cell of an effect grid: its name and whether it is the chosen one.
 */
public class SoundType implements Serializable {

    private String name;
    /**
     * The class itself does nothing to keep one cell selected; callers must clear the other flags.
     */
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
