package com.talrivik.qusheng.module.entry;

import java.io.Serializable;

/**
 * 本地保存的设置 (SharedPrefManager)
 */
public class Setting implements Serializable {
}
