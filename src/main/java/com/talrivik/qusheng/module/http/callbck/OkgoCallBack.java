/*
 * Callback base that turns any failed request into an error code and a message, shows the message
 * as a short toast, and passes both to the subclass through the abstract onError(int, String). The
 * context given to the constructor is kept only for the toast.
 */
package com.talrivik.qusheng.module.http.callbck;

import android.content.Context;
import android.widget.Toast;

import com.lzy.okgo.model.Response;
import com.talrivik.qusheng.common.utils.LogUtils;
import com.talrivik.qusheng.module.http.exception.MyException;

import java.net.SocketException;
import java.net.SocketTimeoutException;

public abstract class OkgoCallBack<T> extends JsonCallback<T> {

    private Context mContext;

    public OkgoCallBack(Context activity) {
        super();
        mContext = activity;
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        int mErrorCode;
        String mErrorMsg = "";
        Throwable exception = response.getException();
        // The HTTP 404 status is checked before the exception type, so a missing page always
        // reports 404 whatever exception came with it.
        if (response.code() == 404) {
            mErrorCode = 404;
            mErrorMsg = "网络错误，请检测网络";
            LogUtils.sysout("404 当前链接不存在");
        } else if (exception instanceof SocketTimeoutException) {
            // Socket timeouts map to 5 and other socket failures map to 4; everything else,
            // including server status errors, maps to -1.
            mErrorCode = 5;
            mErrorMsg = "请求超时";
        } else if (exception instanceof SocketException) {
            mErrorCode = 4;
            mErrorMsg = "服务器异常";
        } else if (exception instanceof MyException) {
            // Server status failures raised by JsonConvert arrive as MyException, and the shown
            // message is taken from its error bean's status.
            switch (((MyException) exception).getErrorBean().getStatus().getCode()) {
                case "-1":
                    mErrorCode = -1;
                    mErrorMsg = ((MyException) exception).getErrorBean().getStatus().getMsg();
                    break;
                default:
                    mErrorCode = -1;
                    mErrorMsg = ((MyException) exception).getErrorBean().getStatus().getMsg();
                    break;
            }
        } else {
            mErrorCode = -1;
            mErrorMsg = "未知错误";
        }
        // The toast is shown before the subclass hook runs, so subclasses get the code and message
        // after the user has already seen the message.
        Toast.makeText(mContext, mErrorMsg, Toast.LENGTH_SHORT).show();
        onError(mErrorCode, mErrorMsg);
    }

    public abstract void onError(int code, String msg);
}
