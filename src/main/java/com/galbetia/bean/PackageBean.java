/*
 * One Serializable class carries both a package request and its reply. The reply fields code, msg
 * and data are read-only, and the request fields have setters and getters that never return null.
 * PackageInfo holds a package's metadata and owns its list of PackageDetail entries. The copy
 * constructor builds a PackageInfo that shares all of that metadata but holds a different detail
 * list. PackageDetail keeps server values and on-device state in the same object, so a single
 * instance carries both through MMKV storage.
 */
package com.galbetia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Task package: request values sent by okhttps.ApiService (user_id, p_id, type, package_id,
 * phone_sn) and the collectProjectInfo reply (code, msg, data). The request getters return ""
 * instead of null, because a form body takes no null value.
 */
public class PackageBean implements Serializable {

    private String code;
    private String msg;
    /**
     * PackageInfo and PackageDetail must also be Serializable; otherwise serializing a PackageBean
     * with data set would throw NotSerializableException.
     */
    private PackageInfo data;

    private String user_id;
    private String p_id;
    private String type;
    private String package_id;
    private String phone_sn;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public PackageInfo getData() {
        return data;
    }

    public String getUser_id() {
        return user_id == null ? "" : user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getP_id() {
        return p_id == null ? "" : p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPackage_id() {
        return package_id == null ? "" : package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public String getPhone_sn() {
        return phone_sn == null ? "" : phone_sn;
    }

    public void setPhone_sn(String phone_sn) {
        this.phone_sn = phone_sn;
    }

    /**
     * One package: kept as JSON in MMKV (key user_id + package_id) and, in older versions, in
     * ObjectCache. sample_rate is in Hz, before_time and later_time in ms, all as numeric text.
     */
    public static class PackageInfo implements Serializable {

        private String project_id;
        private String package_id;
        private String type;
        private String dir_name;
        private String sample_rate;
        private String before_time;
        private String later_time;
        private String phone_info;
        private String phone_mode;
        /**
         * Stored by reference: the copy constructor and setPackage_detail keep the caller's list
         * itself, so later edits to that list show through this object.
         */
        private List<PackageDetail> package_detail;

        public PackageInfo() {
        }

        /**
         * A copy of info holding the given details. The first argument is not kept.
         */
        public PackageInfo(int unused, PackageInfo info, List<PackageDetail> package_detail) {
            // Copies the metadata field by field; info must not be null, or this line throws
            // NullPointerException.
            this.project_id = info.project_id;
            this.package_id = info.package_id;
            this.type = info.type;
            this.dir_name = info.dir_name;
            this.sample_rate = info.sample_rate;
            this.before_time = info.before_time;
            this.later_time = info.later_time;
            this.phone_info = info.phone_info;
            this.phone_mode = info.phone_mode;
            // The given list replaces info's details rather than merging with them: with 10
            // details in info and a list of 3, the copy holds those 3 and info still holds 10.
            // Passing null leaves the copy without details.
            this.package_detail = package_detail;
        }

        public String getProject_id() {
            return project_id;
        }

        public String getPackage_id() {
            return package_id;
        }

        public String getType() {
            return type;
        }

        public String getDir_name() {
            return dir_name;
        }

        public String getSample_rate() {
            return sample_rate;
        }

        public String getBefore_time() {
            return before_time;
        }

        public String getLater_time() {
            return later_time;
        }

        public String getPhone_info() {
            return phone_info;
        }

        /**
         * Together with setPhone_mode, this is the only metadata setter; the rest is fixed once
         * the object is deserialized or copied.
         */
        public void setPhone_info(String phone_info) {
            this.phone_info = phone_info;
        }

        public String getPhone_mode() {
            return phone_mode;
        }

        public void setPhone_mode(String phone_mode) {
            this.phone_mode = phone_mode;
        }

        public List<PackageDetail> getPackage_detail() {
            return package_detail;
        }

        public void setPackage_detail(List<PackageDetail> package_detail) {
            this.package_detail = package_detail;
        }
    }

    /**
     * One file of a package. From the server: file_id, file_name, file_content, min_time and
     * max_time (seconds), reason, stat ("1" = passed), record_count. Kept on the device:
     * is_sensitive, start_time and finish_time (epoch ms), audio_theme, audioTime,
     * recordCountInt and the recorded flag.
     */
    public static class PackageDetail implements Serializable {

        private String file_id;
        private String file_name;
        private String file_content;
        private String min_time;
        private String max_time;
        private String reason;
        private String stat;
        /**
         * The server's text count is separate from the device's recordCountInt, and setting one
         * does not update the other.
         */
        private String record_count;
        private String is_sensitive;
        private String start_time;
        private String finish_time;
        private String audio_theme;
        private String audioTime;
        private int recordCountInt;
        /**
         * Not sent by the server; RecordInfoFragment sets it according to whether the file's .wav
         * exists in the recording directory.
         */
        private boolean record;

        public String getFile_id() {
            return file_id;
        }

        public String getFile_name() {
            return file_name;
        }

        public String getFile_content() {
            return file_content;
        }

        public String getMin_time() {
            return min_time;
        }

        public String getMax_time() {
            return max_time;
        }

        public String getReason() {
            return reason;
        }

        public String getStat() {
            return stat;
        }

        /**
         * Overwriting stat on the device also moves the file between RecordInfoFragment pages,
         * because mode 2 lists only stat "1" and mode 1 lists every other value.
         */
        public void setStat(String stat) {
            this.stat = stat;
        }

        public String getRecord_count() {
            return record_count;
        }

        public void setRecord_count(String record_count) {
            this.record_count = record_count;
        }

        public String getIs_sensitive() {
            return is_sensitive;
        }

        public void setIs_sensitive(String is_sensitive) {
            this.is_sensitive = is_sensitive;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getFinish_time() {
            return finish_time;
        }

        public void setFinish_time(String finish_time) {
            this.finish_time = finish_time;
        }

        public String getAudio_theme() {
            return audio_theme;
        }

        public void setAudio_theme(String audio_theme) {
            this.audio_theme = audio_theme;
        }

        public String getAudioTime() {
            return audioTime;
        }

        public void setAudioTime(String audioTime) {
            this.audioTime = audioTime;
        }

        public int getRecordCountInt() {
            return recordCountInt;
        }

        public void setRecordCountInt(int recordCountInt) {
            this.recordCountInt = recordCountInt;
        }

        public boolean isRecord() {
            return record;
        }

        public void setRecord(boolean record) {
            this.record = record;
        }

        /**
         * Whether the list shows the file as recorded.
         */
        public boolean isShowRecord() {
            // Reads the same record field as isRecord, so a change made through setRecord shows in
            // both.
            return record;
        }
    }
}
