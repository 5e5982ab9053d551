/*
 * Plain holder for a project's status data, with no Parcelable support. stat and notice_stat are
 * ints that read as 0 until set, while the other eight fields, including agree_stat, are Strings
 * that read as null. Counts such as number_require and participate_number are kept as text, so
 * comparing them needs parsing by the caller.
 */
package com.galbetia.bean.newbean;

public class ProjectInfoResult {

    private String number_require;
    private String participate_number;
    private String type;
    private String expire_time;
    private String dir_name;
    private String package_id;
    /**
     * An int here, while agree_stat is a String, so status checks on the two need different
     * comparisons.
     */
    private int stat;

    private String record_info_url;

    private String agree_stat;
    /**
     * Defaults to 0 when never set, so 0 cannot be told apart from a missing value.
     */
    private int notice_stat;
    public String getNumber_require() {
        return number_require;
    }

    public void setNumber_require(String number_require) {
        this.number_require = number_require;
    }

    public String getParticipate_number() {
        return participate_number;
    }

    public void setParticipate_number(String participate_number) {
        this.participate_number = participate_number;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getDir_name() {
        return dir_name;
    }

    public void setDir_name(String dir_name) {
        this.dir_name = dir_name;
    }

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public String getRecord_info_url() {
        return record_info_url;
    }

    public void setRecord_info_url(String record_info_url) {
        this.record_info_url = record_info_url;
    }

    public String getAgree_stat() {
        return agree_stat;
    }

    public void setAgree_stat(String agree_stat) {
        this.agree_stat = agree_stat;
    }

    public int getNotice_stat() {
        return notice_stat;
    }

    public void setNotice_stat(int notice_stat) {
        this.notice_stat = notice_stat;
    }
}
