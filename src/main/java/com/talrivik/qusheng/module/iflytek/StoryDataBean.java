/*
 * Gson target for the data of a story answer. Each result carries the URL that the player streams.
 */
package com.talrivik.qusheng.module.iflytek;

import java.util.List;

/**
 * The "data" of a story result: the stories found, each with its category, name and audio URL.
 */
public class StoryDataBean {

    /**
     * Null when the answer has no result key.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String category;
        private String name;
        private String playUrl;

        public String getCategory() {
            return category;
        }

        public String getName() {
            return name;
        }

        public String getPlayUrl() {
            return playUrl;
        }
    }
}
