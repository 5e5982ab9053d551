/*
 * Holds one conversation recording as a mutable record. It carries the database key, user and
 * task-package ids, folder and file names, start/end and min/max times as strings, theme, state
 * and progress counters, caller flags and accounts. An instance is filled either by the
 * 25-argument constructor or by the empty constructor plus setters. The upload progress fields,
 * the two accounts, the audio path and the local-presence flag can only be set through setters.
 * Several getter and setter pairs are aliases over one field, so either name reads or writes the
 * same value.
 */
package com.galbetia.bean.newbean.dao;

public class ConversationAudioInfo {
    /**
     * A boxed Long, so it can hold null, unlike the primitive fields, which start at 0 or false
     * when not set.
     */
    private Long TableId; //数据库id

    private String sid; //录音id

    private String userId; //用户id

    private String pId; //任务包id

    private String dir_name; //文件夹名称

    private String audio_name; //录音名称

    private String start_time; //开始时间

    private String end_time; //结束时间

    private String theme; //主题名称

    private int themeId; //主题id

    private int record_state; //录音状态

    private int upload_state; //上传状态

    private int duration; //时长

    private int valid; //是否合格

    private boolean isTest;  //是否是测试数据

    private boolean isCaller;  //是主叫还是被叫

    private int role;

    private String con_type;  //主被叫


    private String callNumber;


    private int itemType; //桌面类型


    private long createTime; //创建时间

    private int sampleRate; //录音采样率


    private String minTime;


    private String maxTime;


    /**
     * This String is separate from the int upload_state: setUploadState and getUploadState touch
     * only this field, and setUpload_state touches only the int, so code that reads both must
     * update both itself.
     */
    private String uploadState;        //上传状态
    /**
     * Neither progress field is range-checked; any int is stored as given, and both start at 0.
     */
    private int uploadProgress;        //上传进度
    private int singleProgress;        //上传进度


    /**
     * The initializer runs before either constructor body and neither constructor assigns this
     * field, so every new instance reports true until setLocalHave(false) is called.
     */
    private boolean localHave = true; //本地是否存在录音数据


    private String call_account;

    private String receive_account;

    private String audioPath;

    /**
     * isTest/setTest and getIsTest/setIsTest read and write the same isTest field.
     */
    public boolean isTest() {
        return isTest;
    }

    public void setTest(boolean test) {
        isTest = test;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getCall_account() {
        return call_account;
    }

    public void setCall_account(String call_account) {
        this.call_account = call_account;
    }

    public String getReceive_account() {
        return receive_account;
    }

    public void setReceive_account(String receive_account) {
        this.receive_account = receive_account;
    }

    /**
     * Copies each argument into the field of the same name. groupNumber is taken here even though
     * its field is declared at the end of the class. call_account, receive_account, audioPath,
     * uploadState, uploadProgress and singleProgress are left null or 0, and localHave stays true.
     */
    public ConversationAudioInfo(Long TableId, String sid, String userId,
            String pId, String dir_name, String audio_name, String start_time,
            String end_time, String theme, int themeId, int record_state,
            int upload_state, int duration, int valid, boolean isTest,
            boolean isCaller, int role, String con_type, String callNumber,
            int itemType, long createTime, int sampleRate, String groupNumber,
            String minTime, String maxTime) {
        this.TableId = TableId;
        this.sid = sid;
        this.userId = userId;
        this.pId = pId;
        this.dir_name = dir_name;
        this.audio_name = audio_name;
        this.start_time = start_time;
        this.end_time = end_time;
        this.theme = theme;
        this.themeId = themeId;
        this.record_state = record_state;
        this.upload_state = upload_state;
        this.duration = duration;
        this.valid = valid;
        this.isTest = isTest;
        this.isCaller = isCaller;
        this.role = role;
        this.con_type = con_type;
        this.callNumber = callNumber;
        this.itemType = itemType;
        this.createTime = createTime;
        this.sampleRate = sampleRate;
        this.groupNumber = groupNumber;
        this.minTime = minTime;
        this.maxTime = maxTime;
    }


    /**
     * Leaves every field at its default (null, 0 or false) except localHave, which is true; the
     * caller fills the rest through the setters.
     */
    public ConversationAudioInfo() {
    }


    public Long getTableId() {
        return this.TableId;
    }
    public void setTableId(Long TableId) {
        this.TableId = TableId;
    }
    public String getSid() {
        return this.sid;
    }
    public void setSid(String sid) {
        this.sid = sid;
    }
    public String getUserId() {
        return this.userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    /**
     * getPId/setPId and getpId/setpId both work on the single pId field, so values written under
     * one spelling are read back under the other.
     */
    public String getPId() {
        return this.pId;
    }
    public void setPId(String pId) {
        this.pId = pId;
    }
    public String getDir_name() {
        return this.dir_name;
    }
    public void setDir_name(String dir_name) {
        this.dir_name = dir_name;
    }
    public String getAudio_name() {
        return this.audio_name;
    }
    public void setAudio_name(String audio_name) {
        this.audio_name = audio_name;
    }
    public String getStart_time() {
        return this.start_time;
    }
    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }
    public String getEnd_time() {
        return this.end_time;
    }
    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
    public String getTheme() {
        return this.theme;
    }
    public void setTheme(String theme) {
        this.theme = theme;
    }
    public int getRecord_state() {
        return this.record_state;
    }
    public void setRecord_state(int record_state) {
        this.record_state = record_state;
    }
    public int getUpload_state() {
        return this.upload_state;
    }
    public void setUpload_state(int upload_state) {
        this.upload_state = upload_state;
    }
    public int getDuration() {
        return this.duration;
    }
    public void setDuration(int duration) {
        this.duration = duration;
    }
    public int getValid() {
        return this.valid;
    }
    public void setValid(int valid) {
        this.valid = valid;
    }
    /**
     * getIsCaller and isCaller both return isCaller, and setIsCaller and setCaller both assign it.
     */
    public boolean getIsCaller() {
        return this.isCaller;
    }
    public void setIsCaller(boolean isCaller) {
        this.isCaller = isCaller;
    }
    public String getCon_type() {
        return this.con_type;
    }
    public void setCon_type(String con_type) {
        this.con_type = con_type;
    }
    public String getCallNumber() {
        return this.callNumber;
    }
    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }
    public int getItemType() {
        return this.itemType;
    }
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
    public long getCreateTime() {
        return this.createTime;
    }
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    public String getpId() {
        return pId;
    }
    public String getMinTime() {
        return minTime;
    }
    public void setMinTime(String minTime) {
        this.minTime = minTime;
    }
    public String getMaxTime() {
        return maxTime;
    }
    public void setMaxTime(String maxTime) {
        this.maxTime = maxTime;
    }
    public void setpId(String pId) {
        this.pId = pId;
    }
    public boolean isCaller() {
        return isCaller;
    }
    public void setCaller(boolean caller) {
        isCaller = caller;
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

    public int getSingleProgress() {
        return singleProgress;
    }

    public void setSingleProgress(int singleProgress) {
        this.singleProgress = singleProgress;
    }

    public boolean isLocalHave() {
        return localHave;
    }

    public void setLocalHave(boolean localHave) {
        this.localHave = localHave;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }
    public boolean getIsTest() {
        return this.isTest;
    }
    public void setIsTest(boolean isTest) {
        this.isTest = isTest;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Builds a one-line dump with string values wrapped in single quotes and nulls printed as
     * null. minTime, maxTime, groupNumber and audioPath are not part of the output.
     */
    @Override
    public String toString() {
        return "ConversationAudioInfo{" +
                "tableId=" + TableId +
                ", sid='" + sid + '\'' +
                ", userId='" + userId + '\'' +
                ", pId='" + pId + '\'' +
                ", dir_name='" + dir_name + '\'' +
                ", audio_name='" + audio_name + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", theme='" + theme + '\'' +
                ", themeId=" + themeId +
                ", record_state=" + record_state +
                ", upload_state=" + upload_state +
                ", duration=" + duration +
                ", valid=" + valid +
                ", isTest=" + isTest +
                ", isCaller=" + isCaller +
                ", role=" + role +
                ", con_type='" + con_type + '\'' +
                ", callNumber='" + callNumber + '\'' +
                ", itemType=" + itemType +
                ", createTime=" + createTime +
                ", sampleRate=" + sampleRate +
                ", uploadState='" + uploadState + '\'' +
                ", uploadProgress=" + uploadProgress +
                ", singleProgress=" + singleProgress +
                ", localHave=" + localHave +
                ", call_account='" + call_account + '\'' +
                ", receive_account='" + receive_account + '\'' +
                '}';
    }

    public String getGroupNumber() {

        return this.groupNumber;
    }

    public void setGroupNumber(String groupNumber) {

        this.groupNumber = groupNumber;
    }

    /**
     * Java fields are visible throughout the class wherever they are declared, so the full
     * constructor and the accessors above can use this field.
     */
    private String groupNumber;

}
