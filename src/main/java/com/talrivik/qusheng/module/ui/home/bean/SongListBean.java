package com.talrivik.qusheng.module.ui.home.bean;

import java.util.List;

/**
 * One page of a singer's songs from the song server.
 */
public class SongListBean {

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
