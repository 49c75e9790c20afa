/*
 * Shows a fixed title and the installed app's version, read through AppUtil.getPackageInfo, with a
 * leading V: a versionName of 1.2 is shown as V1.2. The back arrow closes the screen, and no
 * handler messages are acted on.
 */
package com.talrivik.qusheng.module.ui.personal;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.common.utils.AppUtil;
import com.talrivik.qusheng.module.ui.base.BaseActivity;

/**
 * 关于我们: the app's name and version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    public void handMsg(Message msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.center_text)).setText("关于我们");
        ((TextView) findViewById(R.id.about_us_version)).setText("V" + AppUtil.getPackageInfo(this).versionName);
        findViewById(R.id.back_last).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }
}
