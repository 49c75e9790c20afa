/*
 * Hosts three tab fragments in one container and connects them to a Bluetooth LE device and a
 * voice assistant. onCreate starts a server version check, registers a Bluetooth broadcast
 * receiver, adds the fragments and requests runtime permissions. Once permissions succeed, the BLE
 * service is bound and its listener sends incoming bytes either to the voice chat screen or to the
 * first fragment. onResume attaches this activity's BLE and AIUI listeners again, and onDestroy
 * unbinds and releases what onCreate and initBle set up. The update path runs from the version
 * check to a dialog, then to a download with a progress dialog, then to install.
 */
package com.talrivik.qusheng.module.ui.home;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.talrivik.qusheng.R;
import com.talrivik.qusheng.common.update.UpdateBean;
import com.talrivik.qusheng.common.utils.AppUtil;
import com.talrivik.qusheng.common.utils.HexUtils;
import com.talrivik.qusheng.common.utils.LogUtils;
import com.talrivik.qusheng.common.utils.MyFileUtil;
import com.talrivik.qusheng.common.utils.dialog.AlertDialog;
import com.talrivik.qusheng.common.view.CommonDialogManager;
import com.talrivik.qusheng.common.view.CustomDialog;
import com.talrivik.qusheng.common.view.MiNiProgressBar;
import com.talrivik.qusheng.module.bluetooth.BleListener;
import com.talrivik.qusheng.module.bluetooth.BleManager;
import com.talrivik.qusheng.module.http.CommonRequest;
import com.talrivik.qusheng.module.http.bean.ResponseBeanSheng;
import com.talrivik.qusheng.module.http.callbck.OkgoCallBack;
import com.talrivik.qusheng.module.iflytek.AIUIMmanager;
import com.talrivik.qusheng.module.iflytek.AIUIStatusListener;
import com.talrivik.qusheng.module.ui.base.BaseActivity;

import java.io.File;
import java.io.IOException;

public class HomeActivity extends BaseActivity {
    public static final String TAG = "HomeActivity";
    /**
     * Request code used by verifyIfRequestPermission and matched in onRequestPermissionsResult,
     * where a granted result leads to initBle.
     */
    public static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 100;
    /**
     * 底部按钮
     */
    private RadioButton rb_qusheng, rb_sound, rb_store;
    private RadioGroup radioGroup;


    /**
     * 记录fragment数据
     */
    private Fragment[] fragments;
    /**
     * 记录按下退出键时所在位置
     */
    private int showIndex, lastShowIndex;

    /**
     * 用于退出程序
     */
    private long firstTime;

    /**
     * 声效编辑默认选中
     */
    int opt = 0;
    //判断蓝牙开关广播
    BluetoothConnectionReceiver bluetoothReceiver;

    /**
     * Request code for the system location settings screen; onActivityResult rechecks the location
     * providers only for this code and passes any other code to the superclass.
     */
    private final int REQUEST_CODE_LOCATION_SETTINGS = 2;
    /**
     * Installed versionCode, read in onCreate before getVersionInfo starts, because the version
     * callback compares the server's number against it.
     */
    private int versionCode;
    /**
     * Filled by getVersionInfo from the server reply; showUpdateDialog and downloadApk read its
     * description, version name, version number and download path from it.
     */
    private UpdateBean mUpdateBean;

    private static final int HANDLER_BLE_CONNECTET = 102;
    /**
     * Non-cancellable progress dialog built by showDownPrograss and dismissed by the download
     * callbacks on success and on error.
     */
    private CustomDialog dialogupapp;
    /**
     * Assigned only inside the dialog helper's showDialog callback, so downloadProgress relies on
     * that callback having run before progress arrives.
     */
    private MiNiProgressBar pg;
    /**
     * Tab index used only by the back-key handling; it starts at 0 and is set back to 0 whenever
     * back returns to the first tab.
     */
    private int lastIndex = 0;


    /**
     * Kept as a typed field besides its slot at index 0 in fragments, because BLE data and BLE
     * status changes are delivered only to this fragment.
     */
    private FragmentQuSheng mFragmentQuSheng;
    private FragmentSound mFragmentSound;
    private FragmentStore mFragmentStore;


    @Override
    public void handMsg(Message msg) {
        int what = msg.what;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        versionCode = AppUtil.getPackageInfo(this).versionCode;
        getVersionInfo();
        // 注册监听蓝牙状态广播
        registerBluetoothReceiver();

        rb_qusheng = (RadioButton) findViewById(R.id.homeactivity_qusheng);
        rb_sound = (RadioButton) findViewById(R.id.homeactivity_sound);
        rb_store = (RadioButton) findViewById(R.id.homeactivity_store);
        radioGroup = (RadioGroup) findViewById(R.id.homeactivity_rg);

        // The fragments must exist before the radio listener below indexes into them.
        getfragment();
        //6.0动态请求ble所需要权限
        requestPermission(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS}, 1);
        // The checked button id maps to an index from 0 to 2. The transaction runs only when that
        // index changes: going from sound (1) to store (2) hides fragments[1], shows fragments[2]
        // and records 2 as lastShowIndex.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.homeactivity_qusheng:
                        showIndex = 0;
                        break;
                    case R.id.homeactivity_sound:
                        showIndex = 1;
                        break;
                    case R.id.homeactivity_store:
                        showIndex = 2;
                        break;
                }

                if (lastShowIndex != showIndex) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.hide(fragments[lastShowIndex]);
                    ft.show(fragments[showIndex]);
                    ft.commit();
                    lastShowIndex = showIndex;
                }
            }
        });
        // AIUI is initialised once here and destroyed in onDestroy; the wakeup listener is
        // attached separately in onResume through registerAIUI.
        AIUIMmanager.getInstance(this).initAIUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the manager reports status 3, the same value onBleDisConnected forwards, it is
        // passed to the first fragment again each time this screen resumes.
        if (BleManager.getInstance().getBleStatus() == 3) {
            if (mFragmentQuSheng != null) {
                mFragmentQuSheng.bleStatusChange(BleManager.getInstance().getBleStatus());
            }
        }
        // Both listeners are set again on every resume, so callbacks from the two singletons are
        // routed to this instance after it returns to the foreground.
        registerAIUI();
        registerBle();
    }

    public void changFragment() {
    }

    @Override
    public void permissionSuccess(int request_code_permission) {
        super.permissionSuccess(request_code_permission);
        // Binding the BLE service and setting its listener happen in this permission callback, not
        // in onCreate.
        initBle();
        //oppo 6.0 动态请求没有动态开启位置服务
        if (AppUtil.isOPPO()) {
            if (!isLocationEnable(this)) {
                new AlertDialog(this)
                        .builder()
                        .setTitle(getString(R.string.open_gps))
                        .setMsg("软件需要开启位置服务才能正常使用，前往设置？")
                        .setNegativeButton(getString(R.string.cancal), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toast("软件需要开启位置服务，否则不能正常使用");
                            }
                        }).setPositiveButton(getString(R.string.okay), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到设置开启位置服务
                        setLocationService();
                    }
                }).show();
            }
        }
    }

    /**
     * Returns true when either the network provider or the GPS provider is enabled; only both
     * being off gives false.
     */
    private boolean isLocationEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (networkProvider || gpsProvider) return true;
        return false;
    }

    private void setLocationService() {
        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(locationIntent, REQUEST_CODE_LOCATION_SETTINGS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After returning from settings, BLE initialisation starts only if a provider is now on;
        // otherwise a toast repeats the warning and nothing else is attempted.
        if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            if (isLocationEnable(this)) {
                //扫描蓝牙
                BleManager.getInstance().startInitBle();
            } else {
                toast("软件需要开启位置服务，否则不能正常使用");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    private void registerBle() {
        BleManager.getInstance().setBleListener(new BleListener() {
            @Override
            public void onDataReaded(byte[] datas) {
                // 判断是否是语音指令，并开启录音
                if (TextUtils.equals("55AA01090001F5", HexUtils.ByteArrToHex(datas))) {
                    AIUIMmanager.getInstance(HomeActivity.this).startRecord();
                    startAIActivity();
                } else {
                    mFragmentQuSheng.readDataFromBle(datas);
                }
            }

            @Override
            public void onBleConnected() {
                LogUtils.sysout("HomeActivity 设备已连接");

                // The connected status 2 reaches the fragment through the inherited handler after
                // a 20 ms delay, while the disconnect below is delivered with runOnUiThread and no
                // delay.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFragmentQuSheng.bleStatusChange(2);
                    }
                }, 20);
            }

            @Override
            public void onBleDisConnected() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFragmentQuSheng.bleStatusChange(3);
                    }
                });

            }

            @Override
            public void onBleScanEnd() {

            }
        });
    }

    private void registerAIUI() {
        // A wakeup callback can arrive off the UI thread, so opening the chat screen is posted
        // with runOnUiThread; status changes are ignored.
        AIUIMmanager.getInstance(this).setAIUIStatusListener(new AIUIStatusListener() {
            @Override
            public void onWakeup() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startAIActivity();
                    }
                });
            }

            @Override
            public void onAIUIStatusChange(int AIuiWorkStatus) {

            }
        });

    }

    /**
     * Binds the service first and then sets the listener. It is reached from permissionSuccess and
     * from a granted REQUEST_CODE_ACCESS_COARSE_LOCATION result.
     */
    private void initBle() {
        BleManager.getInstance().doBindService(this);
        registerBle();
    }

    private void startAIActivity() {
        startActivity(new Intent(HomeActivity.this, AIUIChatActivity.class));
        // The fade/hold animation pair replaces the default transition into the chat screen.
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    /**
     * fragment 创建
     */

    public void getfragment() {
        mFragmentQuSheng = new FragmentQuSheng();
        mFragmentSound = new FragmentSound();
        mFragmentStore = new FragmentStore();

        fragments = new Fragment[]{mFragmentQuSheng, mFragmentSound, mFragmentStore};
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Every fragment is added to the same container and hidden in one transaction, then only
        // index 0 is shown. Later tab switches are therefore hide/show pairs and never create a
        // fragment again.
        for (int i = 0; i < fragments.length; i++) {
            Fragment f = fragments[i];
            ft.add(R.id.homeactivity_fragment, fragments[i]);
            ft.hide(f);
        }
        ft.show(fragments[0]);
        // Both indices start at 0 to match the fragment that was just shown.
        showIndex = 0;
        lastShowIndex = 0;
        // commitAllowingStateLoss lets this transaction commit even if the activity state has
        // already been saved.
        ft.commitAllowingStateLoss();


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showFragment(intent);
    }

    private void showFragment(Intent intent) {
        if (intent != null) {
            // The "opt" extra selects a tab counting from 1 and defaults to 1. Every value takes
            // the default branch, so opt 2 shows fragments[1] and an intent without the extra
            // shows fragments[0].
            opt = intent.getIntExtra("opt", 1);
            switch (opt) {
                case 1:
                default:
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.hide(fragments[lastShowIndex]);
                    showIndex = opt - 1;
                    ft.show(fragments[showIndex]);
                    ft.commitAllowingStateLoss();
                    lastShowIndex = showIndex;
                    break;
            }
        }
    }


    /**
     * 退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in three stages. In landscape it first switches to portrait. Next, any
        // tab other than the first goes back to tab 0 and checks that tab's radio button. Only on
        // the first tab does a second press within 2000 ms finish all activities and end the
        // process.
        if (keyCode == KeyEvent.KEYCODE_BACK && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //Manually switch the current state of the whole screen
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return false;
            }

            if (showIndex != 0) {
                showIndex = 0;
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.hide(fragments[lastIndex]);
                ft.show(fragments[showIndex]);
                ft.commit();
                lastIndex = showIndex;
                showRadioGroup(lastIndex);
                return false;
            }

            // Example: the first press at time t shows the notice and stores t; a press at t+1500
            // is within 2000 ms and exits, while a press at t+2500 shows the notice again and
            // resets the timer.
            if (System.currentTimeMillis() - firstTime > 2000) {
                toast(getString(R.string.exit_notice));
                firstTime = System.currentTimeMillis();
            } else {
                finishAllActivity();
                System.exit(0);
            }
        }
        return false;
    }

    /**
     * Checks exactly one of the three buttons for indices 0 to 2. Index 3 checks the first button,
     * the same as 0, and any other value leaves the buttons unchanged.
     */
    private void showRadioGroup(int lastIndex) {
        switch (lastIndex) {
            case 0://默认0，qusheng
                rb_qusheng.setChecked(true);
                rb_sound.setChecked(false);
                rb_store.setChecked(false);
                break;
            case 1://声音1
                rb_qusheng.setChecked(false);
                rb_sound.setChecked(true);
                rb_store.setChecked(false);
                break;
            case 2://电商2
                rb_qusheng.setChecked(false);
                rb_sound.setChecked(false);
                rb_store.setChecked(true);
                break;
            case 3://3 横屏
                rb_qusheng.setChecked(true);
                rb_sound.setChecked(false);
                rb_store.setChecked(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        // Releases what onCreate and initBle set up: the service binding, the broadcast receiver
        // and the AIUI instance.
        BleManager.getInstance().doUnBindService(this);
        // 解除监听
        unregisterBluetoothReceiver();
        AIUIMmanager.getInstance(this).destroyAIUI();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 100 is handled here. A granted first result binds BLE, and an empty or denied
        // result shows a toast. Other codes, such as the 1 used in onCreate, go to the superclass.
        if (requestCode == REQUEST_CODE_ACCESS_COARSE_LOCATION) {
            Log.i(TAG, "onRequestPermissionsResult: permissions.length = " + permissions.length +
                    ", grantResults.length = " + grantResults.length);
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initBle();
            } else {
                Toast.makeText(this, "位置访问权限被拒绝将无法搜索到ble设备", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 6.0后位置访问权限需要开发者主动动态获取
     */

    private void verifyIfRequestPermission() {
        // Below API 23 this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.i(TAG, "onCreate: checkSelfPermission");
            int permission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "onCreate: Android 6.0 动态申请权限");
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_CONTACTS)) {
                    Log.i(TAG, "*********onCreate: shouldShowRequestPermissionRationale**********");
                    Toast.makeText(this, "只有允许访问位置才能搜索到蓝牙设备", Toast.LENGTH_SHORT).show();
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_CODE_ACCESS_COARSE_LOCATION);
                }
            }
        }
    }

    /**
     * 注册监听蓝牙状态广播
     */

    private void registerBluetoothReceiver() {
        // Listens for adapter on/off changes and connection state changes; it is registered in
        // onCreate and unregistered in onDestroy.
        bluetoothReceiver = new BluetoothConnectionReceiver();
        IntentFilter bluetoothFilter = new IntentFilter();
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothReceiver, bluetoothFilter);
    }

    /**
     * 解除注册监听蓝牙状态广播
     */
    private void unregisterBluetoothReceiver() {
        // The null check skips unregistering when no receiver was created.
        if (bluetoothReceiver != null) unregisterReceiver(bluetoothReceiver);
    }

    /**
     * 检查更新版本
     */
    private void getVersionInfo() {
        // Errors are ignored without any message. A success needs status 0 and non-null data;
        // otherwise a failure toast is shown.
        CommonRequest.getVersionInfo(this, new OkgoCallBack<ResponseBeanSheng>(this) {
            @Override
            public void onError(int errorCode, String errorMsg) {

            }

            @Override
            public void onSuccess(Response<ResponseBeanSheng> response) {
                if (response.body().status == 0 && response.body().data != null) {
                    LogUtils.sysout("获取版本信息成功：" + response.body().data.toString());
                    // The data object is serialised back to JSON and parsed as UpdateBean, which
                    // turns whatever type the response holds into the typed bean.
                    Gson gson = new Gson();
                    String json = gson.toJson(response.body().data);
                    mUpdateBean = gson.fromJson(json, UpdateBean.class);
                    if (mUpdateBean != null) {
                        try {
                            // The server's version number must parse as an integer. With installed
                            // code 12, "13" shows the dialog and "12" does nothing. A non-numeric
                            // value is caught and printed, so no dialog appears.
                            int versonCode = Integer.parseInt(mUpdateBean.getVersionNo());
                            if (versonCode > versionCode) {
                                showUpdateDialog();

                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    toast("获取版本信息失败");
                }
            }
        });
    }

    /**
     * 显示更新dialog
     */
    private void showUpdateDialog() {
        // The dialog has only a confirm button and is set not cancelable; confirming starts
        // downloadApk.
        new AlertDialog(this).builder()
                .setTitle("发现新版本")
                .setMsg(mUpdateBean.getDescription())
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //去更新
                        downloadApk();
                    }
                }).setCancelable(false).show();


    }

    private void downloadApk() {

        // The file is named versionName_versionNo.apk inside MyFileUtil.DIR_APK and is created
        // empty if it is missing. A creation error is only printed. The FileCallback writes to
        // that same directory and name.
        final File file = new File(MyFileUtil.DIR_APK, mUpdateBean.getVersionName() + "_" + mUpdateBean.getVersionNo() + ".apk");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The progress dialog is shown before the request starts, so dialogupapp exists when a
        // download callback dismisses it.
        showDownPrograss();
        CommonRequest.downloadFile(this, mUpdateBean.getAppPath(), new FileCallback(MyFileUtil.DIR_APK.getAbsolutePath(), file.getName()) {
            @Override
            public void onSuccess(Response<File> response) {
                LogUtils.sysout("文件下载成功:" + response.body().getAbsolutePath());
                if (dialogupapp != null) {
                    dialogupapp.dismiss();
                }
                // On success the dialog closes and the downloaded file's absolute path is handed
                // to AppUtil.install.
                AppUtil.install(HomeActivity.this, response.body().getAbsolutePath());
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
                // Percent of bytes received: 512 of 2048 gives 0.25 × 100 = 25. The float casts
                // keep integer division from rounding every partial value down to 0.
                int prograss = (int) (((float) progress.currentSize / (float) progress.totalSize) * 100);
                pg.setProgress(prograss);
                LogUtils.sysout("文件下载中:" + prograss);
            }
        });
    }

    private void showDownPrograss() {
        // Built from down_file_dialog. The helper fills in the description and picks up the
        // progress bar, and setCancelable(false) keeps the dialog open until a download callback
        // dismisses it.
        dialogupapp = CommonDialogManager.getInstance().createDialog(this, R.layout.down_file_dialog);
        dialogupapp.setCdHelper(new CustomDialog.CustomDialogHelper() {
            @Override
            public void showDialog(CustomDialog dialog) {
                TextView tv_desc = (TextView) dialog.findViewById(R.id.tv_downfile_dialog_desc);
                tv_desc.setText("正在为您下载最新版应用，请稍候..");
                pg = (MiNiProgressBar) dialog.findViewById(R.id.mpg_donwnload_show);

            }
        });
        dialogupapp.setCancelable(false);
        dialogupapp.show();
    }

    public class BluetoothConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Connection state changes are only logged.
            if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
                if (state == BluetoothAdapter.STATE_CONNECTED) {
                    Log.e("ble_state", "蓝牙连接状态改变：" + state);
                } else if (state == BluetoothAdapter.STATE_DISCONNECTED) {//断开
                    Log.e("ble_state", "蓝牙连接状态改变：" + state);
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                //蓝牙打开或关闭
                int blueToothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                String state = "";
                // Turning on or on starts BLE initialisation unless BleManager reports a search
                // already running. Turning off or off only logs, and any other value logs an empty
                // state.
                switch (blueToothState) {
                    case BluetoothAdapter.STATE_TURNING_ON://蓝牙正在打开
                    case BluetoothAdapter.STATE_ON://蓝牙已经打开
                        state = "打开";
                        //如果没启动则启动scan服务
                        if (!BleManager.getInstance().isSearching())
                            BleManager.getInstance().startInitBle();
                        break;
                    case BluetoothAdapter.STATE_OFF://蓝牙已经关闭
                    case BluetoothAdapter.STATE_TURNING_OFF://蓝牙正在关闭
                        state = "关闭";
                        break;
                }
                Log.e("ble_state", "本地蓝牙打开或关闭：" + state);
            }

        }


    }

}
