/*
 * Holds one effect offered in the shop list. value holds the price as text, and buy records
 * whether the user already owns the effect.
 */
package com.talrivik.qusheng.module.entry;

/**
 * 神奇变声音效: name, price, whether it is bought.
 */
public class MagicalBean {

    private String name;
    private String value;
    /**
     * Has a setter but no getter in this class.
     */
    private boolean show;
    private boolean buy;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isBuy() {
        return buy;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }
}
