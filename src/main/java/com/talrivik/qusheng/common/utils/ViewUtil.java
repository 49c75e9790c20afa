/*
 * The span covers the whole hint, and its true flag reads the size as density-independent pixels.
 * Passing a SpannedString to setHint keeps the span, which a plain String would drop.
 */
package com.talrivik.qusheng.common.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.EditText;

/**
 * 控件工具
 */
public class ViewUtil {

    /**
     * 设置提示文字及其大小(sp), independent of the text size of the field.
     */
    public static void setHintSize(EditText editText, String hint, int sizeSp) {
        SpannableString ss = new SpannableString(hint);
        ss.setSpan(new AbsoluteSizeSpan(sizeSp, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }
}
