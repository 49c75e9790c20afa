/*
 * Holds one effect in the online list: its name, its duration text, and two flags that the list
 * sets and reads.
 */
package com.talrivik.qusheng.module.entry;

/**
 * 音效条目：名称、时长、是否已加入常用、是否在播放进度中
 */
public class OnlineBean {
    private String soundName;
    private String soundTime;
    /**
     * Read by isCommon; true when the effect is in the user's frequent list.
     */
    private boolean common;
    /**
     * Has a setter only, so nothing in this class reads it.
     */
    private boolean startProgress;

    public String getSoundName() {
        return soundName;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    public String getSoundTime() {
        return soundTime;
    }

    public void setSoundTime(String soundTime) {
        this.soundTime = soundTime;
    }

    public boolean isCommon() {
        return common;
    }

    public void setCommon(boolean common) {
        this.common = common;
    }

    public void setStartProgress(boolean startProgress) {
        this.startProgress = startProgress;
    }
}
