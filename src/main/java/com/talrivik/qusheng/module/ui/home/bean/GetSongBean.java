/*
 * Getters only: results and each match's id and queryType are read from the parsed JSON and stay
 * null when the response lacks them.
 */
package com.talrivik.qusheng.module.ui.home.bean;

import java.util.List;

/**
 * Keyword search of the song server: each match is a singer (queryType "1") or a song, by id.
 */
public class GetSongBean {

    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        private String id;
        private String queryType;

        public String getId() {
            return id;
        }

        public String getQueryType() {
            return queryType;
        }
    }
}
