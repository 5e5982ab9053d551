/*
 * A mutable record with a getter and setter per field, linking each row to a user, project and
 * package through user_id, p_id and pack_id. It repeats the file fields of
 * PackageBean.PackageDetail and adds package-level values (type, dirName), a second pair of
 * timestamps and an int recordState. The id is a boxed Long, so unlike the int fields it can be
 * null.
 */
package com.galbetia.bean.newbean.dao;

/**
 * 长音频任务包的一个条目（数据库表 AUDIO_INFO，AudioInfoDao）；uploadState、uploadProgress 只用于上传列表显示，不入库
 */
public class AudioInfo {
    private Long id;
    private String user_id;
    private String p_id;
    private String pack_id;
    private String file_id;
    private String file_name;
    private String file_content;
    private String min_time;
    private String max_time;
    private String reason;
    private String stat;
    private String start_time;
    private String finish_time;
    /**
     * start_serverTime and end_serverTime are separate from start_time and finish_time; setting
     * one pair never changes the other.
     */
    private String start_serverTime;
    private String end_serverTime;
    private String is_sensitive;
    private String type;
    private String dirName;
    /**
     * A primitive, so a new object starts at 0 rather than null, unlike the text record_count that
     * PackageDetail also carries.
     */
    private int recordCountInt;
    /**
     * An int, whereas PackageDetail uses a boolean record, so it can hold more than two states;
     * its values come from the callers.
     */
    private int recordState;
    private String audio_theme;
    private String audioTime;
    private String uploadState;
    /**
     * Starts at 0 and uploadState at null on a fresh object; both are set only through the setters
     * below.
     */
    private int uploadProgress;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getPack_id() {
        return pack_id;
    }

    public void setPack_id(String pack_id) {
        this.pack_id = pack_id;
    }

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_content() {
        return file_content;
    }

    public void setFile_content(String file_content) {
        this.file_content = file_content;
    }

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

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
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

    public String getStart_serverTime() {
        return start_serverTime;
    }

    public void setStart_serverTime(String start_serverTime) {
        this.start_serverTime = start_serverTime;
    }

    public String getEnd_serverTime() {
        return end_serverTime;
    }

    public void setEnd_serverTime(String end_serverTime) {
        this.end_serverTime = end_serverTime;
    }

    public String getIs_sensitive() {
        return is_sensitive;
    }

    public void setIs_sensitive(String is_sensitive) {
        this.is_sensitive = is_sensitive;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public int getRecordCountInt() {
        return recordCountInt;
    }

    public void setRecordCountInt(int recordCountInt) {
        this.recordCountInt = recordCountInt;
    }

    public int getRecordState() {
        return recordState;
    }

    public void setRecordState(int recordState) {
        this.recordState = recordState;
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

    public String getUploadState() {
        return uploadState;
    }

    public void setUploadState(String uploadState) {
        this.uploadState = uploadState;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }
}
