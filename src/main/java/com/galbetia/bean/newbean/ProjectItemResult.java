/*
 * Represents one entry in a project list as fourteen String fields, including flags such as is_pc,
 * is_group and is_token and times such as end_time, finish_time and expire_time. It can be sent
 * through an Android Parcel: writeToParcel writes every field in a fixed order, and the protected
 * Parcel constructor reads them back in that same order. A separate no-argument constructor
 * supports building an entry with setters.
 */
package com.galbetia.bean.newbean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProjectItemResult implements Parcelable {

    private String id;
    private String project_name;
    /**
     * The is_ fields are stored as String, not boolean, so callers compare text values; each one
     * is null when unset.
     */
    private String is_pc;
    private String is_group;
    private String type;
    private String task_price;
    private String surplus_number;
    private String end_time;
    private String token;
    private String is_token;
    private String finish_time;
    private String stat;
    private String participate_number;
    private String expire_time;

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getParticipate_number() {
        return participate_number;
    }

    public void setParticipate_number(String participate_number) {
        this.participate_number = participate_number;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public String getFinish_time() {
        return finish_time;
    }

    public void setFinish_time(String finish_time) {
        this.finish_time = finish_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getIs_pc() {
        return is_pc;
    }

    public void setIs_pc(String is_pc) {
        this.is_pc = is_pc;
    }

    public String getIs_group() {
        return is_group;
    }

    public void setIs_group(String is_group) {
        this.is_group = is_group;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTask_price() {
        return task_price;
    }

    public void setTask_price(String task_price) {
        this.task_price = task_price;
    }

    public String getSurplus_number() {
        return surplus_number;
    }

    public void setSurplus_number(String surplus_number) {
        this.surplus_number = surplus_number;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIs_token() {
        return is_token;
    }

    public void setIs_token(String is_token) {
        this.is_token = is_token;
    }

    /**
     * Leaves every field null; this is separate from the Parcel constructor, which fills all
     * fourteen fields.
     */
    public ProjectItemResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is id, project_name, is_pc, is_group, type, task_price, surplus_number,
     * end_time, token, is_token, finish_time, stat, participate_number, expire_time. It differs
     * from the declaration order near the end, so a new field must be added at the same position
     * in both this method and the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.project_name);
        dest.writeString(this.is_pc);
        dest.writeString(this.is_group);
        dest.writeString(this.type);
        dest.writeString(this.task_price);
        dest.writeString(this.surplus_number);
        dest.writeString(this.end_time);
        dest.writeString(this.token);
        dest.writeString(this.is_token);
        dest.writeString(this.finish_time);
        dest.writeString(this.stat);
        dest.writeString(this.participate_number);
        dest.writeString(this.expire_time);
    }

    /**
     * Reads fourteen strings in write order. Since every field is a String, a mismatch in order
     * throws no error and just puts values into the wrong fields.
     */
    protected ProjectItemResult(Parcel in) {
        this.id = in.readString();
        this.project_name = in.readString();
        this.is_pc = in.readString();
        this.is_group = in.readString();
        this.type = in.readString();
        this.task_price = in.readString();
        this.surplus_number = in.readString();
        this.end_time = in.readString();
        this.token = in.readString();
        this.is_token = in.readString();
        this.finish_time = in.readString();
        this.stat = in.readString();
        this.participate_number = in.readString();
        this.expire_time = in.readString();
    }

    /**
     * The platform finds this creator by its exact name. createFromParcel calls the protected
     * constructor, and newArray returns an array of nulls.
     */
    public static final Creator<ProjectItemResult> CREATOR = new Creator<ProjectItemResult>() {
        @Override
        public ProjectItemResult createFromParcel(Parcel source) {
            return new ProjectItemResult(source);
        }

        @Override
        public ProjectItemResult[] newArray(int size) {
            return new ProjectItemResult[size];
        }
    };
}
