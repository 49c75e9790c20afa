/*
 * Shows whether the current user has WeChat, QQ and Weibo bound, and lets them bind or unbind each
 * one. getData turns the current user into three flags, and initData paints each label from them.
 * onClick either sends an unbind request at once or asks the Umeng share SDK for the platform
 * profile. umAuthListener routes that profile by typelogin to infoQQ, infoWeiXin or infoSina,
 * which fill the token_* fields and call longinByother. Its network callbacks post -1, 0 or 1 to
 * handler, and handMsg then updates the flags, the user and the labels using the shared platform
 * and type fields set before the request.
 */
package com.talrivik.qusheng.module.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.common.utils.AppUtil;
import com.talrivik.qusheng.common.utils.LogUtils;
import com.talrivik.qusheng.module.base.BaseApplication;
import com.talrivik.qusheng.module.engine.JsonParserFirst;
import com.talrivik.qusheng.module.entry.User;
import com.talrivik.qusheng.module.ui.base.BaseActivity;
import com.talrivik.qusheng.module.ui.loginauth.net.LoginNet;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Describe: 绑定微信，QQ，微博账号页面
 */

public class BindingOtherActivity extends BaseActivity implements View.OnClickListener {
    private ImageView bt_back;
    private TextView top_text;
    private TextView right_text;
    private ImageView bt_right;
    private LinearLayout ll_weixin;
    private LinearLayout ll_qq;
    private TextView binding_weixin;
    private TextView binding_qq;
    private LinearLayout ll_xinlan;
    private TextView binding_xinlan;
    Intent intent;
    /**
     * True while the platform counts as bound. onClick reads these flags to choose between
     * unbinding and authorising, and initData reads them to choose each label.
     */
    private boolean weixin = false;
    private boolean qq = false;
    private boolean xinlan = false;
    private boolean faceboox = false;
    private UMShareAPI mShareAPI = null;
    /**
     * Platform of the pending profile request (1 WeChat, 2 QQ, 3 Weibo), set in onClick before
     * getPlatformInfo and read in onComplete; -1 matches no dispatch case.
     */
    private int typelogin = -1;
    private String token_nick;
    private String token_iocnurl;
    private String expires_in;


    private boolean token = false;

    /**
     * Messages come from longinByother's callbacks, each delayed one second. Code -1 means a
     * network failure and 1 a server rejection. Both toast responsemsg, which for -1 holds the
     * default text unless an earlier rejection replaced it.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1:
                toast(responsemsg);
                break;
            case 0:
                //绑定成功处理
                toast("修改成功");
                // platform and type still hold the values of the request that just succeeded; type
                // 1 is bind and 2 is unbind. getData treats any non-empty string as bound.
                switch (platform) {
                    case 1:
                        if (type == 1) {
                            user.setWeix("123");
                            weixin = true;
                        } else {
                            user.setWeix("");
                            weixin = false;
                        }
                        break;
                    case 2:
                        if (type == 1) {
                            user.setQq("123");
                            qq = true;
                        } else {
                            user.setQq("");
                            qq = false;
                        }

                        break;
                    case 3:
                        if (type == 1) {
                            user.setWeibo("123");
                            xinlan = true;
                        } else {
                            user.setWeibo("");
                            xinlan = false;
                        }

                        break;
                }
                // Repaints all three labels from the flags just changed.
                initData();
                break;
            case 1:
                toast(responsemsg);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_other);
        intent = getIntent();
        // getData must set the flags before initData reads them, and initView must find the labels
        // before initData writes to them; mShareAPI is only needed once the user clicks.
        getData();
        initView();
        initData();
        mShareAPI = UMShareAPI.get(BindingOtherActivity.this);
    }


    private void getData() {
        // The new User is discarded at once; only the current user from BaseApplication is used.
        user = new User();
        user = BaseApplication.getCurrentUser();

        if (user != null) {
            try {
                // A null getter result makes equals throw, and the catch leaves that flag and the
                // ones after it false. For example, if getWeix returns "" and getQq returns null,
                // then all three flags end false.
                weixin = !user.getWeix().equals("") ? true : false;
                qq = !user.getQq().equals("") ? true : false;
                xinlan = !user.getWeibo().equals("") ? true : false;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // With no current user all flags stay false, so every row offers to bind.
            toast("登录异常");
        }
    }

    /**
     * Bound rows show cancel_bind in grey (ARGB 0xFF5F5E5E); unbound rows show bind_immediately in
     * red (0xFFFF5F5F).
     */
    private void initData() {
        if (weixin) {
            binding_weixin.setText(R.string.cancel_bind);
            binding_weixin.setTextColor(0xFF5F5E5E);
        } else {
            binding_weixin.setText(R.string.bind_immediately);
            binding_weixin.setTextColor(0xFFFF5F5F);
        }
        if (qq) {
            binding_qq.setText(R.string.cancel_bind);
            binding_qq.setTextColor(0xFF5F5E5E);
        } else {
            binding_qq.setText(R.string.bind_immediately);
            binding_qq.setTextColor(0xFFFF5F5F);
        }
        if (xinlan) {
            binding_xinlan.setText(R.string.cancel_bind);
            binding_xinlan.setTextColor(0xFF5F5E5E);
        } else {
            binding_xinlan.setText(R.string.bind_immediately);
            binding_xinlan.setTextColor(0xFFFF5F5F);
        }

    }

    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);
        ll_weixin = (LinearLayout) findViewById(R.id.personal_user_edit_weixin);
        ll_qq = (LinearLayout) findViewById(R.id.personal_user_edit_qq);
        ll_xinlan = (LinearLayout) findViewById(R.id.personal_user_edit_xinlan);
        binding_weixin = (TextView) findViewById(R.id.weixin_chang);
        binding_qq = (TextView) findViewById(R.id.qq_chang);
        binding_xinlan = (TextView) findViewById(R.id.xinlan_chang);
        top_text.setText(R.string.my_account);
        //隐藏右边按钮
        right_text.setVisibility(View.GONE);
        ll_weixin.setOnClickListener(this);
        ll_qq.setOnClickListener(this);
        ll_xinlan.setOnClickListener(this);
        binding_weixin.setOnClickListener(this);
        binding_qq.setOnClickListener(this);
        binding_xinlan.setOnClickListener(this);
        //返回
        bt_back.setOnClickListener(this);
        // onClick has no case for back_next_left or back_next, so clicks on these two views do
        // nothing.
        right_text.setOnClickListener(this);
        //没用
        bt_right.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // A row and its label act alike. A bound platform is unbound at once with type 2, using
        // whatever the token_* fields hold (null unless an earlier auth filled them). The unbound
        // branch records typelogin and asks the share SDK for the profile.
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.personal_user_edit_weixin:
            case R.id.weixin_chang://绑定微信
                if (weixin) {
                    platform = 1;
                    type = 2;
                    longinByother(platform + "", platform, type + "", token_uid, token_nick, token_sex, token_iocnurl, token_city);
                } else {
                    typelogin = 1;
                    SHARE_MEDIA media = SHARE_MEDIA.WEIXIN;
                    mShareAPI.getPlatformInfo(this, media, umAuthListener);
                }
                break;
            case R.id.personal_user_edit_qq:
            case R.id.qq_chang:
                if (qq) {
                    platform = 2;
                    type = 2;
                    longinByother(platform + "" + "", platform, type + "", token_uid, token_nick, token_sex, token_iocnurl, token_city);
                } else {
                    typelogin = 2;
                    SHARE_MEDIA media = SHARE_MEDIA.QQ;
                    mShareAPI.getPlatformInfo(this, media, umAuthListener);
                }
                break;
            // Tapping the Weibo row opens the phone binding screen; only its label xinlan_chang
            // runs the Weibo bind flow.
            case R.id.personal_user_edit_xinlan:

                toast("绑定手机");
                startActivity(new Intent(this, BindNewPhoneActivity.class));
                break;
            case R.id.xinlan_chang:
                if (xinlan) {
                    platform = 3;
                    type = 2;
                    longinByother(platform + "", platform, type + "", token_uid, token_nick, token_sex, token_iocnurl, token_city);
                } else {
                    typelogin = 3;
                    SHARE_MEDIA media = SHARE_MEDIA.SINA;
                    mShareAPI.getPlatformInfo(this, media, umAuthListener);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the share SDK so that it can finish authorising and call
        // umAuthListener.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            if (data != null) {
                Log.d("auth callbacl", "getting data");
                if (data != null) {
                    StringBuilder builder = new StringBuilder();
                    Set<String> keys = data.keySet();
                    for (String key : keys) {
                        builder.append(key).append("=").append(data.get(key).toString()).append("\r\n");
                    }
                    // Case 0 also goes to the QQ parser. Any other unmatched value, including -1,
                    // drops the profile.
                    switch (typelogin) {
                        case 0:
                            infoQQ(data);
                            break;
                        case 1:
                            infoWeiXin(data);
                            break;
                        case 2:
                            infoQQ(data);
                            break;
                        case 3:
                            infoSina(data);
                            break;
                        default:
                            break;
                    }
                } else {
                    Toast.makeText(BindingOtherActivity.this, "数据出错...", Toast.LENGTH_SHORT).show();
                }
            }


        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Failure and cancel only toast; flags, type and platform are left as they were.
            Toast.makeText(getApplicationContext(), "get fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "get cancel", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Holds the text shown for messages -1 and 1; a server rejection overwrites it with the
     * server's message.
     */
    String responsemsg = "联网登录出现网络异常错误";

    /**
     * platform is 1 WeChat, 2 QQ or 3 Weibo, and type is 1 bind or 2 unbind; both are -1 until the
     * first request.
     */
    int platform = -1;
    int type = -1;
    private String token_sex;
    private String token_city;
    /**
     * Id from the most recent profile; onClick's unbind branch sends it even when it is still
     * null.
     */
    private String token_uid;
    User user = null;
    /**
     * qq登录
     *
     * @param data
     */
    private void infoQQ(Map<String, String> data) {
        String uid = null, openid = null;
        try {
            // A missing key makes toString throw; the catch leaves uid null.
            uid = data.get("uid").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            openid = data.get("openid").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing key reads as null, so no field keeps the value of an earlier auth.
        try {
            token_nick = data.get("screen_name");
            token_iocnurl = data.get("profile_image_url");
            token_sex = data.get("gender");
            expires_in = data.get("expires_in");
            token_city = data.get("city");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // uid is preferred, and openid is used when uid is null or empty. For example, a profile
        // holding only openid "abc" gives token_uid "abc".
        if (uid != null && !uid.equals("")) {
            token_uid = uid;
        } else {
            token_uid = openid;
        }

        Log.i("11111111111", token_uid + "..." + token_nick + "..." + token_iocnurl + "...");

        // onClick asks for a profile only when the flag is false, so on that path type becomes 1
        // (bind).
        if (qq) {
            type = 2;
        } else {
            type = 1;
        }
        platform = 2;
        longinByother(platform + "", platform, type + "", token_uid, token_nick, token_sex, token_iocnurl, token_city);
    }

    /**
     * wx登录
     *
     * @param data
     */
    private void infoWeiXin(Map<String, String> data) {

        try {
            // unionid is the WeChat id, with no fallback; if the key is missing, null is sent.
            token_uid = data.get("unionid");
            token_nick = data.get("nickname");
            token_iocnurl = data.get("headimgurl");
            token_city = data.get("city");
            token_sex = data.get("gender");
            expires_in = data.get("expires_in");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(token_uid + "..." + token_nick + "..." + token_iocnurl + "..." + token_city );


        if (weixin) {
            type = 2;
        } else {
            type = 1;
        }
        platform = 1;
        longinByother(platform + "", platform, type + "", token_uid, token_nick, token_sex, token_iocnurl, token_city);
    }

    /**
     * sina登录
     *
     * @param data
     */
    private void infoSina(Map<String, String> data) {
        try {
            token_uid = data.get("uid");
            token_nick = data.get("screen_name");
            token_iocnurl = data.get("profile_image_url");
            // Weibo reports the city under "location".
            token_city = data.get("location");
            token_sex = data.get("gender");
            expires_in = data.get("expires_in");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(token_uid + "..." + token_nick + "..." + token_iocnurl + "..." + token_city);
        if (xinlan) {
            type = 2;
        } else {
            type = 1;
        }
        platform = 3;
        longinByother(platform + "", platform, type + "", token_uid, token_nick, token_sex, token_iocnurl, token_city);
    }

    /***
     * 第三方登陆
     */
    public void longinByother(String platformstr, int platformint, String type, final String token_uid, final String token_nick,
                              final String token_sex, final String token_iocnurl, final String token_city) {
        user = new User();
        user = BaseApplication.getCurrentUser();
        String uid = "";
        if (user != null) {
            // uid stays "" when there is no current user.
            uid = user.getId();
        }
        // The dialog is closed in both callbacks.
        showProgressDialog("正在登录..", true);
        String deviceid = AppUtil.getdeviceid(BindingOtherActivity.this) + "";
        String sexstr;
        // Only the string "女" maps to "2"; anything else, including null, maps to "1".
        if (token_sex != null && token_sex.equals("女")) {
            sexstr = 2 + "";
        } else {
            sexstr = 1 + "";
        }
        LoginNet.api_bdOther(this, uid, platformstr, type, token_uid, token_nick, sexstr, token_iocnurl, token_city, deviceid, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");
                handler.sendEmptyMessageDelayed(-1, 1 * 1000);
                closeProgressDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                // The body can be read only once, so it is kept in data for both the code and the
                // message parsers.
                String data = response.body().string();
                LogUtils.sysout("登录返回结果:" + data);
                int code = JsonParserFirst.getRetCode(data);
                // A return code of 0 means success; any other code sends the server's message
                // through message 1.
                if (code == 0) {
                    //成功
                    handler.sendEmptyMessageDelayed(0, 1 * 1000);
                    User user = new User();
                    user = BaseApplication.getCurrentUser();
                    if (user == null || user.equals("")) {
                        return;
                    }
                    switch (platformint) {
                        case 1:
                            // type is the string form, "1" for bind, so the platform id is stored;
                            // on unbind the field is cleared.
                            if (type.equals("1")) {
                                user.setWeix(token_uid + "");
                            } else {
                                user.setWeix("");
                            }

                            break;
                        case 2:
                            if (type.equals("1")) {
                                user.setQq(token_uid + "");
                            } else {
                                user.setQq("");
                            }
                            break;
                        case 3:
                            if (type.equals("1")) {
                                user.setWeibo(token_uid + "");
                            } else {
                                user.setWeibo("");
                            }
                            break;
                    }
                } else {
                    //查看结果
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    // responsemsg is set first so that handMsg toasts the server's message.
                    handler.sendEmptyMessageDelayed(1, 1 * 1000);

                }
            }
        });
    }
}
