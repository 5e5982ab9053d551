/*
 * Holds a profile response with id, code, msg and one ResumeInfo whose seventeen String fields
 * cover names, gender, birthday, identity_card, location, occupation, education, tell and mail.
 * Five of those fields have a matching *_stat string right after them, while city, area,
 * occupation, education, tell and mail have none. Values are stored and returned unchanged, with
 * no parsing or checks. The outer accessors for the nested record are named getResumeInfo and
 * setResumeInfo although the field is data, and toString labels it userInfo.
 */
package com.galbetia.bean;

public class ResumeBean {
    private  String id;
    private  String code;
    private  String msg;
    /**
     * Read and written only through getResumeInfo and setResumeInfo; there is no getData or
     * setData.
     */
    private  ResumeInfo data;

    /**
     * id lives on the outer bean; the nested ResumeInfo has no id field of its own.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public  String getCode() {
        return code;
    }

    public  void setCode(String code) {
        this.code = code;
    }

    public  String getMsg() {
        return msg;
    }

    public  void setMsg(String msg) {
        this.msg = msg;
    }

    public ResumeInfo getResumeInfo() {
        return data;
    }

    public void setResumeInfo(ResumeInfo data) {
        this.data = data;
    }

    /**
     * Prints code, msg and the nested ResumeInfo text; id is not part of this string.
     */
    @Override
    public String toString() {
        return "ResumeBean{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", userInfo=" + data +
                '}';
    }

    /**
     * Static, so new ResumeBean.ResumeInfo() works without an enclosing ResumeBean.
     */
    public static class ResumeInfo {
        private String nick_name;
        private String real_name;
        /**
         * Each *_stat string sits right after the field whose name it shares; this class neither
         * sets nor compares any of them by itself.
         */
        private String real_name_stat;
        private String gender;
        private String gender_stat;
        private String birthday;
        private String birthday_stat;
        /**
         * A plain String with no format or length check in this class.
         */
        private String identity_card;
        private String identity_card_stat;
        private String province;
        private String province_stat;
        private String city;
        private String area;
        private String occupation;
        private String education;
        private String tell;
        private String mail;

        /**
         * Leaves all seventeen fields null, to be filled through the setters.
         */
        public ResumeInfo(){

        }

        /**
         * Takes every field in declaration order; all parameters are Strings, so passing two in
         * swapped places, such as gender and gender_stat or tell and mail, compiles and silently
         * stores them in the wrong fields.
         */
        public ResumeInfo(String nick_name, String real_name, String real_name_stat, String gender, String gender_stat, String birthday, String birthday_stat, String identity_card, String identity_card_stat, String province, String province_stat, String city, String area, String occupation, String education, String tell, String mail) {
            this.nick_name = nick_name;
            this.real_name = real_name;
            this.real_name_stat = real_name_stat;
            this.gender = gender;
            this.gender_stat = gender_stat;
            this.birthday = birthday;
            this.birthday_stat = birthday_stat;
            this.identity_card = identity_card;
            this.identity_card_stat = identity_card_stat;
            this.province = province;
            this.province_stat = province_stat;
            this.city = city;
            this.area = area;
            this.occupation = occupation;
            this.education = education;
            this.tell = tell;
            this.mail = mail;
        }

        /**
         * Accessor names keep the underscores of the field names, e.g. getNick_name for nick_name,
         * so renaming a field means renaming its getter and setter with it.
         */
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

        /**
         * Prints all seventeen fields in declaration order, each in single quotes, so null shows
         * as 'null' and every stored value, identity_card and tell among them, appears in the
         * text.
         */
        @Override
        public String toString() {
            return "ResumeInfo{" +
                    "nick_name='" + nick_name + '\'' +
                    ", real_name='" + real_name + '\'' +
                    ", real_name_stat='" + real_name_stat + '\'' +
                    ", gender='" + gender + '\'' +
                    ", gender_stat='" + gender_stat + '\'' +
                    ", birthday='" + birthday + '\'' +
                    ", birthday_stat='" + birthday_stat + '\'' +
                    ", identity_card='" + identity_card + '\'' +
                    ", identity_card_stat='" + identity_card_stat + '\'' +
                    ", province='" + province + '\'' +
                    ", province_stat='" + province_stat + '\'' +
                    ", city='" + city + '\'' +
                    ", area='" + area + '\'' +
                    ", occupation='" + occupation + '\'' +
                    ", education='" + education + '\'' +
                    ", tell='" + tell + '\'' +
                    ", mail='" + mail + '\'' +
                    '}';
        }
    }

}
