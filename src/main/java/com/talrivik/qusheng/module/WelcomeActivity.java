/*
 * Shows a splash image, then one second after each resume tries to log the user back in with the
 * user id saved on the device. With no saved id it goes straight to the login screen. Otherwise
 * LoginNet sends the id, and the network callback posts a what code to handler, which handMsg
 * turns into a move to the home or login screen. onDestroy cancels the timer, so a pending login
 * cannot start after the screen is gone.
 */
package com.talrivik.qusheng.module;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.common.utils.LogUtils;
import com.talrivik.qusheng.common.utils.SharedPrefManager;
import com.talrivik.qusheng.module.base.BaseApplication;
import com.talrivik.qusheng.module.engine.JsonParserFirst;
import com.talrivik.qusheng.module.entry.User;
import com.talrivik.qusheng.module.ui.base.BaseActivity;
import com.talrivik.qusheng.module.ui.home.HomeActivity;
import com.talrivik.qusheng.module.ui.loginauth.LoginAuthActivity;
import com.talrivik.qusheng.module.ui.loginauth.net.LoginNet;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Splash screen. One second after onResume it runs login(), and handMsg routes auto-login
 * results to the next screen.
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * One timer per screen; once cancelled, a Timer accepts no new tasks, which is why onDestroy
     * also drops the reference.
     */
    private Timer mTimer = new Timer();
    private MyTask mTimerTask;
    private ImageView imageView;
    /**
     * A fresh object is made on each login() and then replaced by the parsed server reply when
     * auto-login succeeds.
     */
    private User user;

    @Override
    public void handMsg(Message msg) {


        // The codes come from the handApi_autoLogin callbacks: -1 after a network failure, 8 when
        // the server code is not 0, and 9 after the user was stored. Any other code is ignored.
        switch (msg.what) {
            case -1:

                // The toast is shown first, then the login screen opens and this screen finishes.
                this.toast(getString(R.string.get_no_data));
                Intent2Login();

                break;

            case 8:   //自动登录失败
                Intent2Login();

                break;

            case 9:
                Intent intent = new Intent(this.getApplicationContext(), HomeActivity.class);
                this.startActivity(intent);
                finishActivity();

                break;
        }
    }

    /**
     * Replaced by the server message when the reply code is not 0; otherwise the preset text
     * stays.
     */
    String responsemsg = "请求数据为空";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        intiView();

    }

    private void intiView() {
        imageView = (ImageView) findViewById(R.id.activity_welcome_iv);
        imageView.setImageResource(R.mipmap.ic_welcome);

    }


    @Override
    protected void onResume() {

        // mTimer is null after onDestroy, so nothing is scheduled then. A scheduled TimerTask
        // cannot be scheduled again, so a fresh MyTask is made. The old one is cancelled so two
        // resumes do not run login() twice.
        if (null != mTimer) {
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }

            mTimerTask = new MyTask();
            mTimer.schedule(mTimerTask, 1000L);
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {


        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        super.onDestroy();
    }


    //跳转到登录页面
    public void Intent2Login() {

        Intent intent = new Intent(getApplicationContext(), LoginAuthActivity.class);
        startActivity(intent);
        finishActivity();
    }



    //用户自动登录
    private void login() {

        user = new User();

        String uid = null;

        try {
            // If getUserFromLocal returns null, the NullPointerException is caught here like any
            // other exception, leaving uid null.
            uid = SharedPrefManager.getInstance().getUserFromLocal().getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null id and an empty id both lead to the login screen without a network call.
        if (uid == null || "".equals(uid)) {

            Intent2Login();

        } else {
            handApi_autoLogin(uid);
        }
    }

    //自动登录
    private void handApi_autoLogin(String uid) {
        LoginNet.api_autoLogin(WelcomeActivity.this, uid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");
                closeProgressDialog();
                // The 1 s delay hands the failure toast and the navigation to case -1 in handMsg.
                handler.sendEmptyMessageDelayed(-1, 1000 * 1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                // The body is read once as a string, and both the code and the message are parsed
                // from that same text.
                String data = response.body().string();
                LogUtils.sysout("返回结果:" + data);

                // Only 0 counts as success; any other code takes the login-screen path through
                // message 8.
                int code = JsonParserFirst.getRetCode(data);
                if (code == 0) {

                    user = User.objectFromData(data, "data");

                    // These steps finish before message 9 is posted, so they are done when handMsg
                    // opens HomeActivity. If parsing gives null, no message is posted and the
                    // splash stays shown.
                    if (user != null && !user.equals("")) {


                        ((BaseApplication) getApplicationContext()).setUser(user);     //把用户数据文件保存到当前的user中

                        SharedPrefManager.getInstance().saveUserToLocal(user);  //把用户数据保存到本地文件中

                        BaseApplication.setIslogined(true);  //  设置当前为登陆中的

                        handler.sendEmptyMessageDelayed(9, 100L);
                    }

                } else {

                    responsemsg = JsonParserFirst.getRetMsg(data);

                    handler.sendEmptyMessageDelayed(8, 100L);

                }
            }
        });

    }


    /**
     * Runs on the Timer thread one second after onResume and runs login(). The isFirst flag
     * defaults to true when never stored.
     */
    private class MyTask extends TimerTask {

        @Override
        public void run() {
            SharedPreferences sp = WelcomeActivity.this.getSharedPreferences("isFirst", MODE_PRIVATE);
            boolean isFirst = sp.getBoolean("isFirst", true);
            // login() runs here on the timer thread, so the stored-user read and the call to
            // LoginNet start from that thread.
            login();


        }
    }


}
