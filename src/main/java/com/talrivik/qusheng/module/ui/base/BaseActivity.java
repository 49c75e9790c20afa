/*
 * Shared base for screens. A main-thread handler routes messages to handMsg. Toast and dialog
 * calls switch to the UI thread, so worker threads may call them. A static list of live screens
 * lets finishAllActivity close them all. requestPermission asks only for what is missing and ends
 * in permissionSuccess.
 */
package com.talrivik.qusheng.module.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: a handler on the main looper that hands each message to handMsg, toasts
 * and a progress dialog that any thread may call, the list of open screens and the permission
 * request that ends in permissionSuccess.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * onCreate adds each screen and onDestroy removes it. It is touched only on the main thread.
     */
    private static final List<Activity> activities = new ArrayList<>();

    /**
     * Made on first show and reused afterwards.
     */
    private ProgressDialog progressDialog;

    /**
     * Background code posts here to reach handMsg on the main thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handMsg(msg);
        }
    };

    public abstract void handMsg(Message msg);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
    }

    @Override
    protected void onDestroy() {
        activities.remove(this);
        // Pending messages are dropped, so handMsg never runs after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        // The dialog is dismissed before the window goes, so no shown dialog outlives its screen.
        closeProgressDialog();
        super.onDestroy();
    }

    public void toast(final String msg) {
        // runOnUiThread runs at once when already on the main thread, and posts the work
        // otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showProgressDialog(final String msg, final boolean cancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Showing a dialog on a screen that is closing would fail, so the call is skipped.
                if (isFinishing()) {
                    return;
                }
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(BaseActivity.this);
                }
                progressDialog.setMessage(msg);
                progressDialog.setCancelable(cancelable);
                progressDialog.show();
            }
        });
    }

    public void closeProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissing is skipped when no dialog was ever made or it is already hidden.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void finishActivity() {
        finish();
    }

    public void finishAllActivity() {
        // Loops over a copy, so removals from onDestroy never change the list during the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /**
     * Asks for the permissions not yet granted; permissionSuccess runs once all are granted.
     */
    public void requestPermission(String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // When all permissions are already granted, permissionSuccess runs at once and no
            // system dialog appears.
            permissionSuccess(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One refusal is enough to show the toast and skip permissionSuccess. An empty result
        // array passes the loop, and permissionSuccess then runs.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                toast("权限被拒绝，部分功能不能使用");
                return;
            }
        }
        permissionSuccess(requestCode);
    }

    /**
     * Does nothing by default; screens override it to carry on after permission is granted.
     */
    public void permissionSuccess(int requestCode) {
    }
}
