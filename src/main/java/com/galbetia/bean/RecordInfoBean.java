/*
 * Holds a record response, code, msg, p_id, type and package_id, plus one RecordDetail with
 * project and data strings and audio quality numbers. Most accessors pass values through
 * unchanged, but the three *_value getters transform what is stored: values under a threshold come
 * back as stored, larger ones go through a power-of-ten formula. So a value put in by a setter is
 * not what its getter returns once it reaches the threshold. RecordDetail's toString calls those
 * getters, and RecordDetail is a non-static inner class bound to an enclosing bean.
 */
package com.galbetia.bean;

public class RecordInfoBean {
    private  String code;
    private  String msg;
    private  String p_id;
    private  String type;
    private String package_id;
    private RecordDetail data;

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

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public RecordDetail getData() {
        return data;
    }

    public void setData(RecordDetail data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RecordInfoBean{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", p_id='" + p_id + '\'' +
                ", type='" + type + '\'' +
                ", package_id='" + package_id + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Being non-static, it must be created as outer.new RecordDetail() from outside this class and
     * keeps a reference to that RecordInfoBean.
     */
    public class RecordDetail{
        private String stat;//项目状态
        private String file_num;//文件数
        private String time;//时长
        private String data_create_time;//数据创建
        private String data_expire_time;//过期时间
        private String project_name;//项目名
        private String qualified_rate;//通过率
        private String create_time;//项目创建时间
        private String expire_time;//项目过期时间

        //音频质量检测
        private int client_volume;
        /**
         * Like client_volume, these fields default to 0, and 0.0f for the float, until set; a raw
         * 0 is under each getter's threshold, so the getters then return 0.
         */
        private int client_clipping;
        private int client_segment;
        private int client_volume_value;
        private int client_segment_value;
        private float client_clipping_value;



        public int getClient_volume() {
            return client_volume;
        }

        public void setClient_volume(int client_volume) {
            this.client_volume = client_volume;
        }

        public int getClient_clipping() {
            return client_clipping;
        }

        public void setClient_clipping(int client_clipping) {
            this.client_clipping = client_clipping;
        }

        public int getClient_segment() {
            return client_segment;
        }

        public void setClient_segment(int client_segment) {
            this.client_segment = client_segment;
        }

        /**
         * Returns the stored number as a float when it is below 20, otherwise 100 * 10^((v - 90) /
         * 20): 19 gives 19.0, 90 gives 100.0, 70 gives 100 * 10^-1 = 10.0, and 20 gives 100 *
         * 10^-3.5, about 0.0316.
         */
        public float getClient_volume_value() {
            try {
                //小值原样返回，其余按分贝换算
                if (client_volume_value < 20){
                    return client_volume_value;
                }else {
                    // Dividing by 20.0 rather than 20 keeps the exponent fractional; with integer
                    // division 75 would give -15 / 20 = 0 and return 100 instead of about 17.8.
                    return  (float) (100 * Math.pow(10, (client_volume_value - 90) / 20.0));
                }

            } catch (Exception e) {
                e.printStackTrace();
                return client_volume_value;
            }
        }

        /**
         * Stores the raw int; after setting 70, getClient_volume_value returns 10.0, so copying a
         * getter result back into this setter changes the value.
         */
        public void setClient_volume_value(int client_volume_value) {
            this.client_volume_value = client_volume_value;
        }

        /**
         * Same mapping as the volume getter but with a threshold of 30: 29 gives 29.0, 30 gives
         * 100 * 10^-3 = 0.1, and 90 gives 100.0.
         */
        public float getClient_segment_value() {
            try {
                //小值原样返回，其余按分贝换算
                if (client_segment_value < 30){
                    return client_segment_value;
                }else {
                    return  (float) (100 * Math.pow(10, (client_segment_value - 90) / 20.0));
                }
            } catch (Exception e) {
                e.printStackTrace();
                return client_segment_value;
            }
        }

        public void setClient_segment_value(int client_segment_value) {
            this.client_segment_value = client_segment_value;
        }

        /**
         * Works on the float field with a threshold of 1 and no factor of 100: 0.5 gives 0.5, 90
         * gives 10^0 = 1.0, 70 gives 10^-1 = 0.1, and 1 gives 10^(-89/20), about 3.5e-5.
         */
        public float getClient_clipping_value() {
            try {
                //小值原样返回，其余按分贝换算
                if (client_clipping_value < 1){
                    return client_clipping_value;
                }else {
                    return (float) Math.pow(10, (client_clipping_value - 90.0F) / 20.0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return client_clipping_value;
            }
        }

        /**
         * Stores the raw value; reading it back through getClient_clipping_value gives the
         * converted number once it is 1 or more, e.g. setting 90 reads back 1.0.
         */
        public void setClient_clipping_value(float client_clipping_value) {
            this.client_clipping_value = client_clipping_value;
        }

        public String getStat() {
            return stat;
        }

        public void setStat(String stat) {
            this.stat = stat;
        }

        public String getFile_num() {
            return file_num;
        }

        public void setFile_num(String file_num) {
            this.file_num = file_num;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getData_create_time() {
            return data_create_time;
        }

        public void setData_create_time(String data_create_time) {
            this.data_create_time = data_create_time;
        }

        public String getData_expire_time() {
            return data_expire_time;
        }

        public void setData_expire_time(String data_expire_time) {
            this.data_expire_time = data_expire_time;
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

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(String expire_time) {
            this.expire_time = expire_time;
        }


        /**
         * Uses the three getters instead of the fields, so the printed *_value entries are the
         * converted numbers, e.g. a stored volume value of 90 prints as 100.0.
         */
        @Override
        public String toString() {
            return "RecordDetail{" +
                    "stat='" + stat + '\'' +
                    ", file_num='" + file_num + '\'' +
                    ", time='" + time + '\'' +
                    ", data_create_time='" + data_create_time + '\'' +
                    ", data_expire_time='" + data_expire_time + '\'' +
                    ", project_name='" + project_name + '\'' +
                    ", qualified_rate='" + qualified_rate + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", expire_time='" + expire_time + '\'' +
                    ", client_volume=" + client_volume +
                    ", client_clipping=" + client_clipping +
                    ", client_segment=" + client_segment +
                    ", client_volume_value=" + getClient_volume_value() +
                    ", client_segment_value=" + getClient_segment_value() +
                    ", client_clipping_value=" + getClient_clipping_value() +
                    '}';
        }
    }
}
