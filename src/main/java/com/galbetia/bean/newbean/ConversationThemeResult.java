/*
 * Holds a list of themes, each with an id, the theme text, duration bounds and audio_num, all kept
 * as strings exactly as received.
 */
package com.galbetia.bean.newbean;

import java.util.List;

/**
 * 会话项目的主题列表。
 */
public class ConversationThemeResult {

    private List<ThemeBean> theme;

    public List<ThemeBean> getTheme() {
        return theme;
    }

    public static class ThemeBean {
        private String id;
        private String theme;
        /**
         * The duration limits stay strings; parsing them into numbers and comparing them is left
         * to whoever reads the bean.
         */
        private String min_time;
        private String max_time;
        /**
         * 该主题可录制的会话条数
         */
        private String audio_num;

        public String getId() {
            return id;
        }

        public String getTheme() {
            return theme;
        }

        public String getMin_time() {
            return min_time;
        }

        public String getMax_time() {
            return max_time;
        }

        public String getAudio_num() {
            return audio_num;
        }
    }
}
