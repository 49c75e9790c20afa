/*
 * Checks the server for a newer app version and offers to download it. serviceCheckApp sends the
 * installed versionCode. When the reply carries a higher clientVersion, the work moves to the main
 * thread, which shows an update dialog and caches a marker through SharedPrefManager. Confirming
 * the dialog calls upApp, which opens a non-cancelable progress dialog and then calls downloadApk.
 * Its okhttp callback streams the body into apkPath, drives the progress bar and dismisses the
 * dialog when the download ends or fails. Fields pass state between these steps: mUpdataByParams
 * from the check, apkUrl from the dialog and pg from the progress dialog.
 */
package com.talrivik.qusheng.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.common.utils.dialog.AlertDialog;
import com.talrivik.qusheng.common.view.CommonDialogManager;
import com.talrivik.qusheng.common.view.CustomDialog;
import com.talrivik.qusheng.common.view.MiNiProgressBar;
import com.talrivik.qusheng.module.engine.JsonParserFirst;
import com.talrivik.qusheng.module.engine.NetInterfaceEngine;
import com.talrivik.qusheng.module.entry.UpdataByParams;
import com.talrivik.qusheng.module.ui.home.net.PersonalNet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 功能说明：APP更新
 */

public class UpdateAppUtils {
    private Context mContext;
    /**
     * Replaced by the installed versionCode at the start of each check.
     */
    private int version = 1;
    private String nowDate = "";
    private File apkFile;
    private int allSize = 0;
    private int prograss = 0;
    private String apkUrl;
    //显示下载进度
    private MiNiProgressBar pg;

    private CustomDialog dialogupapp;
    /**
     * Fixed target under MyFileUtil.DIR_APK; each download overwrites the previous file because
     * FileOutputStream truncates it.
     */
    private final String apkPath = MyFileUtil.DIR_APK.toString() + File.separator + "qusheng.apk";
     private UpdataByParams mUpdataByParams;

    public UpdateAppUtils(Context context) {
        this.mContext = context;
    }

    /**
     * 开始检查
     */
    public void serviceCheckApp(final boolean isToast) {
        version = AppUtil.getPackageInfo(mContext).versionCode;
        // The version is sent as a decimal string; a failed request is ignored, so no dialog
        // appears.
        PersonalNet.api_CheckAppUp(mContext, version + "", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and can be called only once per
                // response.
                final String data = response.body().string();
                LogUtils.sysout("版本更新返回结果:" + data);
                int code = JsonParserFirst.getRetCode(data);
                // Only a return code of 0 is treated as an update answer; any other code only
                // logs.
                if (code == 0) {
                    mUpdataByParams = UpdataByParams.objectFromData(data, "data");
                    if (mUpdataByParams != null && !mUpdataByParams.equals("")) {
                        if (mUpdataByParams.getClientVersion() != null &&
                                !mUpdataByParams.getClientVersion().equals(version)) {
                            // An update is offered only when the server version is numerically
                            // higher: with installed version 12, a server value of "13" shows the
                            // dialog, while "12" or "11" does nothing. A non-numeric value makes
                            // parseInt throw out of this callback.
                            if (Integer.parseInt(mUpdataByParams.getClientVersion()) > version) {
                                // The dialog is made on the main thread, not on okhttp's.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        handCheckResult(mUpdataByParams.getRoute());
                                    }
                                });
                            }
                        }
                    }
                } else {
                    LogUtils.sysout("没有更新！");
                }
            }
        });

    }


    /**
     * 处理检测的结果
     */
    private void handCheckResult(String url) {

        try {
            showUpAppDialog();
            // The marker is cached only after the dialog is shown; if building the dialog throws,
            // this step is skipped and the error is only logged.
            SharedPrefManager.getInstance().cacheApiupapp(nowDate);
        } catch (Exception e) {
            LogUtils.sysout("版本解析返回的json数据出现异常");
            e.printStackTrace();
        }


    }

    /**
     * 显示更新弹框
     */
    private void showUpAppDialog() {
        // The server's remark becomes the dialog text, with a fixed message when the remark is
        // null or empty.
        String meg = mUpdataByParams.getRemark();
        //要更新的消息
        if (meg == null || meg.equals("")) {
            meg = "您需要更新app";
        }
        boolean upUrlValid = false;
        String url = "";
        try {
            url = mUpdataByParams.getRoute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (url != null && !url.equals("")) {
            upUrlValid = true;
        } else {
            upUrlValid = false;
        }

        // Only a non-empty route is used as the download address. Otherwise the dialog is still
        // shown, but its confirm handler is empty, so no download starts.
        if (upUrlValid) {
            apkUrl = url;

            new AlertDialog(mContext)
                    .builder()
                    .setTitle(mContext.getString(R.string.up_app))
                    .setMsg(meg)
                    .setPositiveButton(mContext.getString(R.string.up_now), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           upApp();
                        }
                    }).setNegativeButton(mContext.getString(R.string.up_next), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();

        } else {
            apkUrl = "http://fir.im/example";
            new AlertDialog(mContext)
                    .builder()
                    .setTitle(mContext.getString(R.string.up_app))
                    .setMsg(meg)
                    .setPositiveButton(mContext.getString(R.string.up_now), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                        }
                    }).setNegativeButton(mContext.getString(R.string.up_next), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }


    }

    /**
     * 更新app
     */
    @SuppressLint("StaticFieldLeak")
    private void upApp() {
        // The progress dialog is created before the task starts, so downloadApk's callbacks have a
        // dialog to dismiss.
        showDownPrograss();

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Runs off the main thread; the bytes themselves are written in the download
                // callback, not here.
                downloadApk(apkPath);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                LogUtils.sysout("DDDDDDDDDDDDDDDDDDD");
            }
        }.execute();
    }

    private void showDownPrograss() {

        dialogupapp = CommonDialogManager.getInstance().createDialog(mContext, R.layout.down_file_dialog);
        dialogupapp.setCdHelper(new CustomDialog.CustomDialogHelper() {
            @Override
            public void showDialog(CustomDialog dialog) {
                TextView tvDescription = (TextView) dialog
                        .findViewById(R.id.tv_downfile_dialog_desc);

                tvDescription.setText("正在为您下载最新版应用，请稍候..");
                // pg is captured here for downloadApk to update; it is set only once the dialog's
                // helper has run.
                pg = (MiNiProgressBar) dialog.findViewById(R.id.mpg_donwnload_show);

            }
        });
        // Not cancelable, so the user can't close it while the file is still being written.
        dialogupapp.setCancelable(false);
        dialogupapp.show();
    }

    /**
     * 下载app
     */

    private void downloadApk(String path) {
        apkFile = new File(path);
        NetInterfaceEngine.startDownloadClick(apkUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure before any body arrives dismisses the progress dialog; apkFile is
                // never opened in this case.
                LogUtils.sysout("+++++++++++++++下载失败！");
                e.printStackTrace();
                dialogupapp.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null) {//正常请求
                    // contentLength is cast to int, and okhttp reports -1 when the size is
                    // unknown.
                    allSize = (int) response.body().contentLength();
                    InputStream is = null;
                    byte[] buf = new byte[1024 * 10];
                    FileOutputStream fos = null;
                    try {
                        is = response.body().byteStream();
                        fos = new FileOutputStream(apkFile);
                        int len;
                        int completeSize = 0;
                        long startSec = System.currentTimeMillis();
                        while ((len = is.read(buf)) > 0) {
                            fos.write(buf, 0, len);
                            completeSize += len;
                            // Percentage of bytes received: 51,200 of 204,800 bytes gives 25. With
                            // an unknown length of -1, the value goes negative.
                            prograss = (int) (((float) completeSize / (float) allSize) * 100);
                            pg.setProgress(prograss);
                            // A length of -1 is unknown: the download then ends with the stream.
                            if (allSize > 0 && completeSize >= allSize) {
                                dialogupapp.dismiss();
                                LogUtils.sysout("提示安装apk");

                                // Returning stops the reading once the announced length is
                                // reached; the finally block still closes both streams.
                                return;

                            }

                        }
                        // Reached when the stream ends before the announced length, or when the
                        // length is unknown.
                        dialogupapp.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any read or write error also closes the dialog, and the partly written
                        // file stays at apkPath.
                        dialogupapp.dismiss();
                    } finally {
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                            if (is != null) {
                                is.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

}
