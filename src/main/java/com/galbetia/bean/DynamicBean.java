/*
 * The outer class has no members of its own and only scopes the nested Recommend type. Each
 * Recommend field is a string named exactly like its snake_case JSON key, so a Gson round trip
 * keeps every value as written.
 */
package com.galbetia.bean;

/**
 * Holder of the recommended-project entry (Recommend), which TaskDoingActivity fills from a
 * ProjectItemResult and keeps as JSON.
 */
public class DynamicBean {

    /**
     * Counts and the price are kept as text, so a key missing from the JSON reads back as null
     * rather than 0.
     */
    public static class Recommend {

        private String id;
        private String project_name;
        private String is_group;
        private String is_token;
        /**
         * Set through setTask_price and written out with the other fields when the entry is stored
         * as JSON.
         */
        private String task_price;
        private String type;
        private String surplus_number;
        /**
         * Set through setParticipate_number and serialized like task_price.
         */
        private String participate_number;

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

        public String getIs_group() {
            return is_group;
        }

        public void setIs_group(String is_group) {
            this.is_group = is_group;
        }

        public String getIs_token() {
            return is_token;
        }

        public void setIs_token(String is_token) {
            this.is_token = is_token;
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

        public void setParticipate_number(String participate_number) {
            this.participate_number = participate_number;
        }
    }
}
