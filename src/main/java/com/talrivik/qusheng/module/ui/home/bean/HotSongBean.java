/*
 * Read-only parsed list of songs, each an id and a display name; SongListBean reuses this shape
 * for a singer's pages.
 */
package com.talrivik.qusheng.module.ui.home.bean;

import java.util.List;

/**
 * The song server's hot songs, most played first.
 */
public class HotSongBean {

    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
