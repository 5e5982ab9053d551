/*
 * Models a three-level list of themed audio recordings. The top level carries group totals and a
 * list of AgoraAudioListBean, one per theme. Each theme holds its time bounds and an AudioListBean
 * per recording. The class has no logic: it stores the values and hands back the same list
 * references it was given. The field names are spelled exactly like the keys in the sample JSON in
 * each comment, so keep them matched when renaming.
 */
package com.galbetia.bean.newbean;

import java.util.List;

/**
 * 专题库列表。
 */
public class ThemeAgoraListResult {


    /**
     * agora_audio_list : [{"audio_list":[{"account":"13800000000","audio_name":"2020_3_13613800000000.aac","audio_owner_id":"5913","audio_path":"13800000000/5913/20200311/91d5a3f6-900c-4f08-9e14-ff0a6f5e8589.aac","call_account":"13800000000","call_user_id":"5913","create_time":"2020-03-11 16:36:06","group_number":"08","id":"452699","length_time":"2100","p_id":"100000","pid":"08","receive_account":"13800000000","receive_user_id":"5913"}],"max_time":"1200","min_time":"600","theme":"02_62_物品","theme_id":"02"}]
     * audio_sum_length : 2100
     * group_number : 08
     */

    private Integer audio_sum_length;
    /**
     * This group number is stored separately from the group_number in each AudioListBean, and
     * nothing here keeps the two in agreement.
     */
    private String group_number;
    /**
     * Like audio_sum_length, this is a boxed Integer, so it can be null. Unboxing it into an int
     * while it is null throws NullPointerException.
     */
    private Integer left_length;
    private List<AgoraAudioListBean> agora_audio_list;

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes to it show up
     * in this object. It is null until set.
     */
    public List<AgoraAudioListBean> getAgora_audio_list() {
        return agora_audio_list;
    }

    public void setAgora_audio_list(List<AgoraAudioListBean> agora_audio_list) {
        this.agora_audio_list = agora_audio_list;
    }

    /**
     * Stored as given; the class does not add up the recordings' length_time values to produce it.
     */
    public Integer getAudio_sum_length() {
        return audio_sum_length;
    }

    public void setAudio_sum_length(Integer audio_sum_length) {
        this.audio_sum_length = audio_sum_length;
    }

    public String getGroup_number() {
        return group_number;
    }

    public void setGroup_number(String group_number) {
        this.group_number = group_number;
    }

    public Integer getLeft_length() {
        return left_length;
    }

    public void setLeft_length(Integer left_length) {
        this.left_length = left_length;
    }

    /**
     * One theme entry, grouping the recordings made for that theme together with the minimum and
     * maximum time bounds for it.
     */
    public static class AgoraAudioListBean {
        /**
         * audio_list : [{"account":"13800000000","audio_name":"2020_3_13613800000000.aac","audio_owner_id":"5913","audio_path":"13800000000/5913/20200311/91d5a3f6-900c-4f08-9e14-ff0a6f5e8589.aac","call_account":"13800000000","call_user_id":"5913","create_time":"2020-03-11 16:36:06","group_number":"08","id":"452699","length_time":"2100","p_id":"100000","pid":"08","receive_account":"13800000000","receive_user_id":"5913"}]
         * max_time : 1200
         * min_time : 600
         * theme : 02_62_物品
         * theme_id : 02
         */

        private String max_time;
        /**
         * Both bounds are Strings while audio_sum_length is an Integer, so comparing them requires
         * parsing first. With the sample values, Integer.parseInt gives 600 and 1200, and a total
         * of 2100 lies above the maximum.
         */
        private String min_time;
        private String theme;
        private String theme_id;
        /**
         * Each element's theme field repeats this entry's theme; neither class checks that the two
         * match.
         */
        private List<AudioListBean> audio_list;

        public String getMin_time() {
            return min_time;
        }

        public void setMin_time(String min_time) {
            this.min_time = min_time;
        }

        public String getMax_time() {
            return max_time;
        }

        public void setMax_time(String max_time) {
            this.max_time = max_time;
        }

        public List<AudioListBean> getAudio_list() {
            return audio_list;
        }

        public void setAudio_list(List<AudioListBean> audio_list) {
            this.audio_list = audio_list;
        }

        public String getTheme() {
            return theme;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }

        public String getTheme_id() {
            return theme_id;
        }

        public void setTheme_id(String theme_id) {
            this.theme_id = theme_id;
        }

        /**
         * One recording record: its storage name and path, owner, the caller and receiver account
         * and user ids, its length and its creation time. All values are kept as unparsed Strings.
         */
        public static class AudioListBean {
            /**
             * account : 13800000000
             * audio_name : 2020_3_13613800000000.aac
             * audio_owner_id : 5913
             * audio_path : 13800000000/5913/20200311/91d5a3f6-900c-4f08-9e14-ff0a6f5e8589.aac
             * call_account : 13800000000
             * call_user_id : 5913
             * create_time : 2020-03-11 16:36:06
             * group_number : 08
             * id : 452699
             * length_time : 2100
             * p_id : 100000
             * pid : 08
             * receive_account : 13800000000
             * receive_user_id : 5913
             * theme : 02_62_物品
             */
            private String theme;
            /**
             * Kept as raw text; nothing here parses it into a date type.
             */
            private String create_time;
            /**
             * Separate from p_id further down; the two fields are independent and neither is
             * derived from the other.
             */
            private String pid;                 // 通话ID.
            private String audio_owner_id;
            private String audio_name;
            /**
             * A numeric string; callers must parse it before doing any arithmetic, such as summing
             * lengths.
             */
            private String length_time;
            private String account;
            private String audio_path;
            private String id;
            private String p_id;                        // 业务项目ID.
            private String call_account;                // 录制人的账号.
            private String group_number;                // 编号.
            /**
             * call_user_id and receive_user_id pair with call_account and receive_account for the
             * two sides of the recording, and the class keeps no link between an id and its
             * account.
             */
            private String call_user_id;
            private String receive_account;
            private String receive_user_id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getP_id() {
                return p_id;
            }

            public void setP_id(String p_id) {
                this.p_id = p_id;
            }

            public String getCall_account() {
                return call_account;
            }

            public void setCall_account(String call_account) {
                this.call_account = call_account;
            }

            public String getGroup_number() {
                return group_number;
            }

            public void setGroup_number(String group_number) {
                this.group_number = group_number;
            }

            public String getCall_user_id() {
                return call_user_id;
            }

            public void setCall_user_id(String call_user_id) {
                this.call_user_id = call_user_id;
            }

            public String getReceive_account() {
                return receive_account;
            }

            public void setReceive_account(String receive_account) {
                this.receive_account = receive_account;
            }

            public String getReceive_user_id() {
                return receive_user_id;
            }

            public void setReceive_user_id(String receive_user_id) {
                this.receive_user_id = receive_user_id;
            }

            public String getTheme() {
                return theme;
            }

            public void setTheme(String theme) {
                this.theme = theme;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getPid() {
                return pid;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public String getAudio_owner_id() {
                return audio_owner_id;
            }

            public void setAudio_owner_id(String audio_owner_id) {
                this.audio_owner_id = audio_owner_id;
            }

            public String getAudio_name() {
                return audio_name;
            }

            public void setAudio_name(String audio_name) {
                this.audio_name = audio_name;
            }

            public String getLength_time() {
                return length_time;
            }

            public void setLength_time(String length_time) {
                this.length_time = length_time;
            }

            public String getAccount() {
                return account;
            }

            public void setAccount(String account) {
                this.account = account;
            }

            public String getAudio_path() {
                return audio_path;
            }

            public void setAudio_path(String audio_path) {
                this.audio_path = audio_path;
            }
        }
    }
}
