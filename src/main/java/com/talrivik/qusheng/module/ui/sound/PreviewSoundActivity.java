/*
 * Shows a screen with a back button, a title, an import text and a preview image. onCreate
 * inflates the layout, looks up the views, attaches this activity as their click listener and sets
 * the title, in that order because each step uses fields the step before filled. Clicks are routed
 * by view id: back closes the activity through finishActivity, while preview and import only show
 * a toast.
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
 * 试听音效界面
 */

public class PreviewSoundActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;//后退
    private TextView centerText;//当前页面名称

    private TextView input;//导入音效
    private ImageView preImage;//预览音效

    /**
     * Overrides BaseActivity's message handler with an empty body, so any message routed to this
     * screen has no effect.
     */
    @Override
    public void handMsg(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_sound_activity);

        initView();
        initLisenter();
        initData();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back_last);
        centerText = (TextView) findViewById(R.id.center_text);
        input = (TextView) findViewById(R.id.preview_sound_input);
        preImage = (ImageView) findViewById(R.id.preview_sound_start);
    }

    private void initLisenter() {
        back.setOnClickListener(this);
        input.setOnClickListener(this);
        preImage.setOnClickListener(this);
    }

    private void initData() {
        centerText.setText("试听音效");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.preview_sound_start:
                toast("预览");
                break;
            case R.id.preview_sound_input:
                toast("导入");
                break;
            default:
                break;
        }
    }
}
