/*
 * Click and long-click callback that passes a click type, the position and the item.
 */
package com.talrivik.qusheng.module.base;

public interface AdapterListListener<T> {
    void click(int clickType, int position, T data);

    void longClick(int clickType, int position, T data);
}
