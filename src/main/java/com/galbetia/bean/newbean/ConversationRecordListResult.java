/*
 * Describes one conversation recording as eight String fields, with times, length and status all
 * kept as text, so callers must parse any of them they use as numbers. It can be sent through an
 * Android Parcel: writeToParcel writes the eight fields in declaration order, and the protected
 * Parcel constructor reads them back in that same order. The CREATOR at the end ties the two
 * together for the platform.
 */
package com.galbetia.bean.newbean;

import android.os.Parcel;
import android.os.Parcelable;

public class ConversationRecordListResult implements Parcelable {

    /**
     * Every field is a String that starts as null. No default or validation is applied, so each
     * getter can return null until its setter runs or a Parcel supplies a value.
     */
    private String id;
    private String theme;
    private String status;
    private String create_time;
    private String length_time;
    private String audio_name;
    private String call_account;
    private String receive_account;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getLength_time() {
        return length_time;
    }

    public void setLength_time(String length_time) {
        this.length_time = length_time;
    }

    public String getAudio_name() {
        return audio_name;
    }

    public void setAudio_name(String audio_name) {
        this.audio_name = audio_name;
    }

    /**
     * A public no-argument constructor leaves every field null. It is needed alongside the
     * protected Parcel constructor for plain creation followed by setter calls.
     */
    public ConversationRecordListResult() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, theme, status, create_time, length_time, audio_name, call_account, then
     * receive_account. The Parcel constructor reads in this same order, so reordering either side
     * swaps values between fields without raising any error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.theme);
        dest.writeString(this.status);
        dest.writeString(this.create_time);
        dest.writeString(this.length_time);
        dest.writeString(this.audio_name);
        dest.writeString(this.call_account);
        dest.writeString(this.receive_account);
    }

    /**
     * Each readString fills the next field in write order; a null written for a field comes back
     * as null.
     */
    protected ConversationRecordListResult(Parcel in) {
        this.id = in.readString();
        this.theme = in.readString();
        this.status = in.readString();
        this.create_time = in.readString();
        this.length_time = in.readString();
        this.audio_name = in.readString();
        this.call_account = in.readString();
        this.receive_account = in.readString();
    }

    /**
     * Must stay public, static, final and named CREATOR so the platform can find it. newArray
     * returns an array of nulls of the given size.
     */
    public static final Creator<ConversationRecordListResult> CREATOR = new Creator<ConversationRecordListResult>() {
        @Override
        public ConversationRecordListResult createFromParcel(Parcel source) {
            return new ConversationRecordListResult(source);
        }

        @Override
        public ConversationRecordListResult[] newArray(int size) {
            return new ConversationRecordListResult[size];
        }
    };
}
