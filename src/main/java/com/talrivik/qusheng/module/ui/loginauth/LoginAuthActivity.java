/*
 * Runs the phone-and-password sign-in screen. It wires the input fields, checks the entries when
 * the login button is pressed, and runs two network requests one after the other before it opens
 * the home screen. A login response with code 0 stores the parsed User on the application, then
 * handMsg caches it locally and requests the user's personal settings. However that second request
 * ends, it sends message 2, which opens HomeActivity and closes this screen. Network callbacks
 * pass their outcome on by setting the shared fields user, personset and responsemsg and sending a
 * message code that handMsg switches on.
 */
package com.talrivik.qusheng.module.ui.loginauth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.talrivik.qusheng.common.utils.ViewUtil;
import com.talrivik.qusheng.common.utils.dialog.AlertDialog;
import com.talrivik.qusheng.common.view.CustomEditText;
import com.talrivik.qusheng.common.view.SingDialog;
import com.talrivik.qusheng.module.base.BaseApplication;
import com.talrivik.qusheng.module.engine.JsonParserFirst;
import com.talrivik.qusheng.module.entry.PersonSet;
import com.talrivik.qusheng.module.entry.User;
import com.talrivik.qusheng.module.ui.base.BaseActivity;
import com.talrivik.qusheng.module.ui.home.HomeActivity;
import com.talrivik.qusheng.module.ui.home.net.PersonalNet;
import com.talrivik.qusheng.module.ui.loginauth.net.LoginNet;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 登录页
 */
public class LoginAuthActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageView bt_back;
    private TextView register, top_text, forget_pwd_show;
    private ImageView bt_right;
    private Button bt_login;
    private ImageButton show_pwd;
    private CustomEditText et_pwd, et_phone;// 手机和密码

    private SingDialog singDialog;

    /**
     * True while the password is masked. It starts true to match the PasswordTransformationMethod
     * set in initView, and the eye button flips it after each switch.
     */
    private boolean isHidden = true;
    /**
     * Filled with the submitted phone and password only after a login response with code 0.
     */
    private String login_phone = null;
    private String login_pwd = null;

    /**
     * Stays null until a login response with code 0 parses into a User. It is written in the
     * network callback and read later by handMsg and getPersonSetData.
     */
    private User user = null;
    private PersonSet personset = null;

    /**
     * Server message from the last non-zero response. It is written in a network callback; handMsg
     * shows it for code 1 and ignores it for code 2.
     */
    String responsemsg = null;

    /**
     * Message codes: -1 means the login request failed, 0 means login succeeded, 1 means the
     * server refused the login with responsemsg, and 2 means the settings step finished either
     * way, so the home screen opens.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1:
                toast("联网登录出现网络异常错误");
                break;
            case 0:
                if (user != null) {
                    // 缓存账户信息
                    SharedPrefManager.getInstance().saveUserToLocal(user);
                    LogUtils.sysout("保存user数据，为了自动登录");
                }

                // 获取用户的个人信息
                getPersonSetData();

                break;
            case 1:
                toast(responsemsg);
                break;
            case 2:
                // Reached from both the success and the failure paths of the settings request, so
                // missing settings never block entry to the home screen.
                Intent intent = new Intent(getApplicationContext(),
                        HomeActivity.class);
                startActivity(intent);
                finishActivity();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // initView must run before initData, because initData writes into the fields that initView
        // looks up.
        initView();
        initData();

    }

    private void initData() {
        // No account is prefilled: the user types the phone number and password.
        et_phone.setText("");
        et_pwd.setText("");
    }

    private void initView() {

        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        bt_right = (ImageView) findViewById(R.id.back_next);
        show_pwd = (ImageButton) findViewById(R.id.button);// 点击眼睛
        et_phone = (CustomEditText) findViewById(R.id.login_phone);// 电话
        et_pwd = (CustomEditText) findViewById(R.id.login_pdw);// 密码
        register = (TextView) findViewById(R.id.login_register);// 注册
        forget_pwd_show = (TextView) findViewById(R.id.login_forgetpwd);// 忘记密码
        bt_login = (Button) findViewById(R.id.bt_login_login);// 登录

        // The number input class makes the soft keyboard offer digits for the phone field.
        et_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
        show_pwd.setImageResource(R.mipmap.pwd_invisible);
        top_text.setText("登录");
        et_pwd.setTransformationMethod(PasswordTransformationMethod
                .getInstance());

        // The back and right title-bar icons are hidden; the back icon still gets a click listener
        // below.
        bt_back.setVisibility(View.GONE);
        bt_right.setVisibility(View.GONE);

        bt_back.setOnClickListener(this);
        register.setOnClickListener(this);
        forget_pwd_show.setOnClickListener(this);
        bt_login.setOnClickListener(this);

        // 注册和忘记密码加下划线
        register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forget_pwd_show.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // 设置提示文字大小
        ViewUtil.setHintSize(et_phone, getString(R.string.input_phoneNum), 16);
        ViewUtil.setHintSize(et_pwd, getString(R.string.hint_login_password),
                16);

        // 密码显示或者反显
        show_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: the first tap, with isHidden true, shows the plain text and the
                // open-eye icon; the second tap masks it again. The flag is flipped only after the
                // view has been changed.
                if (isHidden) {
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());// 文本变为可视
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
                // An EditText's text is normally Editable, which is Spannable; the check guards
                // the cast before the cursor is moved to the end.
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }

            }
        });

        // 输入11位数字后，登录按钮背景改变
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Example: phone "13800000000" (11 characters) with password "abc123" (6) switches
                // to the active background. With 11 digits but a 5-character password, nothing
                // changes, so the button keeps its current background.
                if (s.length() >= 11) {
                    String pwd = et_pwd.getText().toString().trim();
                    if (pwd.length() >= 6)
                        bt_login.setBackgroundResource(R.drawable.shape_both_0d_0d);
                } else {
                    // 恢复登录按钮颜色
                    bt_login.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
            }
        });

        // 输入6位以上密码后，登录按钮背景改变
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Mirror of the phone watcher. Dropping the password from 6 to 5 characters
                // restores the inactive background, whatever the phone length is.
                if (s.length() >= 6) {
                    String phone = et_phone.getText().toString().trim();
                    if (phone.length() >= 11)
                        bt_login.setBackgroundResource(R.drawable.shape_both_0d_0d);
                } else {
                    // 恢复登录按钮颜色
                    bt_login.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {

        // 输入法管理
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Checks run in order: empty phone, then phone format, then empty password. The first
        // failing check ends the click with break, so handApi_login runs only when all three pass.
        switch (v.getId()) {
            case R.id.bt_login_login:
                String phone = et_phone.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();

                // 隐藏键盘
                imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_pwd.getWindowToken(), 0);
                // An empty phone stops here. The field's text is selected and focused, and the
                // keyboard is toggled so the user can type straight away.
                if (phone == null || phone.equals("")) {
                    toast("账号未填写完成。");
                    et_phone.selectAll();
                    et_phone.setFocusable(true);
                    et_phone.setFocusableInTouchMode(true);
                    et_phone.requestFocus();
                    et_phone.findFocus();
                    // 手机键盘开启 激活状态
                    InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm1.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                }

                // The format rule lives in RegValUtil. On failure a dialog opens: its confirm
                // button refocuses the phone field, and its cancel button only toggles the
                // keyboard.
                if (!RegValUtil.isPhoneNumberValid(phone)) {

                    // 对话框提示用户，让用户知道，你填错了
                    String message = getString(R.string.phone_error);
                    new AlertDialog(this)
                            .builder()
                            .setTitle(getString(R.string.notice)).setMsg(message)
                            .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    et_phone.selectAll();
                                    et_phone.setFocusable(true);
                                    et_phone.setFocusableInTouchMode(true);
                                    et_phone.requestFocus();
                                    et_phone.findFocus();
                                    // 手机键盘开启 激活状态
                                    InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm1.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel2), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 手机键盘开启 激活状态
                                    InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm1.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                            }).show();

                    break;
                }

                if (pwd == null || pwd.equals("")) {
                    toast("密码不能为空");
                    et_pwd.setFocusable(true);
                    et_pwd.setFocusableInTouchMode(true);
                    et_pwd.requestFocus();
                    et_pwd.findFocus();
                    // 手机键盘开启 激活状态
                    InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm1.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                }

                // 开始登录
                handApi_login(phone, pwd);
                break;
            case R.id.login_register:
                // 跳转到注册页
                Intent intent = new Intent(this, RegisterPhoneActivity.class);
                startActivity(intent);
                break;
            case R.id.login_forgetpwd:
                // 跳转到忘记密码页面
                Intent intent1 = new Intent(this, ForgetpwdActivity.class);
                startActivity(intent1);
                break;
            case R.id.back_last:
                finishActivity();
                break;

        }

    }

    /**
     * 登录接口，联网登录
     *
     * @param phone
     * @param pwd
     */
    private void handApi_login(String phone, String pwd) {

        showProgressDialog( "正在登录", true);

        showProgressDialog(getString(R.string.init_data_wait), true);

        // 设备号转给服务器
        String deviceid = AppUtil.getdeviceid(this) + "";

        // The callback below reports back only through shared fields and handler messages, never
        // by changing views itself, apart from closing the progress dialog.
        LoginNet.api_LoginByPhone(this, phone, pwd, deviceid,
                new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.sysout("联网登录出现网络异常错误！");
                        closeProgressDialog();
                        // Message -1 makes handMsg show the network error toast.
                        handler.sendEmptyMessageDelayed(-1, 10);

                    }

                    @Override
                    public void onResponse(Call call, Response response)
                            throws IOException {
                        closeProgressDialog();

                        // string() reads the whole body once, and the same JSON text is then given
                        // to both the code and the message parsers.
                        String data = response.body().string();
                        int code = JsonParserFirst.getRetCode(data);
                        LogUtils.sysout("返回结果:" + code);

                        // Code 0 means success. Any other code stores the server message and sends
                        // message 1.
                        if (code == 0) {

                            user = User.objectFromData(data, "data");

                            // If nothing can be parsed under the "data" key, the method returns
                            // without sending a message, so no later step runs.
                            if(user == null || user.equals("")){
                               return;
                            }

                            LogUtils.sysout("登录返回结果:" + code);

                            ((BaseApplication) getApplicationContext()).setUser(user);
                            BaseApplication.setIslogined(true);

                            login_phone = phone;
                            login_pwd = pwd;

                            // 友盟统计账号登录
                            MobclickAgent.onProfileSignIn(phone);

                            // Message 0 makes handMsg cache the user and start the settings
                            // request.
                            handler.sendEmptyMessageDelayed(0, 100);

                        } else {
                            responsemsg = JsonParserFirst.getRetMsg(data);
                            handler.sendEmptyMessageDelayed(1, 100);
                        }

                    }
                });

    }

    /**
     * 获取用户设置信息
     */
    private void getPersonSetData() {

        // If user is null, getId throws; the exception is caught and uid stays null, which the
        // next check turns into an early return.
        String uid = null;
        try {

            uid = user.getId();
        } catch (Exception e) {
            e.printStackTrace();

        }

        // Returning here sends no message 2, so the home screen is not opened on this path.
        if (uid == null || uid.equals("")) {
            return;
        }

        // Each outcome of this request, whether failure, code 0 or any other code, ends by sending
        // message 2.
        PersonalNet.api_personSet(this, uid, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");
                closeProgressDialog();
                // A failed settings request still sends message 2: home opens without new settings
                // being cached.
                handler.sendEmptyMessageDelayed(2, 10);

            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                closeProgressDialog();

                String data = response.body().string();
                int code = JsonParserFirst.getRetCode(data);
                LogUtils.sysout("个人设置信息获取返回结果:" + code);

                if (code == 0) {

                    personset = PersonSet.objectFromData(data, "data");

                    LogUtils.sysout("个人设置信息获取:" + (personset != null));

                    // Only a parsed settings object is written to the SharedPrefManager cache.
                    if (personset != null && !personset.equals("")) {
                        // 个人设置的缓存，以后数据来源
                        SharedPrefManager.getInstance().cacheApiPersonSet(personset);
                    }

                    handler.sendEmptyMessageDelayed(2, 100);

                } else {
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    handler.sendEmptyMessageDelayed(2, 100);// 没有设置就使用默认
                }

            }
        });

    }

    // 账号、密码 保存，自动登录
    private void saveMsg(String phone, String pwd, String type,
                         String openid) {
        // Writes into the private "user" preferences file. commit writes synchronously, and the
        // three keys are stored in one edit.
        SharedPreferences sp = getApplication().getSharedPreferences("user",
                MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("phone", phone);// 手机号码
        edit.putString("pwd", pwd);// 密码
        edit.putString("type", type);// 判断登录方式（手机登录，记住登录信息）
        edit.commit();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Keeps the text seen before each edit in temp. After the edit, if that text is longer than 10
     * characters, it shows a toast, deletes from the position before the selection start to the
     * selection end, and puts the text back with the cursor set to the earlier start.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editEnd;
        private int editStart;

        @Override
        public void afterTextChanged(Editable s) {
            // The selection is read before the deletion, so both indexes refer to the text as it
            // was just after the edit.
            editStart = et_pwd.getSelectionStart();
            editEnd = et_pwd.getSelectionEnd();
            if (temp.length() > 10) {
                toast("你输入的字数已经超过了限制！");
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                et_pwd.setText(s);
                et_pwd.setSelection(tempSelection);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // beforeTextChanged runs before every change, so temp always holds the text from the
            // most recent edit.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            et_pwd.setText(s);
        }

    };

}
