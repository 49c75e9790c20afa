/*
 * Personal settings screen: each row opens another screen or shows a toast, and the avatar is
 * loaded from the current user's image URL through Glide. Tapping the avatar checks storage
 * permission, then offers album or camera. The chosen image goes through onActivityResult to Crop.
 * handleCrop shows the square result, and saveIcon writes it to a private file on a worker thread.
 * Message 123 then runs updataimage, which uploads the file. On success the current user's image
 * URL is replaced and message 0 reloads the avatar through initData.
 */
package com.talrivik.qusheng.module.ui.personal;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talrivik.qusheng.R;
import com.talrivik.qusheng.common.utils.AppUtil;
import com.talrivik.qusheng.common.utils.LogUtils;
import com.talrivik.qusheng.common.utils.dialog.ActionSheetDialog;
import com.talrivik.qusheng.common.view.CircleImageView;
import com.talrivik.qusheng.module.base.BaseApplication;
import com.talrivik.qusheng.module.constance.NetInterface;
import com.talrivik.qusheng.module.engine.JsonParserFirst;
import com.talrivik.qusheng.module.entry.User;
import com.talrivik.qusheng.module.img_select.crop.Crop;
import com.talrivik.qusheng.module.ui.base.BaseActivity;
import com.talrivik.qusheng.module.ui.loginauth.net.LoginNet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PersonalActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backLast;//返回
    private TextView centerText;//title

    private LinearLayout magic_sound;
    private LinearLayout personal_account;
    private LinearLayout setting_about_us;//跟多信息中的关于我们
    private LinearLayout setting_help_info;//更多信息中的使用帮助
    private LinearLayout version_info;//版本信息
    private LinearLayout personal_head_icom;//头像

    private CircleImageView personal_head_icom_image;

    /**
     * This is refreshed from BaseApplication on every initData call. It stays null when nobody is
     * logged in, and then the avatar view is left unchanged.
     */
    private User user = null;

    /**
     * Within this file, saveIcon posts 123 after the avatar file is written, and a successful
     * upload posts 0. Code 0 toasts success and reloads the avatar, 3 behaves the same, and -1 and
     * 1 show the no-data message.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            case 1:
                toast(getString(R.string.get_no_data));
                break;
            case 0:
                toast(getString(R.string.success));
                initData();
                break;
            case 3:
                toast(getString(R.string.success));
                initData();
                break;
            case 123:
                //updata image
                updataimage();
                break;
        }
    }

    /**
     * Glide shows this drawable when loading the user's image URL fails.
     */
    private int ImageOnFail = R.drawable.default_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal_info_editxml);

        initView();

        initData();


    }

    // /////////////////////////////////////////////// 数据初始化的回调

    private void initData() {

        // This runs from onCreate and again from onResume, so the avatar is reloaded each time the
        // screen returns to the foreground, as well as after message 0.
        user = BaseApplication.getCurrentUser();

        if (user != null) {
            Glide.with(this).load(user.getImgHeadUrl()).error(ImageOnFail).into(personal_head_icom_image);
        }

    }



    private void showData() {

    }



    private void initView() {
        personal_account = (LinearLayout) findViewById(R.id.self_individual_account);
        magic_sound = (LinearLayout) findViewById(R.id.ll_self_magic_sound);
        setting_about_us = (LinearLayout) findViewById(R.id.ll_self_about_us);
        setting_help_info = (LinearLayout) findViewById(R.id.ll_self_app_help);
        version_info = (LinearLayout) findViewById(R.id.self_version_info);
					backLast = (ImageView) findViewById(R.id.back_last);//返回
        centerText = (TextView) findViewById(R.id.center_text);//title
        centerText.setText("个人设置");

        personal_head_icom = (LinearLayout) findViewById(R.id.self_image_set);
        personal_head_icom_image = (CircleImageView) findViewById(R.id.self_head_icom);
        personal_head_icom.setOnClickListener(this);
        personal_account.setOnClickListener(this);
        magic_sound.setOnClickListener(this);
        setting_about_us.setOnClickListener(this);
        setting_help_info.setOnClickListener(this);
        version_info.setOnClickListener(this);
        backLast.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.self_image_set:
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    String mPermissionList[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP,
                            Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};

                    // Only WRITE_EXTERNAL_STORAGE is checked. If it is granted, the sheet opens
                    // without a prompt. Otherwise the whole array is requested under code 1234 and
                    // onRequestPermissionsResult carries on.
                    int stats = ContextCompat.checkSelfPermission(PersonalActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (stats != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(PersonalActivity.this, mPermissionList, 1234);
                    } else {
                        changImage();
                    }

                } else//6.0才用动态权限
                {
                    changImage();
                }
                break;

            case R.id.self_individual_account:
                Intent intent1 = new Intent(PersonalActivity.this, BindingOtherActivity.class);
                startActivity(intent1);
                break;
            case R.id.ll_self_magic_sound:
                toast("音效");
                startActivity(new Intent(PersonalActivity.this, MyMagicalSoundActivity.class));
                break;

            case R.id.ll_self_about_us:
                 Intent intent2 = new Intent(PersonalActivity.this, AboutUsActivity.class);
                 startActivity(intent2);
                break;
            case R.id.ll_self_app_help:
                toast("使用帮助");
                break;
            case R.id.self_version_info:
                Intent intent3 = new Intent(PersonalActivity.this, VersionInfoActivity.class);
                startActivity(intent3);
                break;
            case R.id.back_last:

                finishActivity();
                break;

        }
    }


    private void changImage() {
        // Neither back nor an outside touch closes the sheet, so the user must choose one of its
        // two items.
        new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                .addSheetItem(getString(R.string.mobile_album), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {

                                // Crop's picker returns through onActivityResult under
                                // Crop.REQUEST_PICK.
                                Crop.pickImage(PersonalActivity.this);//选择图片后结果在onActivityResult中返回
                            }
                        })
                .addSheetItem(getString(R.string.take_photo), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {

                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                                //创建一个路径contentResolver
                                ContentValues values = new ContentValues();
                                // The empty ContentValues creates a new MediaStore image row. Its
                                // Uri is kept in photoUri so that the USE_CAREMA case in
                                // onActivityResult can find the photo the camera wrote there.
                                photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                //在intent中添加Uri，不添加数据无法正常获取到图片
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

                                startActivityForResult(intent, USE_CAREMA);

                            }
                        }).show();
    }

    // 请求码常量
    public static final int USE_IMGS = 1;//相册
    public static final int USE_CAREMA = 0;//摄像头
    public static final int USE_CROP = 2;//剪切图片大小
    public static final int GO_CITY = 3;//
    public static final int GO_HOMETOWN = 4;//
    public static final int CHOOSE_BIG_PICTURE = 5;//

    /**
     * This is set before the camera starts or when a picked image returns, and beginCrop reads it.
     * For the camera it is the only link between the launch and its result.
     */
    private Uri photoUri;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. A cancelled pick, capture or crop falls through and changes
        // nothing.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case USE_CAREMA:
                        // With EXTRA_OUTPUT set, the camera saves to photoUri, so cropping starts
                        // from that Uri rather than from the returned intent.
                        beginCrop(photoUri);
                        LogUtils.sysout("+++++++++++++USE_CAREMA");
                        break;

                    case Crop.REQUEST_PICK:

                        // The picked image's Uri replaces photoUri before cropping.
                        Uri uri = data.getData();

                        if (uri != null && !uri.equals("")) {

                                /*进入照片剪切界面*/
                            photoUri = uri;
                            LogUtils.sysout("+++++++++++++REQUEST_PICK");
                            beginCrop(photoUri);

                        }


                        break;

                    case Crop.REQUEST_CROP:
                        LogUtils.sysout("+++++++++++++REQUEST_CROP");
                        // Cropping is done: handleCrop decodes the output file and starts the
                        // save-and-upload chain.
                        handleCrop(resultCode, data);
                        break;
                    case USE_CROP:
                        LogUtils.sysout("+++++++++++++USE_CROP");
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");

                        break;

                }
                break;
        }
    }


    // //////////////////////////////////////////////// 当页面加载完成的时候回调

    @Override
    protected void onResume() {
        super.onResume();
        initData();

    }


    /**
     * PNG is lossless, so the quality value 100 passed in saveIcon does not change the output.
     */
    private static Bitmap.CompressFormat iconType = Bitmap.CompressFormat.PNG;

    private String getIconName() {


        // saveIcon writes and updataimage reads this same private file name, so the two must
        // agree. Each save overwrites the previous avatar file.
        return "image.png";
    }

    /**
     * 保存头像到私有文件，完成后发送上传消息
     *
     * @param bitMap
     */
    public void saveIcon(Bitmap bitMap) {
        // This runs on the worker thread started in handleCrop. Message 123 is posted 100 ms later
        // only if the stream was opened and then closed without an IOException. A failed
        // openFileOutput posts nothing, so no upload starts. If compress or flush throws, the
        // stream is still closed and the message is still posted.
        FileOutputStream outStream = null;
        try {
            outStream = this.openFileOutput(getIconName(), Context.MODE_PRIVATE);
            bitMap.compress(iconType, 100, outStream);
            outStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                    handler.sendEmptyMessageDelayed(123, 100L);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 1234 matches the request made in onClick. The picker dialog opens here once the
            // permission prompt returns; below Android 10 the camera's MediaStore row needs the
            // storage permission, so a refusal there opens nothing.
            case 1234:
                LogUtils.sysout(" doNext( requestCode, grantResults );");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        || grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    changImage();
                }
                break;
            // Code 123 goes through doNext, which opens the picker without reading grantResults.
            case 123:
                LogUtils.sysout(" doNext( requestCode, grantResults );");
                doNext(requestCode, grantResults);
                break;

        }
    }

    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == 123) {
            changImage();
        }
    }

    private void beginCrop(Uri source) {
        // A null source starts no crop. Crop returns its output to onActivityResult under
        // Crop.REQUEST_CROP.
        if (source == null || source.equals("")) {

        } else {

            // The name is fixed within the app cache directory, so every crop writes to the same
            // file.
            Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));

            // asSquare(1, 1) locks a square crop, which handleCrop relies on. The value 200 is the
            // output size handed to Crop.
            new Crop(source).output(outputUri).outputSize(200).asSquare(1, 1).start(this);


        }
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {

            // Crop.getOutput reads the output Uri back from the result intent, and
            // AppUtil.getImagePath turns it into a file path for BitmapFactory.
            Uri uri = Crop.getOutput(result);
            if (uri == null || uri.equals("")) {

            } else {
                String imagePath = AppUtil.getImagePath(this, uri);

                // decodeFile returns null when the file is missing or is not an image. In that
                // case neither the view nor the saved file changes.
                Bitmap bit = BitmapFactory.decodeFile(imagePath);

                /**
                 * 裁剪时已按1:1输出，这里已经是方型了。
                 */

                if (bit != null) {
                    LogUtils.log("tag", bit.getWidth() + "");
                    LogUtils.log("tag", bit.getHeight() + "");

                    personal_head_icom_image.setImageBitmap(bit);

                    // The view is updated at once on the current thread, while compression and the
                    // file write run on a new thread so they do not hold it up.
                    new Thread() {
                        public void run() {
                            saveIcon(bit);
                        }
                    }.start();

                }

            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // On a crop error, the message of the error carried in the result intent is shown.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @Description: 更新头像
     */
    private void updataimage() {
        File file = null;
        // The progress dialog is closed in both onFailure and onResponse of the upload callback,
        // or here when there is nothing to upload.
        showProgressDialog("提交数据", true);
        try {
            // getFileStreamPath resolves the same private file name that saveIcon wrote to.
            file = getFileStreamPath(getIconName());

            LogUtils.log("step", file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (file == null) {

            LogUtils.sysout("**************图片***********:" + file);
            closeProgressDialog();

        } else {

            User user = BaseApplication.getCurrentUser();

            // Without a logged-in user there is no id to upload under, so the dialog closes and
            // nothing is sent.
            if (user == null) {

                toast("未登录。");
                closeProgressDialog();

            } else {
                String id = user.getId();


                String url = NetInterface.SERVER_URL + "vip/vipPhoto.do";

                String name = user.getName();

                // Sends the user id and the saved file. The callback below receives the server's
                // reply.
                LoginNet.api_updateImage(PersonalActivity.this, id, "iamge.png", file, new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {

                        closeProgressDialog();
                        LogUtils.sysout("联网登录出现网络异常错误！");
                        toast(getString(R.string.get_no_data));

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        closeProgressDialog();

                        // A response body can be read only once, so it is kept here and reused for
                        // the return code, the user data and the message.
                        final String responseContent = response.body().string();

                        LogUtils.sysout("返回结果:" + responseContent);
                        // A return code of 0 means the upload succeeded. Any other code leaves the
                        // stored user unchanged and shows the server's message.
                        int code = JsonParserFirst.getRetCode(responseContent);
                        if (code == 0) {
                            // The reply's data object is parsed as a User, and only its image URL
                            // is copied onto the current user.
                            User result = User.objectFromData(responseContent, "data");

                            LogUtils.sysout("登录返回结果:" + result);
                            if (result != null && !result.equals("")) {

                                BaseApplication basef = (BaseApplication) getApplicationContext();

                                BaseApplication.getCurrentUser().setImgHeadUrl(result.getImgHeadUrl());


                                // Message 0 arrives one second later, toasts success and runs
                                // initData, which loads the avatar from the new URL through Glide.
                                handler.sendEmptyMessageDelayed(0, 1000L);

                            }


                        } else {
                            String retMsg = JsonParserFirst.getRetMsg(responseContent);
                            toast(retMsg);

                        }

                    }
                });

            }


        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
