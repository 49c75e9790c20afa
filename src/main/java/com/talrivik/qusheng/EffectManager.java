/*
 * Keeps an ordered list of saved sound-effect names in memory, mirrored into shared preferences
 * under one key, while each Soundes object is stored under its own name as key. The single
 * instance loads the stored list when first created. setEffectName appends a name, saves the list,
 * then saves the effect. getEffect reads an effect back by that same key.
 */
package com.talrivik.qusheng;

import com.talrivik.qusheng.common.utils.LogUtils;
import com.talrivik.qusheng.common.utils.SharedPrefManager;
import com.talrivik.qusheng.module.entry.Soundes;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 音效管理类，功能：管理本地的音效名称、音效的保存，
 */

public class EffectManager {

    private static final String SOUNDS_NAME = "soundsNames";    //存储音效名称
    private static EffectManager instance;
    private List<String> localSoundsName = new ArrayList<>();

    private EffectManager() {
        getLocalNames();
    }

    public static EffectManager getInstance() {
        if (instance == null) {
            instance = new EffectManager();
        }
        return instance;
    }

    //获取本地音效名称
    public List<String> getLocalNames() {
        // The ArrayList class is passed so the stored name list is read back as a list; when the
        // store yields null, the current list is kept.
        List<String> names = SharedPrefManager.getInstance().getObject(SOUNDS_NAME, localSoundsName.getClass());
        if (names != null) {
            // Contents are replaced in place, so a list reference handed out earlier sees the
            // reloaded names.
            localSoundsName.clear();
            localSoundsName.addAll(names);
        }
        return localSoundsName;
    }

    public List<String> getEffectNames() {
        return localSoundsName;
    }

    public void setEffectName(String key, Soundes soundes) {
        // A duplicate key is appended again; isContainsEffect lets a caller check first.
        localSoundsName.add(key);
        SharedPrefManager.getInstance().setObject(SOUNDS_NAME, localSoundsName);
        setEffect(key, soundes);
    }

    public void removeEffectName(int index) {
        if (index < localSoundsName.size()) {
            // Only the name is dropped; the Soundes saved under that key remains stored.
            localSoundsName.remove(index);
            SharedPrefManager.getInstance().setObject(SOUNDS_NAME,localSoundsName);
        } else {
            LogUtils.sysout("删除音效出错");
        }
    }

    public Soundes getEffect(String key) {
        return SharedPrefManager.getInstance().getObject(key, Soundes.class);
    }

    private void setEffect(String key, Soundes soundes) {
        SharedPrefManager.getInstance().setObject(key, soundes);
    }

    public boolean isContainsEffect(String key){
        return localSoundsName.contains(key);
    }

}
