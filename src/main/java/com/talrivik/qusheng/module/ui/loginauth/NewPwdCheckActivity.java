/*
 * Lets a user set a new password after phone verification, then logs them in with it and opens the
 * home screen. onCreate reads the country, phone and verification code passed in the launching
 * Intent, and initView builds the styled notice and wires the listeners. The done button sends the
 * new password, phone and code to the forget-password endpoint. The network callbacks do not touch
 * the screen; they store responsemsg or user in fields and post numeric messages that handMsg
 * turns into toasts, a second login request or navigation. So the reset, then the login, then
 * saving the user happen in that order, each step started by the previous step's message.
 */
package com.talrivik.qusheng.module.ui.loginauth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.common.utils.AppUtil;
import com.talrivik.qusheng.common.utils.LogUtils;
import com.talrivik.qusheng.common.utils.RegValUtil;
import com.talrivik.qusheng.common.utils.SharedPrefManager;
import com.talrivik.qusheng.common.view.CustomEditText;
import com.talrivik.qusheng.common.view.SingDialog;
import com.talrivik.qusheng.module.base.BaseApplication;
import com.talrivik.qusheng.module.engine.JsonParserFirst;
import com.talrivik.qusheng.module.entry.User;
import com.talrivik.qusheng.module.ui.base.BaseActivity;
import com.talrivik.qusheng.module.ui.home.HomeActivity;
import com.talrivik.qusheng.module.ui.loginauth.net.LoginNet;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class NewPwdCheckActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageView bt_back, bt_right;
    private TextView top_text;
    private ImageButton show_pwd;
    private ImageView back_login;
    private TextView bt_zhanghao_login, show_phone;
    private CustomEditText et_pwd;
    private Button chang_done;
    private SingDialog singDialog;

    /**
     * True while the password is masked. It starts true to match the masking and the invisible
     * icon set in initView.
     */
    private boolean isHidden = true;
    private UMShareAPI mShareAPI = null;
    /**
     * bl_phone is true only when both country and phone arrived in the Intent. bl_pwd is true
     * while the typed password has at least four characters.
     */
    private boolean bl_phone = false, bl_pwd = false, tv_getyzm_boolean = true;
    /**
     * country, phonestr and yzm come from Intent extras and may be null. pwd is filled by
     * changDoneByPWD and reused for the follow-up login. responsemsg is written by a network
     * callback before it posts message 1 or 100.
     */
    String country = null, phonestr = null, yzm = null,
            pwd = null, responsemsg = null;

    /**
     * Set by the login callback before it posts message 0, so case 0 can save it.
     */
    private User user = null;
    @Override
    public void handMsg(Message msg)
    {
        // Message codes: -1 means the network call failed, 1 means the server returned a non-zero
        // code (show its message), 100 means the reset succeeded (log in now), and 0 means the
        // login succeeded (go home).
        switch (msg.what) {
            case -1:
                toast(getString(R.string.get_no_data));

                break;
            case 0:
                // The user is persisted locally so the next launch can log in automatically.
                if (user != null) {
                    SharedPrefManager.getInstance().saveUserToLocal(user);
                    LogUtils.sysout("保存user数据，为了自动登录");
                }

                Intent intent = new Intent(
                        getApplicationContext(),
                        HomeActivity.class);
                startActivity(intent);
                finishActivity();
                break;
            case 1:
                toast(responsemsg);


                break;
            // Shows the server's success text, then logs in with the same phone and the password
            // that was just accepted.
            case 100:
                toast("" + responsemsg + "," + getString(R.string.login_ing_wait)
                        + "~~");
                handApi_login(phonestr, pwd);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_pwd);
        country = getIntent().getStringExtra("country");
        phonestr = getIntent().getStringExtra("phone");
        yzm = getIntent().getStringExtra("yzm");
        initView();
    }

    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        bt_right = (ImageView) findViewById(R.id.back_next);
        show_pwd = (ImageButton) findViewById(R.id.button1);

        // back_login below uses the same view id as bt_back, so both fields refer to the back
        // arrow.
        bt_zhanghao_login = (TextView) findViewById(R.id.login_other_login);
        show_phone = (TextView) findViewById(R.id.tv_show_title);
        back_login = (ImageView) findViewById(R.id.back_last);
        et_pwd = (CustomEditText) findViewById(R.id.login_phone_yzm);

        chang_done = (Button) findViewById(R.id.bt_chang_done);
        show_pwd = (ImageButton) findViewById(R.id.button1);

        String noticeStr = "";
        show_pwd.setImageResource(R.mipmap.pwd_invisible);
        if (country != null && phonestr != null) {

            show_phone.setText(getString(R.string.please_your_login_account)
                        + country
                        + " "
                        + phonestr
                        + getString(R.string.please_chang_pwd));
            noticeStr = getString(R.string.please_your_login_account)
                    + country
                    + " "
                    + phonestr
                    + getString(R.string.please_chang_pwd);
            show_phone.setVisibility(View.VISIBLE);
            bl_phone = true; // phone 设置完成
        } else {
            bl_phone = false;
            noticeStr = getString(R.string.please_your_login_account)
                    + getString(R.string.please_chang_pwd);
            show_phone.setVisibility(View.VISIBLE);
        }
        // The notice gets three style spans: the first 8 characters and the last 8 use style17_2a,
        // and everything between uses style19_2a. For example, a 30-character notice gets spans
        // [0,8), [8,22) and [22,30).
        int noticeLen = noticeStr.length();
        SpannableString noticeText = new SpannableString(noticeStr);

        noticeText.setSpan(new TextAppearanceSpan(this, R.style.style17_2a),
                0, 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        noticeText.setSpan(new TextAppearanceSpan(this,
                        R.style.style19_2a), 8, noticeLen - 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        noticeText.setSpan(new TextAppearanceSpan(this, R.style.style17_2a),
                noticeLen - 8, noticeLen,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        show_phone.setText(noticeText, TextView.BufferType.SPANNABLE);

        // Input starts masked, in step with isHidden = true.
        et_pwd.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        bt_right.setVisibility(View.GONE);
        bt_back.setVisibility(View.VISIBLE);
        top_text.setText(getString(R.string.login_forget_pwd));

        bt_right.setOnClickListener(this);
        show_pwd.setOnClickListener(this);
        bt_zhanghao_login.setOnClickListener(this);

        back_login.setOnClickListener(this);

        chang_done.setOnClickListener(this);

        et_pwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Four characters is the enabling threshold. With "abc" the button turns
                // red-light; with "abcd" it turns to the 0d background only if bl_phone is also
                // true, otherwise it keeps its previous background.
                if (s.length() >= 4) {
                    bl_pwd = true;
                } else {
                    bl_pwd = false;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
                if (bl_phone == true && bl_pwd == true) {
                    chang_done.setBackgroundResource(R.drawable.shape_both_0d_0d);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button1:
                // Switches between plain and masked display and swaps the eye icon to match.
                // isHidden is flipped afterwards, so it always describes the new state.
                if (isHidden) {
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    show_pwd.setImageResource(R.mipmap.pwd_visible);
                } else {
                    et_pwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    show_pwd.setImageResource(R.mipmap.pwd_invisible);
                }

                isHidden = !isHidden;
                et_pwd.postInvalidate();
                // 切换后将EditText光标置于末尾
                CharSequence charSequence = et_pwd.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;

            case R.id.bt_chang_done://更改
                // Only bl_pwd is checked here, so a missing phone does not block submission. The
                // keyboard is hidden before the request starts.
                if (bl_pwd == true) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_pwd.getWindowToken(), 0);
                    changDoneByPWD();
                }


                break;
            case R.id.back_last:
                finishActivity();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mShareAPI.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Trims the input and validates it with RegValUtil.ispwd. If it fails, the field is selected,
     * focused and the keyboard is toggled so the user can retype at once. If it passes, the reset
     * request is sent with the verification code from the Intent.
     */
    public void changDoneByPWD() {

        pwd = et_pwd.getText().toString().trim();
        if (!RegValUtil.ispwd(pwd)) {
            toast(getString(R.string.login_password_notice));
            et_pwd.selectAll();
            et_pwd.setFocusable(true);
            et_pwd.setFocusableInTouchMode(true);
            et_pwd.requestFocus();
            et_pwd.findFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);

        } else {
          handApi_forgetpwd(phonestr,pwd,yzm);
        }
    }
    /**
     * Shows a progress dialog, then calls the forget-password endpoint. Both callbacks close the
     * dialog and only post handler messages, leaving all screen changes to handMsg.
     */
    private void handApi_forgetpwd(final String phone, final String pwd, String validCode) {
        showProgressDialog(
                getString(R.string.init_data_wait),
                true);
        String deviceid = "" + AppUtil.getdeviceid(this);
        LoginNet.api_forgetpwd(this, phone, pwd,  validCode,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.sysout("联网登录出现网络异常错误！");

                        closeProgressDialog();
                        // A failure posts -1 after 10 ms, which shows the no-data toast.
                        handler.sendEmptyMessageDelayed(-1, 10);
                    }

                    @Override
                    public void onResponse(Call call,
                                           final Response response) throws IOException {
                        closeProgressDialog();

                        // The response body is read into a string once, then both the return code
                        // and the message are parsed from it.
                        final String data = response.body().string();
                        LogUtils.sysout("返回结果:" + data);
                        int code = JsonParserFirst.getRetCode(data);

                        // Code 0 leads to message 100 and the automatic login. Any other code
                        // shows the server's message through message 1 and stays on this screen.
                        if (code == 0) {
                            responsemsg = JsonParserFirst
                                    .getRetMsg(data);
                            handler.sendEmptyMessageDelayed(100, 100);

                        } else {
                            responsemsg = JsonParserFirst
                                    .getRetMsg(data);
                            handler.sendEmptyMessageDelayed(1, 100);
                        }

                    }
                });

    }
    /**
     * Performs a phone-and-password login with the device id. On success it stores the parsed user
     * in the application, marks the session as logged in, records the sign-in with the analytics
     * SDK and posts message 0.
     */
    private void handApi_login(final String phone, final String pwd) {//跳转手机登录接口
        showProgressDialog(
                getString(R.string.init_data_wait),
                true);
        showProgressDialog(
                getString(R.string.init_data_wait),
                true);
        String deviceid = "" + AppUtil.getdeviceid(this);
        LoginNet.api_LoginByPhone(this, phone, pwd, deviceid,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.sysout("联网登录出现网络异常错误！");

                        closeProgressDialog();
                        handler.sendEmptyMessageDelayed(-1, 10);
                    }

                    @Override
                    public void onResponse(Call call,
                                           final Response response) throws IOException {
                        closeProgressDialog();

                        final String data = response.body().string();
                        LogUtils.sysout("返回结果:" + data);
                        int code = JsonParserFirst.getRetCode(data);

                        if (code == 0) {
                            // Parses the object under the "data" key of the response into a User.
                            user = User.objectFromData(data, "data");
                            LogUtils.sysout("登录返回结果:" + user);
                            if (user != null && !(user.equals(""))) {
                                ((BaseApplication) getApplicationContext())
                                        .setUser(user);
                            } else {
                                // If parsing gave no user, nothing is posted, so the screen stays
                                // put with the dialog already closed and no toast shown.
                                return;
                            }
                            // The global logged-in flag is set before navigation so the home
                            // screen sees an active session.
                            BaseApplication.setIslogined(true);

                            // The phone number is used as the analytics account id.
                            MobclickAgent.onProfileSignIn(phone);

                            handler.sendEmptyMessageDelayed(0, 100);

                        } else {
                            responsemsg = JsonParserFirst
                                    .getRetMsg(data);
                            handler.sendEmptyMessageDelayed(1, 100);
                        }

                    }
                });

    }



}
