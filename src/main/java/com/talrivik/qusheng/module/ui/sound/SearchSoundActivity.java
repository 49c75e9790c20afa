/*
 * Opens a screen with the search_sound_activity layout and a fixed title. The only wired action is
 * the back arrow, which onClick routes to finishActivity, and handMsg acts on no messages.
 */
package com.talrivik.qusheng.module.ui.sound;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.module.ui.base.BaseActivity;

/**
 * 搜索在线音效界面
 */
public class SearchSoundActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void handMsg(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_sound_activity);
        ((TextView) findViewById(R.id.center_text)).setText("搜索音效");
        ((ImageView) findViewById(R.id.back_last)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Checks the id, so any other view given this listener does nothing.
        if (v.getId() == R.id.back_last) {
            finishActivity();
        }
    }
}
