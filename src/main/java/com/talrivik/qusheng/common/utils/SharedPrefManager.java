/*
 * Persists app state in the private SharedPreferences file "user". Plain strings, such as the
 * cached API language and the update marker, are stored directly. User, Soundes, Setting and
 * PersonSet objects go through setObject and getObject, which convert them to and from Base64 text
 * of their Java serialized form. One lazily created instance opens the preferences from
 * BaseApplication.app, so that field must be set before the first getInstance call. Every write
 * uses commit, so the data is on disk before the method returns.
 */
package com.talrivik.qusheng.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.talrivik.qusheng.module.base.BaseApplication;
import com.talrivik.qusheng.module.entry.PersonSet;
import com.talrivik.qusheng.module.entry.Setting;
import com.talrivik.qusheng.module.entry.Soundes;
import com.talrivik.qusheng.module.entry.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * 功能:保存数据到SharedPreferences
 *
 */

public class SharedPrefManager {


    /**
     * Created on the first getInstance call and reused after that; the constructor is private, so
     * this is the only way to get an instance.
     */
    private static SharedPrefManager instance;
    /**
     * Static, but assigned only in the constructor, so it is valid only after getInstance has run.
     */
    private static SharedPreferences mShpr;
    private static final String SHAREPRE_FILE_NAME = "user";

    public static final String IS_EXECUTE_FIRST = "is_execute_first";

    public static final String IS_UP_APP = "is_upapp";
    public static final String IS_Device_ID_upload = "device_id_upload";

    private static final String USER_Object = "user";
    private static final String SOUND_Object = "Soundes";
    private static final String SETTING_Object = "setting";
    private static final String PersonSet_Object = "personset";
    private static final String Code_Section1_Cache_Data = "";
    private static final String Language_Object = "language";
    private static final String PAY_WXALI = "paywxali";



    private String isAutoLogin = "autologin";
    /**
     * String literals are interned, so every synchronized block in this class locks the same
     * shared object.
     */
    private String lock = "lock";


    private SharedPrefManager() {
        mShpr = BaseApplication.app.getSharedPreferences(SHAREPRE_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPrefManager getInstance() {
        if (instance == null) {
            instance = new SharedPrefManager();
        }
        return instance;
    }

    /**
     * Removes every key in the file, including the serialized objects, so later getObject calls
     * return null.
     */
    public void clearAllData() {
        synchronized (lock) {
            mShpr.edit().clear().commit();
        }
    }


    /*************************************
     * ========缓存API当前语言环境状态=======
     ************************************/

    public void cacheApiLanguage(String Json) {
        synchronized (lock) {
            mShpr.edit().putString(Language_Object, Json).commit();
        }
    }

    /**
     * When nothing has been cached, the default is the key name itself, so callers get "language"
     * rather than null.
     */
    public String getCacheApiLanguage() {
        synchronized (lock) {
            return mShpr.getString(Language_Object, Language_Object);
        }
    }


    /*******************************************
     * 保存登录之后的User数据,唱歌设置,个人设置等之后
     *******************************************/
    public void saveSoundesToLocal(Soundes mSoundes) {
        setObject(SOUND_Object, mSoundes);
        LogUtils.sysout("保存user数据，为了自动登录");
    }

    //版本更新标志
    public void cacheApiupapp(String date) {
        synchronized (lock) {
            mShpr.edit().putString(IS_UP_APP, date).commit();
        }
    }

    public String getCacheApiupapp() {
        synchronized (lock) {
            // Returns an empty string when no update marker has been recorded.
            return mShpr.getString(IS_UP_APP, "");
        }
    }

    /**
     * 取出已经保存的Soundes数据
     */
    public Soundes getSoundesFromLocal() {
        LogUtils.sysout("请求登录数据");
        // Returns null if nothing was saved or if the stored text can't be read back as an object.
        return getObject(SOUND_Object, Soundes.class);
    }


    /*************************************
     * ========缓存个人中心设置=======
     ************************************/

    public void cacheApiPersonSet(PersonSet personSet) {
        synchronized (lock) {
            setObject(PersonSet_Object, personSet);
        }
    }

    public PersonSet getCacheApiPersonSet() {
        synchronized (lock) {
            return getObject(PersonSet_Object, PersonSet.class);
        }
    }


    /*******************************************
     * 保存登录之后的User数据,唱歌设置,个人设置等之后
     *******************************************/
    public void saveUserToLocal(User user) {
        setObject(USER_Object, user);
        LogUtils.sysout("保存user数据，为了自动登录");
    }

    /**
     * 取出已经保存的登录数据
     */
    public User getUserFromLocal() {
        LogUtils.sysout("请求登录数据");
        return getObject(USER_Object, User.class);
    }


    /**
     * Serializes the object with ObjectOutputStream, Base64-encodes the bytes and stores the text
     * under key. If the object or anything it references is not Serializable, writeObject throws
     * NotSerializableException, which is an IOException. That exception is only printed, so
     * nothing is written and any earlier value under key stays.
     */
    public void setObject(String key, Object object) {
        // 创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        String objectVal = null;
        try {
            // 创建对象输出流，并封装字节流
            oos = new ObjectOutputStream(baos);
            // 将对象写入字节流
            oos.writeObject(object);
            // 将字节流编码成base64的字符窜
            objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            // commit blocks until the value is written, so a getObject call that follows sees the
            // new value.
            SharedPreferences.Editor editor = mShpr.edit();
            editor.putString(key, objectVal);
            editor.commit();


        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null)
                    baos.close();
                if (oos != null)
                    oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    //判断是否包含这个key
    public boolean isContainsKey(String key) {
        // contains reports keys of any type, including the plain string entries.
        return mShpr.contains(key);
    }


    /**
     * Reverses setObject: it reads the Base64 text under key, decodes it and deserializes it. A
     * missing key, corrupt data, a class that no longer matches the stored stream, or any other
     * read error ends in null after the stack trace is printed. clazz only fixes T; the cast is
     * unchecked, so a different stored type fails where the caller assigns the result.
     */
    public <T> T getObject(String key, Class<T> clazz) {
        T t = null;
        if (mShpr.contains(key)) {
            String objectVal = mShpr.getString(key, null);
            byte[] buffer = Base64.decode(objectVal, Base64.DEFAULT);
            // 通过字节流构造对象输入流
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                t = (T) ois.readObject();
                // Returning from inside try still runs the finally block, which closes both
                // streams.
                return t;
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bais != null)
                        bais.close();
                    if (ois != null)
                        ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return t;
    }


    /*******************************************
     * 保存设置信息
     *******************************************/
    public void saveSettingToLocal(Setting setting) {
        setObject(SETTING_Object, setting);
        LogUtils.sysout("保存setting数据，为了");
    }

    /**
     * 取出已经保存的设置数据
     */
    public Setting getSettingFromLocal() {
        LogUtils.sysout("请求设置数据");
        return getObject(SETTING_Object, Setting.class);
    }

}
