/*
 * Reads the default locale's language code afresh at each call, so later locale changes show.
 */
package com.talrivik.qusheng.common.utils;

import java.util.Locale;

/**
 * 语言环境
 */
public class LanguageUtil {

    /**
     * 当前语言, e.g. "zh" or "en"
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
