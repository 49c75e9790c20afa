/*
 * Shows the phone number passed in the "phone" extra, masked by PhoneUtils.phoneNoHide, after
 * BindNewPhoneActivity finishes. Back closes the screen, and the change button opens
 * CheckPhoneActivity.
 */
package com.talrivik.qusheng.module.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.common.utils.PhoneUtils;
import com.talrivik.qusheng.module.ui.base.BaseActivity;

public class BindPhoneResultActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backLast;// 返回上一页
    private TextView centerText;// 标题
    private TextView phoneNumber;// 手机号码
    private TextView phoneChange;// 更换绑定手机号
    private String phone;
    @Override
    public void handMsg(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bind_phone_activity);

        // Read before initDatas, which formats this value; it is null when the screen is started
        // without the extra.
        phone = getIntent().getStringExtra("phone");
        initView();// 初始化view控件
        initEvent();// 添加事件
        initDatas();// 初始化显示数据
    }

    /**
     * 初始化view控件
     */
    private void initView() {
        backLast = (ImageView) findViewById(R.id.back_last);
        centerText = (TextView) findViewById(R.id.center_text);
        phoneChange = (TextView) findViewById(R.id.bind_phone_change);
        phoneNumber = (TextView) findViewById(R.id.bind_phone_number);
    }

    /**
     * 添加事件
     */
    private void initEvent() {
        backLast.setOnClickListener(this);
        phoneChange.setOnClickListener(this);
    }

    /**
     * 初始化显示数据
     */
    private void initDatas() {
        centerText.setText("手机号绑定");

        phoneNumber.setText(PhoneUtils.phoneNoHide(phone));
    }

    /**
     * 事件的点击回调
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.bind_phone_change:
                // This screen is not finished here, so it stays in the back stack beneath
                // CheckPhoneActivity.
                Intent intent = new Intent(this,CheckPhoneActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
