package com.talrivik.qusheng.module.engine.base;

import android.os.Message;

//发送消息的接口
public interface MsgHelper
{
    /*
     * 发送消息
     */
    void sendMsg(Message msg);

    /**
     * 发送仅类型为type，且不需要额外参数的消息
     *
     * @param type 消息类型
     */
    void sendEmpteyMsg(int type);
}
