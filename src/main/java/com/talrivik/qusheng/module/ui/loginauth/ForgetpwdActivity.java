/*
 * Drives the forgot-password screen around the SMS code button. A valid phone number triggers
 * handApi_getSmsCode, which shows a progress dialog and calls LoginNet.api_getSmsCodeMissPwd. On a
 * return code of 0 it starts the countdown that handMsg runs, one tick per second.
 * tv_getyzm_boolean and count are the shared state: the flag blocks a second request while one is
 * in flight or the countdown runs, and count holds the seconds left.
 */
package com.talrivik.qusheng.module.ui.loginauth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.common.utils.LogUtils;
import com.talrivik.qusheng.common.utils.RegValUtil;
import com.talrivik.qusheng.common.view.CustomEditText;
import com.talrivik.qusheng.module.engine.JsonParserFirst;
import com.talrivik.qusheng.module.ui.base.BaseActivity;
import com.talrivik.qusheng.module.ui.loginauth.net.LoginNet;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 忘记密码: the phone gets an SMS code through vip/getSmsCodeMissPwd.do; 下一步 hands the phone and
 * the typed code to NewPwdCheckActivity, which resets the password with them.
 */
public class ForgetpwdActivity extends BaseActivity implements View.OnClickListener {

    private CustomEditText et_phone, et_yzm;
    private Button get_yzm, next;
    /**
     * True when a new code may be requested; cleared on request, and set again on a network
     * failure, a non-zero return code or the end of the countdown.
     */
    private boolean tv_getyzm_boolean = true;
    /**
     * Seconds left in the countdown; reset to 60 when it reaches 0, so the next request starts
     * afresh.
     */
    private int count = 60;

    /**
     * 101 is one countdown tick (as in RegisterPhoneActivity).
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case 101:
                // Trace: the first tick after a successful request takes count from 60 to 59 and
                // shows 59 followed by the seconds label, and each tick posts the next one a
                // second later until count reaches 0.
                count--;
                if (count == 0) {
                    // At zero the button text, background and flag return to their idle state and
                    // no further tick is posted, which ends the loop.
                    count = 60;
                    get_yzm.setText(getString(R.string.yzm_send));
                    get_yzm.setBackgroundResource(R.drawable.shape_both_0d_0d);
                    tv_getyzm_boolean = true;
                } else {
                    get_yzm.setBackgroundResource(R.drawable.shape_both_red_red_light);
                    get_yzm.setText(count + getString(R.string.second));
                    handler.sendEmptyMessageDelayed(101, 1000);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);
        ImageView bt_back = (ImageView) findViewById(R.id.back_last);
        ImageView bt_right = (ImageView) findViewById(R.id.back_next);
        ((TextView) findViewById(R.id.center_text)).setText(getString(R.string.login_forget_pwd));
        et_phone = (CustomEditText) findViewById(R.id.login_phone);
        et_yzm = (CustomEditText) findViewById(R.id.login_phone_yzm);
        get_yzm = (Button) findViewById(R.id.tv_login_get_yzm);
        next = (Button) findViewById(R.id.bt_chang_done);
        et_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_yzm.setInputType(InputType.TYPE_CLASS_NUMBER);
        bt_right.setVisibility(View.GONE);
        bt_back.setOnClickListener(this);
        get_yzm.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read once up front because both the code button and the next button check the same phone
        // number.
        String phone = et_phone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_login_get_yzm:
                if (!RegValUtil.isPhoneNumberValid(phone)) {
                    toast(getString(R.string.phone_error));
                } else if (tv_getyzm_boolean) {
                    tv_getyzm_boolean = false;
                    handApi_getSmsCode(phone);
                }
                break;
            case R.id.bt_chang_done:
                String yzm = et_yzm.getText().toString().trim();
                if (!RegValUtil.isPhoneNumberValid(phone)) {
                    toast(getString(R.string.phone_error));
                } else if (yzm.equals("")) {
                    toast(getString(R.string.yzm_null_error));
                } else {
                    Intent intent = new Intent(this, NewPwdCheckActivity.class);
                    // The country code is always sent as +86, next to the phone and the typed
                    // code.
                    intent.putExtra("country", "+86");
                    intent.putExtra("phone", phone);
                    intent.putExtra("yzm", yzm);
                    startActivity(intent);
                    finishActivity();
                }
                break;
            case R.id.back_last:
                finishActivity();
                break;
        }
    }

    private void handApi_getSmsCode(String phone) {
        showProgressDialog(getString(R.string.init_data_wait), true);
        LoginNet.api_getSmsCodeMissPwd(this, "2", phone, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");
                closeProgressDialog();
                // Setting the flag again on a network failure lets the user tap again at once.
                tv_getyzm_boolean = true;
                toast(getString(R.string.get_no_data));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String data = response.body().string();
                LogUtils.sysout("返回结果:" + data);
                // A return code of 0 starts the countdown: the first tick is posted a second later
                // and handMsg goes on from there.
                if (JsonParserFirst.getRetCode(data) == 0) {
                    handler.sendEmptyMessageDelayed(101, 1000);
                } else {
                    tv_getyzm_boolean = true;
                    // Any other code shows the server's message and enables the button again
                    // without a countdown.
                    toast(JsonParserFirst.getRetMsg(data));
                }
            }
        });
    }
}
