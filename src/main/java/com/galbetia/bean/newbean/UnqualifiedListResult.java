/*
 * Holds one page of audio items that failed quality inspection, with the paging values and the
 * item list. Each AudioListBean mixes the item's data with view state, open and play status, that
 * a caller can change while the list is shown.
 */
package com.galbetia.bean.newbean;

import java.util.List;

/**
 * 质检不合格音素
 */
public class UnqualifiedListResult {

    /**
     * total : 1
     * page_num : 1
     * page : 1
     * audio_list : [{"audio_path":"13800000000/326/20200312/11a14ca7-cc7a-4c4a-aee6-2749c0b79329.aac","file_content":"【GENDER=女】目前出现了交通事故；","length_time":"60"}]
     */

    private String total;
    /**
     * An int, unlike total and page, which are Strings; if it is never set it reads as 0 instead
     * of null.
     */
    private int page_num;
    private String page;
    private List<AudioListBean> audio_list;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public int getPage_num() {
        return page_num;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public List<AudioListBean> getAudio_list() {
        return audio_list;
    }

    public void setAudio_list(List<AudioListBean> audio_list) {
        this.audio_list = audio_list;
    }

    /**
     * The item's path, content, length, file name and reason are data values. The isOpen and
     * playStatus fields are not among the sample keys and start at false and 0.
     */
    public static class AudioListBean {
        /**
         * audio_path : 13800000000/326/20200312/11a14ca7-cc7a-4c4a-aee6-2749c0b79329.aac
         * file_content : 【GENDER=女】目前出现了交通事故；
         * length_time : 60
         */

        private String audio_path;
        private String file_content;
        private String length_time;
        /**
         * The accessors isOpen() and setOpen() form a boolean property named open, not isOpen.
         */
        private boolean isOpen;
        private String file_name;
        private String reason;

        // 播放状态
        private int playStatus;

        public int getPlayStatus() {
            return playStatus;
        }

        public void setPlayStatus(int playStatus) {
            this.playStatus = playStatus;
        }

        public boolean isOpen() {
            return isOpen;
        }

        public void setOpen(boolean open) {
            isOpen = open;
        }

        public String getFile_name() {
            return file_name;
        }

        public void setFile_name(String file_name) {
            this.file_name = file_name;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getLength_time() {
            return length_time;
        }

        public void setLength_time(String length_time) {
            this.length_time = length_time;
        }

        public String getFile_content() {
            return file_content;
        }

        public void setFile_content(String file_content) {
            this.file_content = file_content;
        }

        public String getAudio_path() {
            return audio_path;
        }

        public void setAudio_path(String audio_path) {
            this.audio_path = audio_path;
        }
    }
}
