/*
 * Callback an adapter can call with the position and item of a clicked row.
 */
package com.talrivik.qusheng.module.base;

public interface AdapterCommonListener<T> {
    void click(int position, T data);
}
