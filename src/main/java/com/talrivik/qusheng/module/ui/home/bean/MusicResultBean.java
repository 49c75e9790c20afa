/*
 * The parsed request nests two lists, semantic entries and the slots within each, so a caller goes
 * through getSemantic, getSlots and getValue in turn. Any level is null when the JSON lacks it.
 */
package com.talrivik.qusheng.module.ui.home.bean;

import java.util.List;

/**
 * The intent of a music request: its semantic entries, each with the slots that were understood,
 * e.g. the song or the singer. The slots are typed so that Gson builds SlotsBean.
 */
public class MusicResultBean {

    private List<SemanticBean> semantic;

    public List<SemanticBean> getSemantic() {
        return semantic;
    }

    public static class SemanticBean {
        private List<SlotsBean> slots;

        public List<SlotsBean> getSlots() {
            return slots;
        }

        public static class SlotsBean {
            private String value;

            public String getValue() {
                return value;
            }
        }
    }
}
