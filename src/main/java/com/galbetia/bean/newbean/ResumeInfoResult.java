/*
 * A Parcelable holder for resume and profile fields, used to pass them between Android components.
 * writeToParcel flattens every field into a Parcel as a string, and the protected constructor
 * rebuilds an object by reading the strings back in the same sequence. CREATOR is the entry point
 * Android uses to call that constructor. The class only stores values; nothing here validates or
 * converts them.
 */
package com.galbetia.bean.newbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 简历信息
 */
public class ResumeInfoResult implements Parcelable {
    /**
     * Every field is a String that stays null until set. The fields ending in _stat sit next to
     * the value they are named after, but this class never reads, compares or changes them.
     */
    private String nick_name;
    private String real_name;
    private String real_name_stat;
    private String gender;
    private String gender_stat;
    private String birthday;
    private String birthday_stat;
    private String identity_card;
    private String identity_card_stat;
    private String occupation;
    private String education;
    private String tell;
    private String mail;
    private String province;
    private String province_stat;
    private String city;
    private String area;

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getReal_name_stat() {
        return real_name_stat;
    }

    public void setReal_name_stat(String real_name_stat) {
        this.real_name_stat = real_name_stat;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender_stat() {
        return gender_stat;
    }

    public void setGender_stat(String gender_stat) {
        this.gender_stat = gender_stat;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthday_stat() {
        return birthday_stat;
    }

    public void setBirthday_stat(String birthday_stat) {
        this.birthday_stat = birthday_stat;
    }

    public String getIdentity_card() {
        return identity_card;
    }

    public void setIdentity_card(String identity_card) {
        this.identity_card = identity_card;
    }

    public String getIdentity_card_stat() {
        return identity_card_stat;
    }

    public void setIdentity_card_stat(String identity_card_stat) {
        this.identity_card_stat = identity_card_stat;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince_stat() {
        return province_stat;
    }

    public void setProvince_stat(String province_stat) {
        this.province_stat = province_stat;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getTell() {
        return tell;
    }

    public void setTell(String tell) {
        this.tell = tell;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset fields travel as null. The write order differs from
        // the declaration order: occupation, education, tell and mail come after area here, not
        // after identity_card_stat. Only this sequence matters, and it must match the
        // constructor's reads one for one.
        dest.writeString(this.nick_name);
        dest.writeString(this.real_name);
        dest.writeString(this.real_name_stat);
        dest.writeString(this.gender);
        dest.writeString(this.gender_stat);
        dest.writeString(this.birthday);
        dest.writeString(this.birthday_stat);
        dest.writeString(this.identity_card);
        dest.writeString(this.identity_card_stat);
        dest.writeString(this.province);
        dest.writeString(this.province_stat);
        dest.writeString(this.city);
        dest.writeString(this.area);
        dest.writeString(this.occupation);
        dest.writeString(this.education);
        dest.writeString(this.tell);
        dest.writeString(this.mail);
    }

    /**
     * Leaves all seventeen fields null; callers fill them through the setters.
     */
    public ResumeInfoResult() {
    }

    protected ResumeInfoResult(Parcel in) {
        // Reads the strings in exactly the order writeToParcel wrote them. If the two lists fall
        // out of step, values land in the wrong fields without any error. For example, writing
        // city before province while still reading province first would put the city into
        // province. A new field must be added at the same position in both methods.
        this.nick_name = in.readString();
        this.real_name = in.readString();
        this.real_name_stat = in.readString();
        this.gender = in.readString();
        this.gender_stat = in.readString();
        this.birthday = in.readString();
        this.birthday_stat = in.readString();
        this.identity_card = in.readString();
        this.identity_card_stat = in.readString();
        this.province = in.readString();
        this.province_stat = in.readString();
        this.city = in.readString();
        this.area = in.readString();
        this.occupation = in.readString();
        this.education = in.readString();
        this.tell = in.readString();
        this.mail = in.readString();
    }

    /**
     * Android looks up this public static field by name when it unparcels the class, so its name
     * and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<ResumeInfoResult> CREATOR = new Parcelable.Creator<ResumeInfoResult>() {
        @Override
        public ResumeInfoResult createFromParcel(Parcel source) {
            return new ResumeInfoResult(source);
        }

        @Override
        public ResumeInfoResult[] newArray(int size) {
            // Returns an array of the requested size filled with nulls; the framework fills in the
            // elements.
            return new ResumeInfoResult[size];
        }
    };
}
