/*
 * Shows the installed version name, asks the server for the latest version and, when the server's
 * version number is higher, offers a button that downloads and installs a new APK. onCreate reads
 * the local version, binds the views, then starts the version request. Its success callback fills
 * mUpdateBean, which the update button later reads for the download URL. Downloading opens a
 * progress dialog that can't be cancelled and streams the file into the APK directory as
 * qusheng.apk while moving the dialog's bar. On success it dismisses the dialog and passes the
 * file to the installer.
 */
package com.talrivik.qusheng.module.ui.personal;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.talrivik.qusheng.R;
import com.talrivik.qusheng.common.update.UpdateBean;
import com.talrivik.qusheng.common.utils.AppUtil;
import com.talrivik.qusheng.common.utils.LogUtils;
import com.talrivik.qusheng.common.utils.MyFileUtil;
import com.talrivik.qusheng.common.view.CommonDialogManager;
import com.talrivik.qusheng.common.view.CustomDialog;
import com.talrivik.qusheng.common.view.MiNiProgressBar;
import com.talrivik.qusheng.module.http.CommonRequest;
import com.talrivik.qusheng.module.http.bean.ResponseBeanSheng;
import com.talrivik.qusheng.module.http.callbck.OkgoCallBack;
import com.talrivik.qusheng.module.ui.base.BaseActivity;

import java.io.File;
import java.io.IOException;

public class VersionInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView top_text;                          // 顶部标题栏
    private TextView right_text;
    private ImageView bt_back, bt_right;                // 左右图标
    private LinearLayout update_show;                   // 版本内容显示和更新提示框
    private Button btUpdata;                            // 版本更新
    private TextView tvUpdateTips;
    private UpdateBean mUpdateBean;

    String versionName; // 获得版本名称
    private int versionCode; // 获得版本号
    private MiNiProgressBar pg;
    private CustomDialog dialogupapp;
    private int prograss = 0;        //下载进度
    private int allSize = 0;
    /**
     * Same file the download writes to: the APK directory joined with qusheng.apk.
     */
    private final String apkPath = (MyFileUtil.DIR_APK.toString()) + File.separator + "qusheng.apk";
    private File apkFile;


    @Override
    public void handMsg(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: the version must be read before initView, which prints versionName,
        // and the views must be bound before initData, whose callback writes to tvUpdateTips and
        // btUpdata.
        setContentView(R.layout.activity_personal_setting_version_info);

        // 获得版本号信息
        versionName = AppUtil.getPackageInfo(this).versionName;
        // versionCode is the integer the server's versionNo is compared against; versionName is
        // only displayed.
        versionCode = AppUtil.getPackageInfo(this).versionCode;
        apkFile = new File(apkPath);
        // 初始控件
        initView();
        // 初始化数据
        initData();

    }

    private void initData() {
        getVersionInfo();
    }

    private void initView() {
        update_show = (LinearLayout) findViewById(R.id.ll_app_update_show);
        btUpdata = (Button) findViewById(R.id.bt_app_updata);
        tvUpdateTips = (TextView) findViewById(R.id.tv_update_content);
        //***************************************** 最后的设置与返回标题 （公用控件）有左右图标 ********************************************
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);

        bt_right = (ImageView) findViewById(R.id.back_next);
        TextView tv_version = (TextView) findViewById(R.id.tv_version);

        // For example, versionName 2.1.0 is shown as V2.1.0.
        tv_version.setText("V" + versionName);

        top_text.setText(R.string.verion_explain);
        right_text.setVisibility(View.GONE);
        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        btUpdata.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the update button and the back icon act. The right icon and the hidden right text
        // also get this listener but fall through to default and do nothing.
        switch (v.getId()) {

            case R.id.bt_app_updata: // 版本升级
                // mUpdateBean is assigned only in the version request's success callback, and
                // btUpdata is made visible only there after a higher remote version is found.
                downloadApk(mUpdateBean.getAppPath());// 更新版本信息
                break;

            case R.id.back_last: // left 返回图标
                finishActivity();
                break;

            default:
                break;
        }
    }

    //显示下载应用提示
    private void showDownPrograss() {
        // pg is assigned inside the helper's showDialog, so downloadProgress relies on this dialog
        // having been shown before progress arrives.
        dialogupapp = CommonDialogManager.getInstance().createDialog(this, R.layout.down_file_dialog);
        dialogupapp.setCdHelper(new CustomDialog.CustomDialogHelper() {
            @Override
            public void showDialog(CustomDialog dialog) {
                TextView tv = (TextView) dialog.findViewById(R.id.tv_downfile_dialog_desc);
                tv.setText("正在为您下载最新版应用，请稍候..");
                pg = (MiNiProgressBar) dialog.findViewById(R.id.mpg_donwnload_show);
            }
        });
        // The back key can't dismiss the dialog, so only the download's success or error callback
        // closes it.
        dialogupapp.setCancelable(false);
        dialogupapp.show();
    }


    //获得版本信息
    private void getVersionInfo() {
        // onError is empty, so a failed request leaves the screen as it was, with no message.
        CommonRequest.getVersionInfo(this, new OkgoCallBack<ResponseBeanSheng>(this) {
            @Override
            public void onError(int errorCode, String errorMsg) {

            }

            @Override
            public void onSuccess(Response<ResponseBeanSheng> response) {
                // Success needs both status 0 and non-null data; anything else shows the failure
                // toast.
                if (response.body().status == 0 && response.body().data != null) {
                    LogUtils.sysout("获取版本信息成功：" + response.body().data.toString());
                    Gson gson = new Gson();
                    // data is turned back into JSON and parsed as UpdateBean, which converts the
                    // generic payload into a typed bean.
                    String jsonString = gson.toJson(response.body().data);
                    mUpdateBean = gson.fromJson(jsonString, UpdateBean.class);
                    //判断版本号
                    if (mUpdateBean != null) {
                        try {
                            // For example, a remote versionNo of "12" against a local versionCode
                            // of 11 shows the new-version text and the button; "11" or lower shows
                            // the already-latest toast and hides the button.
                            int remoteCode = Integer.parseInt(mUpdateBean.getVersionNo());
                            if (remoteCode > versionCode) {
                                tvUpdateTips.setText(R.string.new_version);
                                btUpdata.setVisibility(View.VISIBLE);

                            } else {
                                toast("已经是最新版本");
                                tvUpdateTips.setText(R.string.isnew_version);
                                btUpdata.setVisibility(View.GONE);
                            }
                        } catch (NumberFormatException e) {
                            // A versionNo that is not an integer is only logged, and the tips text
                            // and button are left unchanged.
                            e.printStackTrace();
                        }

                    }

                } else {
                    toast("获取版本信息失败");
                }
            }
        });
    }


    //下载apk
    private void downloadApk(String appPath) {
        //创建临时文件，保存下载的文件
        File target = new File(MyFileUtil.DIR_APK, "qusheng.apk");
        // The target file is created ahead of the download. An IOException is only printed, and
        // the download still starts.
        if (!target.exists()) {
            try {
                target.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        showDownPrograss();
        // The directory and file name given here match apkPath and target, so all three refer to
        // the same file.
        CommonRequest.downloadFile(this, appPath, new FileCallback(MyFileUtil.DIR_APK.getAbsolutePath(), "qusheng.apk") {
            @Override
            public void onSuccess(Response<File> response) {
                LogUtils.sysout("文件下载成功:" + response.body().getAbsolutePath());
                if (dialogupapp != null) {
                    dialogupapp.dismiss();
                }
                // Installs from the path the callback reports for the saved file.
                AppUtil.install(VersionInfoActivity.this, response.body().getAbsolutePath());
            }

            @Override
            public void onError(Response<File> response) {
                // A failed download closes the progress dialog, which can't be cancelled.
                if (dialogupapp != null) {
                    dialogupapp.dismiss();
                }
                toast("下载失败");
            }

            @Override
            public void downloadProgress(Progress progress) {
                // The float division comes before the multiply and the result is truncated: 512 of
                // 2048 bytes gives 0.25 × 100 = 25.
                int prograss = (int) (progress.currentSize / (float) progress.totalSize * 100);
                pg.setProgress(prograss);
                LogUtils.sysout("文件下载中:" + prograss);

            }
        });
    }


}
