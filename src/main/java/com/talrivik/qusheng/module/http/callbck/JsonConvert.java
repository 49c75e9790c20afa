/*
 * Turns an OkHttp response body into the object type a callback expects. It uses Gson via Convert,
 * and it resolves that target type from a constructor argument or from the generic parameter of an
 * anonymous subclass. Plain class targets, other generic types and ResponseBean wrappers each take
 * their own parse path. For ResponseBean with real data, a non-"0" status code is thrown as
 * MyException, so the failure takes OkGo's error path instead of reaching the success callback.
 */
package com.talrivik.qusheng.module.http.callbck;

import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;
import com.talrivik.qusheng.module.http.bean.BaseResponseBean;
import com.talrivik.qusheng.module.http.bean.ResponseBean;
import com.talrivik.qusheng.module.http.exception.MyException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>描述：自定义Json解析器<br>
 */
public class JsonConvert<T> implements Converter<T> {
    /**
     * Only one of clazz and type is normally set; type also caches the generic argument once it
     * has been resolved.
     */
    private Class<T> clazz;
    private Type type;

    public JsonConvert() {
    }

    public JsonConvert(Type type) {
        this.type = type;
    }

    public JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        if (type == null) {
            if (clazz == null) {
                // This needs a subclass that fixes T, such as new JsonConvert<Foo>(){}; a plain
                // new JsonConvert() has no ParameterizedType superclass, so the cast throws.
                Type genType = getClass().getGenericSuperclass();
                type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            } else return parseClass(response, clazz);
        }
        // A ParameterizedType such as ResponseBean<User> goes through the wrapper-aware path, a
        // plain Class is handled directly, and anything else is handed to Gson as is.
        if (type instanceof ParameterizedType) {
            return parseParameterizedType(response, (ParameterizedType) type);
        } else if (type instanceof Class) {
            return parseClass(response, (Class<?>) type);
        } else {
            return parseType(response, type);
        }
    }

    /**
     * 以 class 的方式解析
     *
     * @param response  响应数据
     * @param rawType   解析的类型
     * @return  返回解析后的对象
     */
    private T parseClass(Response response, Class<?> rawType) throws Exception {
        T result = null;
        if (rawType != null) {
            ResponseBody body = response.body();
            if (body != null) {
                JsonReader jsonReader = new JsonReader(body.charStream());
                // String, JSONObject and JSONArray targets read the full body text instead of
                // streaming it through Gson.
                if (rawType == String.class) {
                    //noinspection unchecked
                    result = (T) body.string();
                } else if (rawType == JSONObject.class) {
                    //noinspection unchecked
                    result = (T) new JSONObject(body.string());
                } else if (rawType == JSONArray.class) {
                    //noinspection unchecked
                    result = (T) new JSONArray(body.string());
                } else {
                    // All other classes are streamed from the body's character reader, and the
                    // response is closed once parsing ends.
                    result = Convert.fromJson(jsonReader, rawType);
                    response.close();
                }
            }
        }
        return result;
    }

    /**
     * 非泛型、非 class 类型的解析
     */
    private T parseType(Response response, Type type) throws Exception {
        T result = null;
        if (type != null) {
            ResponseBody body = response.body();
            if (body != null) {
                JsonReader jsonReader = new JsonReader(body.charStream());
                result = Convert.fromJson(jsonReader, type);
                response.close();
            }
        }
        return result;
    }

    /**
     * 对 {@code JsonCallback<ResponseBean<User>>} 这种泛型进行解析
     */
    private T parseParameterizedType(Response response, ParameterizedType type) throws Exception {
        T result = null;
        if (type != null) {
            ResponseBody body = response.body();
            if (body != null) {
                JsonReader jsonReader = new JsonReader(body.charStream());

                Type rawType = type.getRawType();                           //泛型的实际类型
                Type typeArgument = type.getActualTypeArguments()[0];       //泛型的参数

                // Generic types other than ResponseBean are parsed whole, with no status check.
                if (rawType != ResponseBean.class) {
                    result = Convert.fromJson(jsonReader, type);
                    response.close();
                } else {
                    // ResponseBean<Void> means no data field, so the lighter BaseResponseBean is
                    // parsed and converted, and its status is not checked here.
                    if (typeArgument == Void.class) {
                        //无数据类型
                        BaseResponseBean baseResponseBean = Convert.fromJson(jsonReader, BaseResponseBean.class);
                        response.close();
                        //noinspection unchecked
                        result = (T) baseResponseBean.toResponseBean();
                        return result;
                    } else {
                        //有数据类型，表示有data
                        ResponseBean lzyResponse = Convert.fromJson(jsonReader, type);
                        response.close();
                        String msg = lzyResponse.msg;
                        // Only a status code of exactly "0" counts as success; for example "-1"
                        // throws with the reply's message, so the caller gets an error instead of
                        // a result.
                        if (!lzyResponse.getStatus().getCode().equals("0")) {
                            throw new MyException("{\"status\":" + lzyResponse.getStatus() + ",\"msg\":\"" + msg + "\"}");
                        }
                        result = (T) lzyResponse;
                    }
                }
            }
        }
        return result;
    }
}
