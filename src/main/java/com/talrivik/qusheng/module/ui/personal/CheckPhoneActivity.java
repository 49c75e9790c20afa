/*
 * Screen for confirming the original phone number: it sets the title, finishes on back, and the
 * next button opens ChangeNewPhoneActivity directly. handMsg is empty because nothing here posts
 * messages.
 */
package com.talrivik.qusheng.module.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.module.ui.base.BaseActivity;

/**
 * 验证原手机号
 */

public class CheckPhoneActivity extends BaseActivity implements View.OnClickListener {
    private TextView changeNext;
    private ImageView backLast;
    private TextView centerText;


    @Override
    public void handMsg(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_phone_activity);

        initView();
        initEvent();
        initDatas();
    }

    private void initView() {
        backLast = (ImageView) findViewById(R.id.back_last);
        centerText = (TextView) findViewById(R.id.center_text);


        changeNext = (TextView) findViewById(R.id.bind_phone_change_next);
    }

    private void initEvent() {
        backLast.setOnClickListener(this);
        changeNext.setOnClickListener(this);
    }

    private void initDatas() {
        centerText.setText("验证原手机号");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;

            case R.id.bind_phone_change_next:
                startActivity(new Intent(this, ChangeNewPhoneActivity.class));

                break;
        }
    }
}
