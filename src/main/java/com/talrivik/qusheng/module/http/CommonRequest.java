/*
 * Builds OkHttp requests from a RequestParams holder and wraps each app-server and song-server
 * endpoint in a static method. The two builders only return a Request and never send it. The
 * endpoint methods instead fill a string map and pass it, with the caller's context and callback,
 * to OkUtil.postRequest, so results arrive only through that callback. App-server calls send plain
 * form fields. Song-server calls pack their arguments into one JSON object, sent as the single
 * form field "params". No state is shared between calls apart from the base addresses in Api.
 */
package com.talrivik.qusheng.module.http;

import android.content.Context;
import android.net.Uri;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.talrivik.qusheng.common.utils.EncodeUtils;
import com.talrivik.qusheng.module.entry.User;
import com.talrivik.qusheng.module.http.bean.ResponseBase;
import com.talrivik.qusheng.module.http.bean.ResponseBean;
import com.talrivik.qusheng.module.http.bean.ResponseBeanSheng;
import com.talrivik.qusheng.module.http.callbck.JsonCallback;
import com.talrivik.qusheng.module.http.callbck.OkgoCallBack;
import com.talrivik.qusheng.module.http.net.OkUtil;
import com.talrivik.qusheng.module.ui.home.bean.GetSongBean;
import com.talrivik.qusheng.module.ui.home.bean.HotSongBean;
import com.talrivik.qusheng.module.ui.home.bean.SongDetailBean;
import com.talrivik.qusheng.module.ui.home.bean.SongListBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonRequest {
    /**
     * 创建POST请求
     */
    public static Request createPostRequest(String url, RequestParams params) {
        // The empty form body is the fallback, so a null params still yields a valid POST with no
        // fields.
        FormBody.Builder mFormBodyBuild = new FormBody.Builder();
        RequestBody requestBody = mFormBodyBuild.build();
        if (params != null) {
            // Any file entry switches the whole body to multipart, which carries both the text
            // fields and the files; OkHttp's multipart builder defaults to multipart/mixed here.
            if (params.fileParams.size() > 0) {
                MultipartBody.Builder mulBuilder = new MultipartBody.Builder();
                for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                    mulBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                }
                for (Map.Entry<String, Object> entry : params.fileParams.entrySet()) {
                    // Every file value is cast to File and sent with the same image/png media
                    // type; a value that is not a File throws ClassCastException while the request
                    // is being built.
                    mulBuilder.addFormDataPart(entry.getKey(), ((File) entry.getValue()).getName(), RequestBody.create(MediaType.parse("image/png"), (File) entry.getValue()));
                }
                requestBody = mulBuilder.build();
            } else {
                for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                    mFormBodyBuild.add(entry.getKey(), entry.getValue());
                }
                requestBody = mFormBodyBuild.build();
            }
        }
        // The URL is used as given, with no query string added, since all parameters travel in the
        // body.
        return new Request.Builder().url(url).post(requestBody).build();
    }

    /**
     * 创建GET请求
     */
    public static Request createGetRequest(String url, RequestParams params) {
        // Every pair is written as key=value followed by '&', so exactly one trailing character is
        // always left over for the final substring to cut.
        StringBuilder urlBuilder = new StringBuilder();
        // 末尾的 '?' 或 '&' 会在最后被去掉
        urlBuilder.append(url).append('?');
        if (params != null) {
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                // Only values are URI-encoded, keys are appended raw; for example {"q":"a b"} on
                // "x" gives "x?q=a%20b&", trimmed to "x?q=a%20b".
                urlBuilder.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue())).append("&");
            }
        }
        // With null or empty params the URL is just url plus "?", and removing the last character
        // returns the bare url.
        return new Request.Builder().url(urlBuilder.substring(0, urlBuilder.length() - 1)).get().build();
    }



    /**
     * 根据用户id获取用户数据
     */
    public static void getUserById(Context context, int userId, JsonCallback<ResponseBean<User>> callback) {
        String url = Api.SERVER_URL + "user/getUserById";
        Map<String, String> map = new HashMap<>();
        // The int becomes its decimal text, for example 42 becomes "42".
        map.put("id", userId + "");
        OkUtil.postRequest(url, context, map, callback);
    }




    /**
     * 用户登录
     */
    public static void postLogin(Context context, String phone, String pwd, JsonCallback<ResponseBean<User>> callback) {
        String url = Api.SERVER_URL + "login";
        Map<String, String> map = new HashMap<>();
        // Concatenating with "" turns a null phone or password into the text "null" rather than
        // failing.
        map.put("username", phone + "");
        map.put("password", pwd + "");
        map.put("type", "app");
        OkUtil.postRequest(url, context, map, callback);
    }

    /**
     * 获取验证码
     *
     * @param phone    电话号码
     */
    public static void getCode(Context context, String phone, OkgoCallBack<ResponseBase> callback) {

        String url = Api.SERVER_URL + "getCode";
        // The timestamp is taken once so that the signed JSON and the sent form fields carry the
        // same value.
        String timestamp = System.currentTimeMillis() + "";

        // The signature covers phone, timestamp and area, the same three values that are sent next
        // to it as plain fields.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("area", "86");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> map = new HashMap<>();
        String sign = EncodeUtils.getSign(jsonObject);//签名
        map.put("phone", phone);
        map.put("area", "86");
        map.put("timestamp", timestamp);
        map.put("sign", sign);

        OkUtil.postRequest(url, context, map, callback);


    }

    /**
     * 根据关键字获取歌曲
     */
    public static void getSongByQuSheng(Context context, String content, JsonCallback<ResponseBean<GetSongBean>> callback) {
        // Only the first page is requested, because curPage is fixed at "1".
        String url = Api.SONG_SERVER_URL + "resion/getSongByQuSheng.do";
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("curPage", "1");
            jsonObject.put("content", content);
            // font is put as the number 1 here, so it serialises as 1, while the other song calls
            // put the string "1".
            jsonObject.put("font", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        // The whole JSON object is sent as text in one form field named "params", for example
        // {"curPage":"1","content":"abc","font":1}.
        map.put("params", jsonObject.toString());
        OkUtil.postRequest(url, context, map, callback);
    }


    /**
     * 根据歌曲id获取歌曲详情
     */
    public static void songDetailByQuSheng(Context context, String id, JsonCallback<ResponseBean<SongDetailBean>> callback) {
        // The id is passed through as text together with fixed playback options.
        String url = Api.SONG_SERVER_URL + "resion/songDetailByQuSheng.do";
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("id", id);
            jsonObject.put("clarity", "1");
            jsonObject.put("track", "n");
            jsonObject.put("clientType", "y");
            jsonObject.put("type", "audio");
            jsonObject.put("font", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("params", jsonObject.toString());
        OkUtil.postRequest(url, context, map, callback);
    }




    /**
     * 获取歌曲列表
     */
    public static void getSongListByQuSheng(Context context, String id, JsonCallback<ResponseBean<SongListBean>> callback) {
        // The id is turned into text, and the list request is likewise limited to the first page.
        String url = Api.SONG_SERVER_URL + "resion/getSongListByQuSheng.do";
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("id", id + "");
            jsonObject.put("curPage", "1");
            jsonObject.put("font", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("params", jsonObject.toString());
        OkUtil.postRequest(url, context, map, callback);
    }



    /**
     * 热门歌曲
     */
    public static void hotSongByQuSheng(Context context, JsonCallback<ResponseBean<HotSongBean>> callback) {
        // The request takes no caller input; only the fixed paging and font values are sent.
        String url = Api.SONG_SERVER_URL + "resion/hotSongByQuSheng.do";
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("curPage", "1");
            jsonObject.put("font", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("params", jsonObject.toString());
        OkUtil.postRequest(url, context, map, callback);
    }



    /**
     * 版本更新
     */
    public static void getVersionInfo(Context context, JsonCallback<ResponseBeanSheng> callback) {
        // platform is always "android", so the server can only answer for this client type.
        String url = Api.SERVER_URL + "setup/getVersion";
        Map<String, String> map = new HashMap<>();
        map.put("platform", "android");
        OkUtil.postRequest(url, context, map, callback);
    }


    /**
     * 下载文件
     */
    public static void downloadFile(Context context, String downloadUrl, FileCallback fileCallback) {
        // Tagging with the context lets OkGo cancel this download together with other requests
        // under the same tag; progress and the saved file come only through fileCallback.
        OkGo.get(downloadUrl).tag(context).execute(fileCallback);
    }




}
