/*
 * Holds a status code, a message, a p_id and one nested TaskDetails record, which in turn nests a
 * TaskRequire and an AgoraInfo. All four classes are plain mutable holders: each value goes in
 * through a setter and comes back unchanged from the matching getter, with no validation or
 * conversion. The three nested classes are non-static inner classes, so each instance is bound to
 * an enclosing TaskDetailsBean. Serializing one through Java serialization also writes that
 * enclosing object, which requires the outer class to be Serializable as well. Most counts, times
 * and flags are kept as Strings, so callers parse them themselves.
 */
package com.galbetia.bean;

import java.io.Serializable;

public class TaskDetailsBean implements Serializable {

    /**
     * A String, not a number, so a status check has to compare text or parse it first.
     */
    private String code;
    private String msg;
    private String p_id;
    /**
     * Null until setData runs, and then toString prints data=null.
     */
    private TaskDetails data;


    @Override
    public String toString() {
        // String concatenation turns unset fields into the text null, still inside quotes. For
        // example, code "0" with nothing else set gives TaskDetailsBean{code='0', msg='null',
        // p_id='null', data=null}. data is printed through TaskDetails.toString and without
        // quotes.
        return "TaskDetailsBean{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", p_id='" + p_id + '\'' +
                ", data=" + data +
                '}';
    }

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

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public TaskDetails getData() {
        return data;
    }

    public void setData(TaskDetails data) {
        this.data = data;
    }

    /**
     * Because this is a non-static inner class, creating one needs an enclosing instance
     * (outer.new TaskDetails()), and each object keeps a hidden reference to that outer bean.
     */
    public class TaskDetails implements Serializable{


        @Override
        public String toString() {
            // Prints only the sixteen fields from id through notice_stat, in declaration order.
            // dir_name, video_path, surplus_number, the two int fields, the upload, dialogue and
            // time fields and agora_info do not appear in the output. user_require is printed
            // through TaskRequire.toString, without quotes.
            return "TaskDetails{" +
                    "id='" + id + '\'' +
                    ", package_id='" + package_id + '\'' +
                    ", expire_time='" + expire_time + '\'' +
                    ", participate_number='" + participate_number + '\'' +
                    ", number_require='" + number_require + '\'' +
                    ", user_require=" + user_require +
                    ", settlement='" + settlement + '\'' +
                    ", base_require='" + base_require + '\'' +
                    ", project_brief='" + project_brief + '\'' +
                    ", button_type='" + button_type + '\'' +
                    ", button_text='" + button_text + '\'' +
                    ", stat='" + stat + '\'' +
                    ", record_info_url='" + record_info_url + '\'' +
                    ", end_project_url='" + end_project_url + '\'' +
                    ", agree_stat='" + agree_stat + '\'' +
                    ", notice_stat='" + notice_stat + '\'' +
                    '}';
        }

        private String id;
        private String package_id;
        private String expire_time;
        /**
         * participate_number and number_require are Strings, so comparing them as counts needs
         * parsing by the caller.
         */
        private String participate_number;
        private String number_require;
        /**
         * Another inner-class instance; it has to be created from an enclosing TaskDetailsBean,
         * just like this object.
         */
        private TaskRequire user_require;
        private String settlement;
        private String base_require;
        private String project_brief;
        private String button_type;
        private String button_text;
        private String stat;
        private String record_info_url;
        private String end_project_url;
        private String agree_stat;
        private String notice_stat;
        private String dir_name;
        private String video_path;
        private String surplus_number;
        /**
         * is_show_finish and sample_rate are ints, so they read 0 until set and have no separate
         * unset state, unlike the String fields, which start as null.
         */
        private int is_show_finish;
        private int sample_rate;//录取采样率
        private String is_auto_upload;
        private String is_multi_person_dialogue_exist;
        private String is_multi_person_dialogue;
        /**
         * Nothing here checks that these bounds are numeric or that the minimum does not exceed
         * the maximum.
         */
        private String single_min_time;//最小时长
        private String single_max_time;//最大时长
        /**
         * Left null unless setAgora_info runs; it is not part of toString.
         */
        private AgoraInfo agora_info;//声网信息

        public AgoraInfo getAgora_info() {
            return agora_info;
        }

        public void setAgora_info(AgoraInfo agora_info) {
            this.agora_info = agora_info;
        }

        public int getSample_rate() {
            return sample_rate;
        }

        public void setSample_rate(int sample_rate) {
            this.sample_rate = sample_rate;
        }

        public int getIs_show_finish() {
            return is_show_finish;
        }

        public void setIs_show_finish(int is_show_finish) {
            this.is_show_finish = is_show_finish;
        }

        public String getSingle_min_time() {
            return single_min_time;
        }

        public void setSingle_min_time(String single_min_time) {
            this.single_min_time = single_min_time;
        }

        public String getSingle_max_time() {
            return single_max_time;
        }

        public void setSingle_max_time(String single_max_time) {
            this.single_max_time = single_max_time;
        }

        public String getIs_multi_person_dialogue() {
            return is_multi_person_dialogue;
        }

        public void setIs_multi_person_dialogue(String is_multi_person_dialogue) {
            this.is_multi_person_dialogue = is_multi_person_dialogue;
        }

        public String getIs_multi_person_dialogue_exist() {
            return is_multi_person_dialogue_exist;
        }

        public void setIs_multi_person_dialogue_exist(String is_multi_person_dialogue_exist) {
            this.is_multi_person_dialogue_exist = is_multi_person_dialogue_exist;
        }

        public String getIs_auto_upload() {
            return is_auto_upload;
        }

        public void setIs_auto_upload(String is_auto_upload) {
            this.is_auto_upload = is_auto_upload;
        }

        public String getSurplus_number() {
            return surplus_number;
        }

        public void setSurplus_number(String surplus_number) {
            this.surplus_number = surplus_number;
        }

        public String getVideo_path() {
            return video_path;
        }

        public void setVideo_path(String video_path) {
            this.video_path = video_path;
        }

        public String getAgree_stat() {
            return agree_stat;
        }

        public void setAgree_stat(String agree_stat) {
            this.agree_stat = agree_stat;
        }

        public String getDir_name() {
            return dir_name;
        }

        public void setDir_name(String dir_name) {
            this.dir_name = dir_name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPackage_id() {
            return package_id;
        }

        public void setPackage_id(String package_id) {
            this.package_id = package_id;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(String expire_time) {
            this.expire_time = expire_time;
        }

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

        public TaskRequire getUser_require() {
            return user_require;
        }

        public void setUser_require(TaskRequire user_require) {
            this.user_require = user_require;
        }

        public String getBase_require() {
            return base_require;
        }

        public void setBase_require(String base_require) {
            this.base_require = base_require;
        }

        public String getSettlement() {
            return settlement;
        }

        public void setSettlement(String settlement) {
            this.settlement = settlement;
        }

        public String getProject_brief() {
            return project_brief;
        }

        public void setProject_brief(String project_brief) {
            this.project_brief = project_brief;
        }

        public String getButton_type() {
            return button_type;
        }

        public void setButton_type(String button_type) {
            this.button_type = button_type;
        }

        public String getButton_text() {
            return button_text;
        }

        public void setButton_text(String button_text) {
            this.button_text = button_text;
        }

        public String getStat() {
            return stat;
        }

        public void setStat(String stat) {
            this.stat = stat;
        }

        public String getRecord_info_url() {
            return record_info_url;
        }

        public void setRecord_info_url(String record_info_url) {
            this.record_info_url = record_info_url;
        }

        public String getEnd_project_url() {
            return end_project_url;
        }

        public void setEnd_project_url(String end_project_url) {
            this.end_project_url = end_project_url;
        }

        public String getNotice_stat() {
            return notice_stat;
        }

        public void setNotice_stat(String notice_stat) {
            this.notice_stat = notice_stat;
        }
    }
    /**
     * AgoraInfo is a non-static inner class like TaskDetails. It has no toString override, so
     * printing it gives Object's default class-name-and-hash text.
     */
    public class AgoraInfo implements Serializable{

        private String phone;
        /**
         * An int, so it reads 0 until setIs_add runs.
         */
        private int is_add;
        /**
         * Both call-duration bounds are Strings and are not checked against each other.
         */
        private String call_min_time;//通话最小时长
        private String call_max_time;//通话最大时长
        private String hint_info;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getIs_add() {
            return is_add;
        }

        public void setIs_add(int is_add) {
            this.is_add = is_add;
        }

        public String getCall_min_time() {
            return call_min_time;
        }

        public void setCall_min_time(String call_min_time) {
            this.call_min_time = call_min_time;
        }

        public String getCall_max_time() {
            return call_max_time;
        }

        public void setCall_max_time(String call_max_time) {
            this.call_max_time = call_max_time;
        }

        public String getHint_info() {
            return hint_info;
        }

        public void setHint_info(String hint_info) {
            this.hint_info = hint_info;
        }
    }
    /**
     * Five String criteria with no parsing or checks. Its toString is the one embedded for
     * user_require in TaskDetails.toString.
     */
    public class TaskRequire implements Serializable{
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

        @Override
        public String toString() {
            // Null fields print as quoted null. For example, gender "1" alone gives
            // TaskRequire{gender='1', age='null', province='null', occupation='null',
            // magic_score='null'}.
            return "TaskRequire{" +
                    "gender='" + gender + '\'' +
                    ", age='" + age + '\'' +
                    ", province='" + province + '\'' +
                    ", occupation='" + occupation + '\'' +
                    ", magic_score='" + magic_score + '\'' +
                    '}';
        }
    }

}
