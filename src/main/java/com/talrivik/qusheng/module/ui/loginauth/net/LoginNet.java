/*
 * Builds the request payloads for account-related server calls and hands them to
 * NetInterfaceEngine: phone, SMS-code and third-party login, SMS codes, registration, password
 * reset, profile and photo updates, phone and third-party binding, real-name data and addresses.
 * Most methods put their arguments into a JSONObject, serialize it to a compact string, append an
 * endpoint path to NetInterface.SERVER_URL and call sendhttp. api_LoginByPhone sends an OkHttp
 * form body instead. The image methods pass the same JSON string plus a file to startUploadImage.
 * Responses reach the caller's OkHttp Callback untouched, and the Context argument is only
 * forwarded by the upload methods.
 */
package com.talrivik.qusheng.module.ui.loginauth.net;

import android.content.Context;

import com.talrivik.qusheng.common.utils.LanguageUtil;
import com.talrivik.qusheng.module.constance.NetInterface;
import com.talrivik.qusheng.module.engine.NetInterfaceEngine;

import java.io.File;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class LoginNet {
    /**
     * Instance created on the first getEngine call and returned on later calls; none of the static
     * api_ methods read it.
     */
    private static LoginNet engine;

    public LoginNet() {

    }

    /**
     * Lazily creates the shared instance on first use, so every later call returns that same
     * object.
     */
    public static LoginNet getEngine() {
        if (engine == null)
            engine = new LoginNet();

        return engine;
    }

    /**
     * 自动登录
     *
     * @param ct
     * @param uid
     * @param callback
     */
    public static void api_autoLogin(Context ct, String uid, Callback callback) {
        // Android's JSONObject.put drops the key when the value is null rather than writing JSON
        // null, so a null uid sends {} instead of {"id":null}.
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // toString yields compact JSON, e.g. uid "42" becomes {"id":"42"}, which sendhttp posts as
        // the request body.
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/autoLogin.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 普通登录
     *
     * @param ct          上下文
     * @param phone       电话号
     * @param pwd         密码
     * @param deviceid    设备id
     * @param callback    http回调
     */
    public static void api_LoginByPhone(Context ct, String phone, String pwd, String deviceid, Callback callback) {

        // This endpoint takes form fields rather than JSON; OkHttp's FormBody.Builder.add rejects
        // null names and values, so phone, pwd and deviceid must be non-null here, unlike the JSON
        // methods where a null just omits the key.
        RequestBody formBody = new FormBody.Builder()
                .add("phone", phone)
                .add("password", pwd)
                .add("deviceSn", deviceid)
                .add("clientType", "android")
                .add("font", LanguageUtil.getLanguage()).build();
        // Path has no .do suffix, unlike the vip/ endpoints; the RequestBody overload of sendhttp
        // is used because the payload is already a built body.
        String url = NetInterface.SERVER_URL + "user/login";
        NetInterfaceEngine.sendhttp(formBody, url, callback);
    }

    /**
     * 获取短信验证码登录
     *
     * @param ct
     * @param phone
     * @param callback
     */
    public static void api_getSmsCode(Context ct, String type, String phone, Callback callback) {
        JSONObject rootObj = null;

        try {
            rootObj = new JSONObject();
            // The caller-supplied type goes to the server as-is next to the phone number.
            rootObj.put("type", type);
            rootObj.put("phone", phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/getSmsCode.do";
        NetInterfaceEngine.sendhttp(params, url, callback);

    }

    /**
     * 忘记密码，获取短信验证码登录
     *
     * @param ct
     * @param phone
     * @param callback
     */
    public static void api_getSmsCodeMissPwd(Context ct, String type, String phone, Callback callback) {
        JSONObject rootObj = null;

        try {
            rootObj = new JSONObject();
            rootObj.put("type", type);
            rootObj.put("phone", phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        // Same type and phone payload as api_getSmsCode; only the endpoint path differs.
        String url = NetInterface.SERVER_URL + "vip/getSmsCodeMissPwd.do";
        NetInterfaceEngine.sendhttp(params, url, callback);

    }

    /**
     * 其他登录方式
     *
     * @param ct
     * @param tag
     * @param token_uid
     * @param token_nick
     * @param token_sex
     * @param token_iocnurl
     * @param token_city
     * @param deviceid
     * @param callback
     */
    public static void api_LoginByOther(Context ct, String tag, String token_uid, String
            token_nick, String token_sex, String token_iocnurl, String token_city, String deviceid,
                                        String platform, Callback callback) {

        JSONObject rootObj = null;

        try {
            // The third-party account id is sent as myId, and birthd is always the empty string
            // because no birth date is passed in.
            rootObj = new JSONObject();
            rootObj.put("myId", token_uid);//第三方平台用户ID
            rootObj.put("shebh", deviceid);//设备SN
            rootObj.put("name", token_nick);//昵称
            rootObj.put("sex", token_sex);//性别
            rootObj.put("imgHead", token_iocnurl);//用户头像
            rootObj.put("birthd", "");//出生年月
            rootObj.put("platform", platform);//注册来源
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/login3.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 手机号码注册
     *
     * @param ct
     * @param phone
     * @param password
     * @param vliaCode
     * @param yaoqm
     * @param deviceid
     * @param callback
     */
    public static void api_register(Context ct, String phone, String password, String vliaCode, String
            yaoqm, String deviceid, String lng, String lat, Callback callback) {

        JSONObject rootObj = null;

        try {
            // Registration payload combines credentials, SMS code, referral code, device SN and
            // the caller's longitude and latitude strings.
            rootObj = new JSONObject();
            rootObj.put("phone", phone);//手机号
            rootObj.put("password", password);//密码
            rootObj.put("vliaCode", vliaCode);//短信验证码
            rootObj.put("yaoqm", yaoqm);//推荐码
            rootObj.put("shebh", deviceid);//设备SN
            rootObj.put("lng", lng);//登录经度
            rootObj.put("lat", lat);//登录纬度
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/register.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 忘记密码重置密码
     *
     * @param ct
     * @param phone
     * @param password
     * @param vliaCode
     * @param callback
     */
    public static void api_forgetpwd(Context ct, String phone, String password, String vliaCode, Callback callback) {

        JSONObject rootObj = null;

        try {
            // Password reset is keyed by phone and checked by the SMS code, with no user id in the
            // payload.
            rootObj = new JSONObject();
            rootObj.put("phone", phone);//手机号
            rootObj.put("password", password);//密码
            rootObj.put("vliaCode", vliaCode);//短信验证码
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/resertPwd.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 修改资料
     *
     * @param ct
     * @param uid
     * @param name
     * @param sex
     * @param birthd
     * @param remark
     * @param qq
     * @param weibo
     * @param weix
     * @param callback
     */
    public static void api_updateInfo(Context ct, String uid, String name, String sex, String birthd,
                                      String remark, String qq, String weibo, String weix, Callback callback) {

        JSONObject rootObj = null;

        try {
            // All eight profile fields are sent together; any null argument is simply left out of
            // the JSON.
            rootObj = new JSONObject();
            rootObj.put("id", uid);
            rootObj.put("name", name);
            rootObj.put("sex", sex);
            rootObj.put("birthd", birthd);
            rootObj.put("remark", remark);
            rootObj.put("qq", qq);
            rootObj.put("weibo", weibo);
            rootObj.put("weix", weix);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/updateInfo.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 修改头像
     *
     * @param ct
     * @param uid
     * @param filename
     * @param tempFile
     * @param callback
     */
    public static void api_updateImage(Context ct, String uid, String filename, File tempFile, Callback
            callback) {

        JSONObject rootObj = null;

        try {
            rootObj = new JSONObject();
            rootObj.put("id", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/vipPhoto.do";
        // Multipart path: the JSON string travels with the file under the given filename, and ct
        // is needed here, unlike the plain JSON calls.
        NetInterfaceEngine.startUploadImage(ct, params, filename, tempFile, url, callback);
    }

    public static void api_updateYcImg(Context ct, String uid, String ycid, String photoId, String filename,
                                       File tempFile, Callback callback) {
        JSONObject rootObj = null;

        try {
            rootObj = new JSONObject();
            rootObj.put("vipId", uid);
            rootObj.put("id", ycid);
            rootObj.put("photoId", photoId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "pro/updateYcImg.do";

        // A null tempFile sends only vipId, id and photoId as plain JSON; otherwise the same
        // fields are uploaded together with the image.
        if (tempFile == null || tempFile.equals("")) {
            NetInterfaceEngine.sendhttp(params, url, callback);
        } else {
            NetInterfaceEngine.startUploadImage(ct, params, filename, tempFile, url, callback);
        }
    }


    public static void api_myHomeBG(Context ct, String uid, String filename, File tempFile, Callback callback) {
        JSONObject rootObj = null;

        try {
            rootObj = new JSONObject();
            rootObj.put("vipId", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        // Posts to the same updateYcImg endpoint as api_updateYcImg, but with only vipId and
        // always with a file.
        String url = NetInterface.SERVER_URL + "pro/updateYcImg.do";
        NetInterfaceEngine.startUploadImage(ct, params, filename, tempFile, url, callback);
    }

    public static void api_homePhoto(Context ct, String uid, String photoId, String filename, File tempFile,
                                     Callback callback) {
        JSONObject rootObj = null;

        try {
            rootObj = new JSONObject();
            rootObj.put("id", uid);
            rootObj.put("photoId", photoId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/homePhoto.do";

        // Same split as api_updateYcImg: a null file posts just id and photoId, any other file
        // goes through the upload call.
        if (tempFile == null || tempFile.equals("")) {
            NetInterfaceEngine.sendhttp(params, url, callback);
        } else {
            NetInterfaceEngine.startUploadImage(ct, params, filename, tempFile, url, callback);
        }

    }


    public static void api_bdPhone(Context ct, String uid, String phone, String pwd, String vliaCode, Callback callback) {
        JSONObject rootObj = null;

        try {
            rootObj = new JSONObject();
            // Binding a phone sends phone, password and SMS code for the existing user id.
            rootObj.put("phone", phone);
            rootObj.put("password", pwd);
            rootObj.put("vliaCode", vliaCode);
            rootObj.put("id", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/bdPhone.do";
        NetInterfaceEngine.sendhttp(params, url, callback);

    }


    public static void api_bdOther(Context ct, String uid, String platform, String type, String
            token_uid, String token_nick, String token_sex, String token_iocnurl, String token_city,
                                   String deviceid, Callback callback) {

        JSONObject rootObj = null;

        try {
            // Carries the same third-party fields as api_LoginByOther plus the current user id and
            // a type, and goes to updateThird.do.
            rootObj = new JSONObject();
            rootObj.put("id", uid);
            rootObj.put("myId", token_uid);//第三方平台用户ID
            rootObj.put("shebh", deviceid);//设备SN
            rootObj.put("name", token_nick);//昵称
            rootObj.put("sex", token_sex);//性别
            rootObj.put("imgHead", token_iocnurl);//用户头像
            rootObj.put("birthd", "");//出生年月
            rootObj.put("platform", platform);//注册来源
            rootObj.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/updateThird.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    public static void api_realName(Context ct, String uid, String realName, String idCard, Callback callback) {

        JSONObject rootObj = null;

        try {
            rootObj = new JSONObject();
            // Real name and ID card number are tied to the user id in a single request.
            rootObj.put("id", uid);
            rootObj.put("realName", realName);
            rootObj.put("idCard", idCard);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/realName.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    public static void api_djInfo(Context ct, String uid, Callback callback) {
        JSONObject rootObj = null;

        try {
            // Only the user id is sent; what comes back is read by the caller's Callback.
            rootObj = new JSONObject();
            rootObj.put("id", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/djInfo.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }


    public static void api_login2(Context ct, String area, String phone, String password, String vliaCode, String yaoqm, String deviceid, String lng, String lat, Callback callback) {

        JSONObject rootObj = null;

        try {
            rootObj = new JSONObject();
            // Besides the fields api_register sends, this payload adds area before the phone and
            // goes to login2.do.
            rootObj.put("area", area);
            rootObj.put("phone", phone);//手机号
            rootObj.put("vliaCode", vliaCode);//短信验证码
            rootObj.put("yaoqm", yaoqm);//推荐码
            rootObj.put("shebh", deviceid);//设备SN
            rootObj.put("lng", lng);//登录经度
            rootObj.put("lat", lat);//登录纬度
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/login2.do";
        NetInterfaceEngine.sendhttp(params, url, callback);

    }

    public static void api_varifySmsCode(Context ct, String area, String phone, String vliaCode, Callback callback) {

        JSONObject rootObj = null;
        try {
            // Sends area, phone and SMS code to varifySmsCode.do so the code is checked on its
            // own.
            rootObj = new JSONObject();
            rootObj.put("area", area);
            rootObj.put("phone", phone);//手机号
            rootObj.put("vliaCode", vliaCode);//短信验证码
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/varifySmsCode.do";
        NetInterfaceEngine.sendhttp(params, url, callback);

    }

    public static void api_addAddress(Context ct, String vipId, String addressId, String asName, String
            asPphone, String address, String sheng, String shi, String qu, Callback callback) {
        JSONObject rootObj = null;
        try {
            // The asPphone argument is written under the key asPhone; a null addressId omits that
            // key from the payload.
            rootObj = new JSONObject();
            rootObj.put("vipId", vipId);
            rootObj.put("addressId", addressId);
            rootObj.put("asName", asName);
            rootObj.put("asPhone", asPphone);
            rootObj.put("address", address);
            rootObj.put("sheng", sheng);
            rootObj.put("shi", shi);
            rootObj.put("qu", qu);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/addOrUpdateMyAddress.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

}
