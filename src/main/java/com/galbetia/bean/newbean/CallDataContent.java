/*
 * Bundles nineteen call-related values, namely a ReceiveInfoBean of audio entries plus eighteen
 * Strings such as theme, phone numbers, channel, duration bounds and sample rate, into one Android
 * Parcelable. writeToParcel and the Parcel constructor are a matched pair: the nested
 * ReceiveInfoBean goes first, then the eighteen strings in a fixed order. The constructor must
 * read them back in exactly that order. Instances can also be built empty with the no-arg
 * constructor and filled through setters. Numeric values such as minTime, maxTime and sampleRate
 * stay Strings here, so any parsing happens outside this class.
 */
package com.galbetia.bean.newbean;

import android.os.Parcel;
import android.os.Parcelable;

public class CallDataContent implements Parcelable {
    /**
     * This is the only non-String field. It is written with writeParcelable, which records its
     * class and accepts null, so this field may be null on either side of the parcel.
     */
    private CheckUserAddProjectResult.ReceiveInfoBean receiveInfo;
    private String theme;
    private String themeID;
    private String callType;
    private String dirName;
    private String projectName;//项目名
    private String pId;
    private String ownerMobile;
    private String dialMobile;
    private String channelId;
    private String minTime;//采集最小时长
    private String maxTime;//采集最大时长
    private String sampleRate;
    private String isPairCall;
    private String hint_info;
    private String phone;
    private String pmTip;//小提示
    private String teamNumber;//队伍编号
    private String reCallSid;

    /**
     * A Parcel holds values without names, so this read sequence must mirror writeToParcel field
     * for field. Swapping two readString calls here would silently swap, say, minTime and maxTime
     * instead of failing.
     */
    protected CallDataContent(Parcel in) {
        // Passing ReceiveInfoBean's class loader lets readParcelable resolve the nested class
        // named in the parcel.
        receiveInfo = in.readParcelable(CheckUserAddProjectResult.ReceiveInfoBean.class.getClassLoader());
        theme = in.readString();
        themeID = in.readString();
        callType = in.readString();
        dirName = in.readString();
        projectName = in.readString();
        pId = in.readString();
        ownerMobile = in.readString();
        dialMobile = in.readString();
        channelId = in.readString();
        minTime = in.readString();
        maxTime = in.readString();
        sampleRate = in.readString();
        isPairCall = in.readString();
        hint_info = in.readString();
        phone = in.readString();
        pmTip = in.readString();
        teamNumber = in.readString();
        // This is the last value read. A new field has to be added at the same position here and
        // in writeToParcel, or every later value shifts by one.
        reCallSid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written first because the constructor reads it first. flags are passed on unchanged to
        // the nested object's own writeToParcel.
        dest.writeParcelable(receiveInfo, flags);
        dest.writeString(theme);
        dest.writeString(themeID);
        dest.writeString(callType);
        dest.writeString(dirName);
        dest.writeString(projectName);
        dest.writeString(pId);
        dest.writeString(ownerMobile);
        dest.writeString(dialMobile);
        dest.writeString(channelId);
        dest.writeString(minTime);
        dest.writeString(maxTime);
        dest.writeString(sampleRate);
        dest.writeString(isPairCall);
        dest.writeString(hint_info);
        dest.writeString(phone);
        dest.writeString(pmTip);
        dest.writeString(teamNumber);
        dest.writeString(reCallSid);
    }

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are in the flattened data, and none of these fields
        // holds one.
        return 0;
    }

    /**
     * Android looks this field up by the name CREATOR when unparcelling, so it must remain public
     * static final with that exact name.
     */
    public static final Creator<CallDataContent> CREATOR = new Creator<CallDataContent>() {
        @Override
        public CallDataContent createFromParcel(Parcel in) {
            return new CallDataContent(in);
        }

        @Override
        public CallDataContent[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for Parcel's array
            // reading.
            return new CallDataContent[size];
        }
    };

    public String getReCallSid() {
        return reCallSid;
    }

    public void setReCallSid(String reCallSid) {
        this.reCallSid = reCallSid;
    }

    /**
     * Leaves every field null, including receiveInfo, until the setters fill them.
     */
    public CallDataContent() {
    }

    public String getPmTip() {
        return pmTip;
    }

    public void setPmTip(String pmTip) {
        this.pmTip = pmTip;
    }

    public String getTeamNumber() {
        return teamNumber;
    }

    public void setTeamNumber(String teamNumber) {
        this.teamNumber = teamNumber;
    }

    public CheckUserAddProjectResult.ReceiveInfoBean getReceiveInfo() {
        return receiveInfo;
    }

    public void setReceiveInfo(CheckUserAddProjectResult.ReceiveInfoBean receiveInfo) {
        this.receiveInfo = receiveInfo;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getThemeID() {
        return themeID;
    }

    public void setThemeID(String themeID) {
        this.themeID = themeID;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getOwnerMobile() {
        return ownerMobile;
    }

    public void setOwnerMobile(String ownerMobile) {
        this.ownerMobile = ownerMobile;
    }

    public String getDialMobile() {
        return dialMobile;
    }

    public void setDialMobile(String dialMobile) {
        this.dialMobile = dialMobile;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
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

    /**
     * sampleRate is a String here, while TaskDetails.sample_rate is an int, so moving the value
     * between the two needs a conversion.
     */
    public String getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(String sampleRate) {
        this.sampleRate = sampleRate;
    }

    public String getIsPairCall() {
        return isPairCall;
    }

    public void setIsPairCall(String isPairCall) {
        this.isPairCall = isPairCall;
    }

    public String getHint_info() {
        return hint_info;
    }

    public void setHint_info(String hint_info) {
        this.hint_info = hint_info;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

}
