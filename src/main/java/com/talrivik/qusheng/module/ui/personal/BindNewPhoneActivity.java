/*
 * Screen for entering a new phone number, verification code and password, then moving on to the
 * bind result screen. The code button is enabled only after the number field loses focus holding a
 * valid mobile number while no countdown is pending. Tapping it starts a local 60-step countdown
 * that handMsg drives through delayed TIMEDOWN messages. The finish button is enabled once the
 * password reaches 6 characters. On tap the password is checked against a stricter pattern, and 2
 * seconds later the activity opens BindPhoneResultActivity with the typed number and closes
 * itself.
 */
package com.talrivik.qusheng.module.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.common.utils.PhoneUtils;
import com.talrivik.qusheng.common.utils.dialog.AlertDialog;
import com.talrivik.qusheng.module.ui.base.BaseActivity;

import java.util.regex.Pattern;

public class BindNewPhoneActivity extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener, TextWatcher {

    private ImageView backLast;// 返回上一页
    private TextView centerText;// 标题
    private TextView newFinish;// 完成
    private EditText phoneNumber;// 手机号码输入框
    private TextView getCode;// 获取验证码
    private TextView password;// 密码输入框
    private ImageView passVisiable;// 密码可见不可见控制

    private boolean isVisiable = false;// 默认为密码不可见
    /**
     * Seconds left on the code countdown; set to 60 on tap and decremented by handMsg.
     */
    private int time;
    private static final int TIMEDOWN = 0x01;
    /**
     * Set while a finish tap is being handled or its delayed navigation is pending, so repeated
     * taps are ignored.
     */
    private boolean isBind = false;

    /**
     * Each TIMEDOWN message lowers time by one and reschedules itself after 1000 ms. Starting from
     * 60 the label runs 59s down to 0s, and the next message re-enables the button, so about 61
     * seconds pass in all.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            // 显示验证码获取进度
            case TIMEDOWN:
                if (time == 0) {
                    getCode.setClickable(true);
                    getCode.setText("获取验证码");
                    getCode.setBackgroundResource(R.drawable.check_code_shape);
                } else {
                    time--;
                    getCode.setText(time + "s");
                    handler.sendEmptyMessageDelayed(TIMEDOWN, 1000);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bind_new_phone_activity);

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
        newFinish = (TextView) findViewById(R.id.bind_new_phone_finish);
        phoneNumber = (EditText) findViewById(R.id.bind_new_phone_number);
        getCode = (TextView) findViewById(R.id.bind_new_phone_get_code);
        password = (TextView) findViewById(R.id.bind_new_phone_password);
        passVisiable = (ImageView) findViewById(R.id.password_visible);
    }

    /**
     * 添加事件
     */
    private void initEvent() {
        backLast.setOnClickListener(this);// 返回上一页
        newFinish.setOnClickListener(this);// 完成
        // setOnClickListener makes a view clickable, so disabling must come after it;
        // afterTextChanged enables the button later.
        newFinish.setClickable(false);
        passVisiable.setOnClickListener(this);// 密码是否可见
        getCode.setOnClickListener(this);// 获取验证码
        // Stays disabled until onFocusChange sees a valid number, again placed after
        // setOnClickListener, which would otherwise leave it clickable.
        getCode.setClickable(false);
        phoneNumber.setOnFocusChangeListener(this);// 输入框失去焦点的判断事件
        password.addTextChangedListener(this);// 密码输入框中文字的变化事件
    }

    /**
     * 初始化显示数据
     */
    private void initDatas() {
        centerText.setText("绑定手机号");
    }

    /**
     * 事件的点击回调
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 完成
            case R.id.bind_new_phone_finish:
                // The guard stops a second tap from scheduling another navigation while the first
                // is pending.
                if (!isBind) {
                    toast("完成");
                    isBind = true;
                    String pw = password.getText().toString();
                    // Accepts 6 to 20 ASCII letters and digits that are neither all digits nor all
                    // letters, e.g. "abc123" passes while "123456" and "abcdef" fail.
                    String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
                    boolean matches = Pattern.matches(regex,pw);
                    if (!matches){
                        AlertDialog alertDialog = new AlertDialog(this).builder();
                        alertDialog.setTitle("提示");
                        alertDialog.setMsg("您输入的密码不符合规则，请重新输入\n");
                        alertDialog.setPositiveButton("我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        alertDialog.show();
                        // Cleared so the user can correct the password and tap again; break skips
                        // the delayed navigation.
                        isBind = false;
                        break;
                    }
                    // The number is read when the runnable runs 2000 ms later, not at tap time,
                    // and isBind is cleared there before navigating.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isBind = false;
                            String phone = phoneNumber.getText().toString();
                            Intent intent = new Intent(BindNewPhoneActivity.this,BindPhoneResultActivity.class);
                            intent.putExtra("phone",phone);
                            startActivity(intent);
                            finishActivity();
                        }
                    },2000);

                }


                break;
            // 获取验证码
            case R.id.bind_new_phone_get_code:
                toast("获取验证码");
                // Only the countdown starts here; the label shows 60s and the button is greyed
                // until handMsg counts back to zero.
                time = 60;
                getCode.setText(time + "s");
                getCode.setClickable(false);
                getCode.setBackgroundResource(R.drawable.check_code_shape2);
                handler.sendEmptyMessageDelayed(TIMEDOWN, 1000);// 显示验证码获取进度
                break;
            // 密码可见或者不可见
            case R.id.password_visible:

                // 不可见切换为可见
                if (!isVisiable) {
                    isVisiable = true;
                    passVisiable.setBackgroundResource(R.drawable.password_visit);
                    password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    isVisiable = false;
                    passVisiable.setBackgroundResource(R.drawable.password_invisit);
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // 这几行代码是设置可见或者不可见光标始终在最后
                CharSequence charSequence = password.getText();
                if (charSequence != null) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            case R.id.back_last:
                finishActivity();
                break;
            default:
                break;
        }
    }

    /**
     * view控件获取到焦点和失去焦点的回调
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Editable text = null;
        switch (v.getId()) {
            case R.id.bind_new_phone_number:
                // 当控件失去焦点的时候判断手机号是否合法
                if (hasFocus == false) {
                    if (v instanceof EditText) {
                        text = ((EditText) v).getText();
                        boolean isPhone = PhoneUtils.checkMobile(text.toString().trim());
                        if (!isPhone) {
                            toast("请输入正确的手机号");
                        } else if (!handler.hasMessages(TIMEDOWN)) {
                            getCode.setBackgroundResource(R.drawable.check_code_shape);
                            getCode.setClickable(true);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only length gates the button here; the full letter-and-digit rule is checked on tap, so
        // "123456" enables it but is rejected there.
        if (s.length() >= 6) {
            newFinish.setClickable(true);
            newFinish.setBackgroundResource(R.drawable.exit_app_shape);
        } else {
            newFinish.setClickable(false);
            newFinish.setBackgroundResource(R.drawable.exit_app_shape2);
        }
    }

}
