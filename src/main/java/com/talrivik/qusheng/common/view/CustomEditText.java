/*
 * Adds nothing to EditText; it gives layouts this type name through the standard XML constructor.
 */
package com.talrivik.qusheng.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框 (登录、注册页)
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
