/*
 * Base addresses that request methods prepend to endpoint paths: one for the app server, one for
 * songs.
 */
package com.talrivik.qusheng.module.http;

public class Api {
    /**
     * 服务器路径
     */
    public static final String SERVER_URL = "http://test-server.example:8093/sound/";//测试服
    /**
     * 歌曲获取服务器地址
     */
    public static final String SONG_SERVER_URL = "http://song-server.example:8083/tsAPI/";

}
