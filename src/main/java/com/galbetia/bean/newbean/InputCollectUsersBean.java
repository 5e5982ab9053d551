package com.galbetia.bean.newbean;

/**
 * One recording person of a multi-person dialogue package: entered in TaskDoingActivity, sent as
 * JSON by insertCollectUsers and read back by getCollectUserInfo. gender is "1" (man) or "2"
 * (woman).
 */
public class InputCollectUsersBean {

    private String group_number;
    private String user_id;
    private String user_name;
    private String gender;
    private String native_place;
    private String age;

    public String getGroup_number() {
        return group_number;
    }

    public void setGroup_number(String group_number) {
        this.group_number = group_number;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNative_place() {
        return native_place;
    }

    public void setNative_place(String native_place) {
        this.native_place = native_place;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
