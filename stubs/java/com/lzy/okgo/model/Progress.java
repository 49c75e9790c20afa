/*
 * Stand-in for OkGo's Progress (see com.lzy.okgo.OkGo): bytes done and bytes in all of a download.
 */
package com.lzy.okgo.model;

public class Progress {
    public long currentSize;
    public long totalSize;
}
