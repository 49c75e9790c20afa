package com.talrivik.qusheng.module.ui.home.bean;

/**
 * One page of a singer's songs from the song server, in the same shape as the hot songs.
 */
public class SongListBean extends HotSongBean {
}
