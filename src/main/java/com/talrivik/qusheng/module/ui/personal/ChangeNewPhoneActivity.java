/*
 * Screen for the new phone number: it sets the title, finishes on back, and opens
 * BindPhoneResultActivity two seconds after the finish button is tapped.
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
 * 绑定新手机
 */

public class ChangeNewPhoneActivity extends BaseActivity implements View.OnClickListener {
    private TextView changeFinish;
    private ImageView backLast;
    private TextView centerText;
    /**
     * True while a delayed start is pending, so repeated taps within the two seconds queue only
     * one BindPhoneResultActivity.
     */
    private boolean isClick;//延时点击

    @Override
    public void handMsg(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_new_phone_activity);

        initView();
        initEvent();
        initDatas();
    }

    private void initView() {
        backLast = (ImageView) findViewById(R.id.back_last);
        centerText = (TextView) findViewById(R.id.center_text);


        changeFinish = (TextView) findViewById(R.id.bind_phone_change_finish);
    }

    private void initEvent() {
        backLast.setOnClickListener(this);
        changeFinish.setOnClickListener(this);
    }

    private void initDatas() {
        centerText.setText("绑定新手机号");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;

            case R.id.bind_phone_change_finish:
                if (!isClick) {
                    isClick = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is cleared when the start runs, so a later tap can queue
                            // another one.
                            isClick = false;
                            startActivity(new Intent(ChangeNewPhoneActivity.this,BindPhoneResultActivity.class));
                        }
                    }, 2000);
                }
                break;
        }
    }
}
