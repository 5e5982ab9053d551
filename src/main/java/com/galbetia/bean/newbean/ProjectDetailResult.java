/*
 * Plain data holder for one project's details, with a nested UserRequireBean for the requirements
 * on a participant. Every field is a String except button_type, which is an int, and user_require,
 * which is the nested object. Values such as task_price, qualified_rate and the counts stay as
 * text, so any arithmetic on them needs parsing by the caller. There is no Parcelable support and
 * no validation: each getter returns exactly what its setter last stored, or null or 0 before any
 * call.
 */
package com.galbetia.bean.newbean;

public class ProjectDetailResult {

    private String id;
    private String dir_name;
    private String project_name;
    /**
     * Rates, prices and counts are stored as text, so a blank or malformed value only fails when
     * some caller tries to parse it.
     */
    private String qualified_rate;
    private String is_group;
    private String task_price;
    private String type;
    private String surplus_number;
    private String participate_number;
    private String number_require;
    private String base_require;
    private String project_brief;
    private String require_stat;
    /**
     * Stays null until setUser_require is called, so callers must check it before reading nested
     * fields such as gender or age.
     */
    private UserRequireBean user_require;
    private String expire_time;
    private String token;
    private String video_path;
    private String settlement;
    private String button_text;
    /**
     * The only int among the top-level scalars. It reads as 0 when never set, unlike button_text,
     * which reads as null.
     */
    private int button_type;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDir_name() {
        return dir_name;
    }

    public void setDir_name(String dir_name) {
        this.dir_name = dir_name;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getQualified_rate() {
        return qualified_rate;
    }

    public void setQualified_rate(String qualified_rate) {
        this.qualified_rate = qualified_rate;
    }

    public String getIs_group() {
        return is_group;
    }

    public void setIs_group(String is_group) {
        this.is_group = is_group;
    }

    public String getTask_price() {
        return task_price;
    }

    public void setTask_price(String task_price) {
        this.task_price = task_price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSurplus_number() {
        return surplus_number;
    }

    public void setSurplus_number(String surplus_number) {
        this.surplus_number = surplus_number;
    }

    public String getParticipate_number() {
        return participate_number;
    }

    public void setParticipate_number(String participate_number) {
        this.participate_number = participate_number;
    }

    public String getNumber_require() {
        return number_require;
    }

    public void setNumber_require(String number_require) {
        this.number_require = number_require;
    }

    public String getBase_require() {
        return base_require;
    }

    public void setBase_require(String base_require) {
        this.base_require = base_require;
    }

    public String getProject_brief() {
        return project_brief;
    }

    public void setProject_brief(String project_brief) {
        this.project_brief = project_brief;
    }

    public String getRequire_stat() {
        return require_stat;
    }

    public void setRequire_stat(String require_stat) {
        this.require_stat = require_stat;
    }

    /**
     * Returns the stored object itself rather than a copy, so setters called on the result change
     * this project's data.
     */
    public UserRequireBean getUser_require() {
        return user_require;
    }

    public void setUser_require(UserRequireBean user_require) {
        this.user_require = user_require;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public String getSettlement() {
        return settlement;
    }

    public void setSettlement(String settlement) {
        this.settlement = settlement;
    }

    public String getButton_text() {
        return button_text;
    }

    public void setButton_text(String button_text) {
        this.button_text = button_text;
    }

    public int getButton_type() {
        return button_type;
    }

    public void setButton_type(int button_type) {
        this.button_type = button_type;
    }

    /**
     * Holds participant requirements as five String fields with no checks. gender, age, province,
     * occupation and magic_score all start as null.
     */
    public static class UserRequireBean {

        private String gender;
        private String age;
        private String province;
        private String occupation;
        private String magic_score;

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getOccupation() {
            return occupation;
        }

        public void setOccupation(String occupation) {
            this.occupation = occupation;
        }

        public String getMagic_score() {
            return magic_score;
        }

        public void setMagic_score(String magic_score) {
            this.magic_score = magic_score;
        }
    }
}
