/*
 * Holds a list response: code, msg, type and page as strings plus a List of ProInfo entries, each
 * with twelve string fields such as id, p_id, project_name, flags, price, counts, token, hour_time
 * and stat. Nothing is parsed or validated, and every getter returns exactly what a setter or
 * constructor stored. ProInfo is a static nested class, so entries can be built on their own and
 * then put into the list passed to setData. The outer toString embeds the list's text, which in
 * turn calls each ProInfo's toString.
 */
package com.galbetia.bean;

import java.util.List;

public class ProListBean {
    private String code;
    private String msg;
    private String type;
    /**
     * page is a String, so any paging arithmetic must parse it first.
     */
    private String page;
    private List<ProInfo> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    /**
     * Returns the same List object the bean holds, not a copy, so adding to or removing from it
     * changes this bean; it is null until setData runs.
     */
    public List<ProInfo> getData() {
        return data;
    }

    public void setData(List<ProInfo> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ProListBean{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", type='" + type + '\'' +
                ", page='" + page + '\'' +
                ", data=" + data +
                '}';
    }


    /**
     * Static, so it needs no ProListBean instance and can be created directly as new
     * ProListBean.ProInfo().
     */
    public static class ProInfo{
        private String id;
        private String p_id;
        private String project_name;
        private String is_group;
        private String is_token;
        private String task_price;
        /**
         * Separate from the outer bean's type field; each ProInfo carries its own value.
         */
        private String type;
        private String surplus_number;
        private String participate_number;
        private String token;
        private String hour_time;
        private String stat;

        /**
         * Sets seven of the twelve fields; p_id, participate_number, token, hour_time and stat
         * stay null until their setters are called. Every parameter is a String, so swapping two
         * arguments still compiles, and the order id, project_name, is_group, is_token,
         * task_price, type, surplus_number must be kept by callers.
         */
        public ProInfo(String id, String project_name, String is_group, String is_token, String task_price, String type, String surplus_number) {
            this.id = id;
            this.project_name = project_name;
            this.is_group = is_group;
            this.is_token = is_token;
            this.task_price = task_price;
            this.type = type;
            this.surplus_number = surplus_number;
        }
        /**
         * Leaves all twelve fields null so they can be filled one at a time through the setters.
         */
        public ProInfo(){
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getP_id() {
            return p_id;
        }

        public void setP_id(String p_id) {
            this.p_id = p_id;
        }

        public String getProject_name() {
            return project_name;
        }

        public void setProject_name(String project_name) {
            this.project_name = project_name;
        }

        public String getIs_group() {
            return is_group;
        }

        public void setIs_group(String is_group) {
            this.is_group = is_group;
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

        public String getHour_time() {
            return hour_time;
        }

        public void setHour_time(String hour_time) {
            this.hour_time = hour_time;
        }

        public String getStat() {
            return stat;
        }

        public void setStat(String stat) {
            this.stat = stat;
        }

        /**
         * Prints eleven of the twelve fields in declaration order; token does not appear in this
         * text.
         */
        @Override
        public String toString() {
            return "ProInfo{" +
                    "id='" + id + '\'' +
                    ", p_id='" + p_id + '\'' +
                    ", project_name='" + project_name + '\'' +
                    ", is_group='" + is_group + '\'' +
                    ", is_token='" + is_token + '\'' +
                    ", task_price='" + task_price + '\'' +
                    ", type='" + type + '\'' +
                    ", surplus_number='" + surplus_number + '\'' +
                    ", participate_number='" + participate_number + '\'' +
                    ", hour_time='" + hour_time + '\'' +
                    ", stat='" + stat + '\'' +
                    '}';
        }


    }
}
