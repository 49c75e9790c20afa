/*
 * Runs the phone-number registration screen, where the user enters a phone number, an SMS code and
 * a password, requests the code, and then submits. Text watchers keep three readiness flags and
 * restyle the submit button, and both action buttons check the inputs again before any request
 * goes out. Network replies arrive in OkHttp callbacks and are turned into message codes that
 * handMsg handles, so screen changes are made there. A successful registration returns a user id,
 * which feeds an auto-login call; when that succeeds, the user is stored in the application, saved
 * to preferences, and the home screen opens.
 */
package com.talrivik.qusheng.module.ui.loginauth;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.LinearLayout;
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
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick serves every clickable view and tells them apart by view id.
 */
public class RegisterPhoneActivity extends BaseActivity implements View.OnClickListener {


    private ImageView bt_back;
    private TextView top_text,country_phone;
    private ImageView bt_right;
    private ImageButton show_pwd;
    /**
     * True while the password is masked, which matches the PasswordTransformationMethod set in
     * initView; each tap on the eye button flips it.
     */
    private boolean isHidden = true;
    private TextView bt_zhanghao_login;
    private UMShareAPI mShareAPI = null;
    private ImageView back_login;
    private CustomEditText et_phone, et_yzm, et_pwd;
    private Button get_yzm, chang_done;
    private LinearLayout register_show_accept;
    private TextView register_show_xieyi, register_show_xieyi2, login_by_pwd;

    /**
     * bl_phone, bl_yzm and bl_pwd record whether each field has reached its minimum length.
     * tv_getyzm_boolean allows a new code request and stays false while a request or countdown is
     * running.
     */
    private boolean bl_phone = false, bl_yzm = false, bl_pwd = false, tv_getyzm_boolean = true;

    /**
     * Seconds left in the resend countdown; handMsg sets it back to 60 when it reaches zero, so
     * the next countdown starts fresh.
     */
    private int count = 60;
    private String country="86",countryname="中国";

    private static final int GET_COUNTRY=86;


    /**
     * Filled in on tap or inside network callbacks and read later in handMsg. For example,
     * responsemsg is set before code 1 is posted, so the toast shows the server's message.
     */
    String phonestr = null, yzm = null, pwd = null, responsemsg = null;
    private User user = null;
    private SingDialog singDialog;
    /**
     * Starts empty, and case 100 skips auto-login while it is empty, so a registration reply
     * without a readable id never starts a login.
     */
    String uid="";

    @Override
    public void handMsg(Message msg) {
        // Codes: -1 is a network failure, 0 is login done (save the user and go home), 1 shows the
        // server message, 100 starts auto-login with uid, and 101 is one tick of the resend
        // countdown.
        switch (msg.what) {
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            case 0:
                if (user != null) {
                    SharedPrefManager.getInstance().saveUserToLocal(user);
                    LogUtils.sysout("保存user数据，为了自动登录");
                }
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(intent);
                finishActivity();
                break;
            case 1:
                toast(responsemsg);
                break;
            case 100:
                if(uid!=null&&!uid.equals("")){
                    handApi_autoLogin(uid);
                }
                break;
            case 101:
                // Each tick lowers count and posts itself again after 1000 ms. Starting from 60,
                // the button reads 59, 58 and so on down to 1; on the 60th tick count hits 0, so
                // it is reset to 60 and the button is re-enabled.
                count--;
                if (count == 0) {
                    count=60;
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
        setContentView(R.layout.activity_register_phone);
        initView();
        mShareAPI = UMShareAPI.get(this);
    }

    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        bt_right = (ImageView) findViewById(R.id.back_next);
        show_pwd = (ImageButton) findViewById(R.id.button1);
        show_pwd.setImageResource(R.mipmap.pwd_invisible);
        bt_zhanghao_login = (TextView) findViewById(R.id.login_other_login);
        // back_login and bt_back are found by the same id, back_last, so both refer to one view,
        // and its click reaches the back_last case in onClick.
        back_login = (ImageView) findViewById(R.id.back_last);
        country_phone=(TextView)findViewById(R.id.tv_country_phone);
        et_phone = (CustomEditText) findViewById(R.id.login_phone);
        et_yzm = (CustomEditText) findViewById(R.id.login_phone_yzm);
        et_pwd = (CustomEditText) findViewById(R.id.login_phone_pwd);
        get_yzm = (Button) findViewById(R.id.tv_login_get_yzm);
        chang_done = (Button) findViewById(R.id.bt_chang_done);
        register_show_accept = (LinearLayout) findViewById(R.id.ll_register_show_accept);
        register_show_xieyi = (TextView) findViewById(R.id.tv_register_show_xieyi);
        register_show_xieyi2 = (TextView) findViewById(R.id.tv_register_show_xieyi2);
        login_by_pwd = (TextView) findViewById(R.id.tv_login_by_pwd);

        int color = this.getResources().getColor(R.color.blue);
        // Numeric input is used for the phone and code fields; the password field keeps its layout
        // type and is masked here instead.
        et_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_yzm.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        bt_right.setVisibility(View.GONE);
        bt_back.setVisibility(View.VISIBLE);
        top_text.setText(getString(R.string.login_zhuche_phone));

        bt_right.setOnClickListener(this);
        register_show_xieyi.setOnClickListener(this);
        register_show_xieyi2.setOnClickListener(this);
        chang_done.setOnClickListener(this);
        get_yzm.setOnClickListener(this);
        show_pwd.setOnClickListener(this);
        register_show_accept.setOnClickListener(this);
        bt_zhanghao_login.setOnClickListener(this);
        back_login.setOnClickListener(this);

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Eleven or more characters counts as a complete phone number; for example, ten
                // digits keeps bl_phone false and the button in its inactive style. Reaching
                // eleven characters also sets the code-request flag again.
                if (s.length() >= 11) {
                    bl_phone = true;
                    tv_getyzm_boolean=true;
                } else {
                    bl_phone = false;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
                // The active style is applied only after this field's flag is updated and all
                // three flags are true, so whichever field is completed last turns the button
                // active.
                if (bl_phone && bl_yzm && bl_pwd) {
                    chang_done.setBackgroundResource(R.drawable.shape_both_0d_0d);
                }
            }
        });

        et_yzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Four or more characters of code count as entered; anything shorter clears the
                // flag and sets the inactive style again.
                if (s.length() >= 4) {
                    bl_yzm = true;
                } else {
                    bl_yzm = false;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
                if (bl_phone && bl_yzm && bl_pwd) {
                    chang_done.setBackgroundResource(R.drawable.shape_both_0d_0d);
                }
            }
        });

        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The password uses the same four-character threshold here; the stricter format
                // check happens only in sendRegister.
                if (s.length() >= 4) {
                    bl_pwd = true;
                } else {
                    bl_pwd = false;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
                if (bl_phone && bl_yzm && bl_pwd) {
                    chang_done.setBackgroundResource(R.drawable.shape_both_0d_0d);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1://显示隐藏密码
                if (isHidden) {
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    show_pwd.setImageResource(R.mipmap.pwd_visible);
                } else {
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    show_pwd.setImageResource(R.mipmap.pwd_invisible);
                }
                isHidden = !isHidden;
                // Redraws the field so it shows or hides the characters under the new
                // transformation method.
                et_pwd.postInvalidate();
                //切换后将EditText光标置于末尾
                CharSequence charSequence = et_pwd.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            case R.id.bt_chang_done:
                // Taps are ignored unless all three flags are set, because the button's style is
                // only visual and does not disable it.
                if (bl_phone && bl_yzm && bl_pwd) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
                    sendRegister();
                }
                break;
            case R.id.tv_login_get_yzm:
                // The flag is cleared before the request so repeated taps send only one request.
                // It is set back on failure, on a server error, or when the countdown ends.
                if (tv_getyzm_boolean) {
                    tv_getyzm_boolean=false;
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
                    getValidCode();
                }
                break;
            case R.id.back_last:
                finishActivity();
                break;
            default:
                break;
        }
    }


    private void sendRegister() {
        phonestr = et_phone.getText().toString().trim();
        yzm = et_yzm.getText().toString().trim();
        pwd = et_pwd.getText().toString().trim();
        // The checks run in order: empty phone, then phone format, then empty code, then empty
        // password, then password format. Only when all pass is the register request sent.
        if (phonestr != null && !phonestr.isEmpty()) {
            if (!RegValUtil.isPhoneNumberValid(phonestr)) {
                String message = getString(R.string.phone_error);
                // The dialog is created once and reused; its confirm action selects the phone text
                // and moves focus back to that field.
                if (singDialog == null) {
                    singDialog = new SingDialog(this, getString(R.string.notice), message, getString(R.string.sure), new SingDialog.ConfirmDialogHelper() {
                        @Override
                        public void go() {
                            et_phone.selectAll();
                            et_phone.setFocusable(true);
                            et_phone.setFocusableInTouchMode(true);
                            et_phone.requestFocus();
                            et_phone.findFocus();

                        }
                    });
                }
                singDialog.show();
                // The dismiss listener is set again on every show, and when the dialog closes it
                // toggles the soft keyboard so the user can retype.
                singDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
            } else if (yzm != null && !yzm.equals("")) {
                if (pwd != null && !pwd.equals("")) {
                    // A non-empty password that fails RegValUtil.ispwd only shows a toast, and no
                    // request is sent.
                    if (!RegValUtil.ispwd(pwd)) {
                        toast(getString(R.string.your_input_error));
                    } else {
                        // A single space is passed as the fourth argument, yaoqm.
                        handApi_register(phonestr, pwd, yzm, " ");
                    }
                } else {
                    toast(getString(R.string.pwd_null_error));
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } else {
                toast(getString(R.string.yzm_null_error));
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } else {
            toast(getString(R.string.edit_input_phone));
            et_phone.selectAll();
            et_phone.setFocusable(true);
            et_phone.setFocusableInTouchMode(true);
            et_phone.requestFocus();
            et_phone.findFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 注册用户
     */
    private void handApi_register(String phone, String pwd, String validCode, String yaoqm) {
        // The progress dialog stays up through registration; the register and auto-login callbacks
        // close it.
        showProgressDialog("正在登录", true);
        // Prefixing with "" turns whatever getdeviceid returns into a String before it is sent.
        String deviceid = "" + AppUtil.getdeviceid(this);
        LoginNet.api_register(this, phone, pwd, validCode, yaoqm,
                deviceid, "", "", new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure closes the progress dialog and shows the network
                        // message (-1).
                        LogUtils.sysout("联网登录出现网络异常错误！");
                        closeProgressDialog();
                        handler.sendEmptyMessageDelayed(-1, 10);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        closeProgressDialog();
                        // The body can only be read once, so it is kept in data and both the code
                        // and the message are parsed from it.
                        String data = response.body().string();
                        LogUtils.sysout("返回结果:" + data);
                        int code = JsonParserFirst.getRetCode(data);
                        // A return code of 0 means success; any other value sends the server's
                        // message to the user through code 1.
                        if (code == 0) {
                            try {
                                JSONObject obj=new JSONObject(data);
                                // The "data" field is read as a string and parsed again as its own
                                // JSON object, and the id inside it becomes uid.
                                JSONObject dataObj = new JSONObject(obj.getString("data"));
                                uid = dataObj.getString("id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Code 100 is posted even when parsing failed; handMsg checks uid
                            // before starting auto-login.
                            handler.sendEmptyMessageDelayed(100, 100);
                        } else {
                            responsemsg = JsonParserFirst.getRetMsg(data);
                            handler.sendEmptyMessageDelayed(1, 100);
                        }
                    }
                });
    }

    /**
     * 获取手机验证码
     */
    private void getValidCode() {
        // All three fields are read, but only the phone number is used to request a code.
        phonestr = et_phone.getText().toString().trim();
        yzm = et_yzm.getText().toString().trim();
        pwd = et_pwd.getText().toString().trim();
        if (phonestr != null && !phonestr.isEmpty()) {
            // The same validation and reusable dialog as in sendRegister guard the code request.
            if (!RegValUtil.isPhoneNumberValid(phonestr)) {
                String message = getString(R.string.phone_error);
                if (singDialog == null) {
                    singDialog = new SingDialog(RegisterPhoneActivity.this, getString(R.string.notice), message, getString(R.string.sure), new SingDialog.ConfirmDialogHelper() {
                        @Override
                        public void go() {
                            et_phone.selectAll();
                            et_phone.setFocusable(true);
                            et_phone.setFocusableInTouchMode(true);
                            et_phone.requestFocus();
                            et_phone.findFocus();

                        }
                    });
                }
                singDialog.show();
                singDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
            } else {
                // The type argument "1" is passed through to LoginNet unchanged.
                handApi_getSmsCode("1", phonestr);
            }
        } else {
            toast(getString(R.string.edit_input_phone));
            et_phone.selectAll();
            et_phone.setFocusable(true);
            et_phone.setFocusableInTouchMode(true);
            et_phone.requestFocus();
            et_phone.findFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void handApi_getSmsCode(String type, String phone) {
        showProgressDialog(getString(R.string.init_data_wait), true);
        LoginNet.api_getSmsCode(RegisterPhoneActivity.this, type, phone, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");
                closeProgressDialog();
                // Allows another code request, since no countdown was started.
                tv_getyzm_boolean = true;
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String data = response.body().string();
                LogUtils.sysout("返回结果:" + data);
                int code = JsonParserFirst.getRetCode(data);
                if (code == 0) {
                    // The first tick comes one second later and shows 59, so the button stays in
                    // its inactive style for about 60 seconds in all.
                    handler.sendEmptyMessageDelayed(101, 1000);

                } else {
                    // When the server refuses, the request flag is set again so the user can retry
                    // right away.
                    tv_getyzm_boolean = true;
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }

    /**
     * 自动登录
     */
    private void handApi_autoLogin(String uid) {
        // Called from handMsg only when uid is non-empty. On success it leads to code 0, which
        // saves the user and opens the home screen.
        LoginNet.api_autoLogin(RegisterPhoneActivity.this, uid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String data = response.body().string();
                LogUtils.sysout("返回结果:" + data);
                int code = JsonParserFirst.getRetCode(data);
                if (code == 0) {
                    // Builds the User from the reply's "data" field, which is the same field that
                    // held the id during registration.
                    user = User.objectFromData(data, "data");
                    LogUtils.sysout("登录返回结果:" + user.toString());
                    if (user != null && !user.equals("")) {
                        ((BaseApplication) getApplicationContext()).setUser(user);
                        BaseApplication.setIslogined(true);
                        handler.sendEmptyMessageDelayed(0, 100);
                    }
                } else {
                    // A non-zero return code shows the server's message, and the user stays on
                    // this screen.
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }
}
