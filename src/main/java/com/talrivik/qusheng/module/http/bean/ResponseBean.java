/*
 * Generic envelope that Gson fills. The type argument decides how data is read, so the caller
 * names the concrete T when parsing.
 */
package com.talrivik.qusheng.module.http.bean;

import com.talrivik.qusheng.module.http.callbck.Convert;

import java.io.Serializable;

/**
 * Envelope of the song server: {"status":{"code":"0","msg":".."},"msg":"..","data":{..}}. A code
 * other than "0" is an error.
 */
public class ResponseBean<T> implements Serializable {

    public Status status;
    public String msg;
    /**
     * Stays null when the reply has no data key.
     */
    public T data;

    public Status getStatus() {
        return status;
    }

    /**
     * The nested status object. The result is judged by its code string, not by an int.
     */
    public static class Status implements Serializable {
        private String code;
        private String msg;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        /**
         * The status as JSON, so that an error envelope can be rebuilt from text.
         */
        @Override
        public String toString() {
            return Convert.toJson(this);
        }
    }
}
