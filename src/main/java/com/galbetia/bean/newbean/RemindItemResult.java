/*
 * Plain holder for one reminder entry with nine String fields, including p_id, expire_time and
 * hour_time. Every field starts as null, and each getter returns exactly what its setter last
 * stored, with no parsing or validation.
 */
package com.galbetia.bean.newbean;

public class RemindItemResult {

    private String p_id;
    private String expire_time;
    private String project_name;
    private String type;
    private String is_group;
    /**
     * task_price and surplus_number are text, so any numeric use needs parsing by the caller.
     */
    private String task_price;
    private String surplus_number;
    private String is_token;
    /**
     * Kept as a String; any time arithmetic on it needs parsing by the caller.
     */
    private String hour_time;

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getSurplus_number() {
        return surplus_number;
    }

    public void setSurplus_number(String surplus_number) {
        this.surplus_number = surplus_number;
    }

    public String getIs_token() {
        return is_token;
    }

    public void setIs_token(String is_token) {
        this.is_token = is_token;
    }

    public String getHour_time() {
        return hour_time;
    }

    public void setHour_time(String hour_time) {
        this.hour_time = hour_time;
    }
}
