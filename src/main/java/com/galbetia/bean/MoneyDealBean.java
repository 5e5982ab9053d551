/*
 * Models a response with code, msg, mid and difference strings and one nested DealInfo record
 * whose eleven fields are strings named after pay accounts, names, order ids, dates and status.
 * Getters and setters store and return values exactly as given, with no parsing or checks, so any
 * numeric or date text stays a String for the caller to interpret. DealInfo is an inner,
 * non-static class, so each instance is bound to an enclosing MoneyDealBean. toString prints the
 * outer fields and relies on DealInfo's own toString for the nested part.
 */
package com.galbetia.bean;

public class MoneyDealBean {
    private  String code;
    private  String msg;
    /**
     * Stays null until setData is called, and toString then prints data=null.
     */
    private  DealInfo data;
    private  String mid;

    private  String difference;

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

    public  DealInfo getData() {
        return data;
    }

    public  void setData(DealInfo data) {
        this.data = data;
    }

    public  String getMid() {
        return mid;
    }

    public  void setMid(String mid) {
        this.mid = mid;
    }



    public  String getDifference() {
        return difference;
    }

    public  void setDifference(String difference) {
        this.difference = difference;
    }

    /**
     * Builds the text from code, msg and data only, so two beans that differ only in mid or
     * difference print the same string.
     */
    @Override
    public String toString() {
        return "MoneyAccountBean{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Because this class is not static, code outside MoneyDealBean must create it as outer.new
     * DealInfo(), and each DealInfo holds a reference to that outer bean.
     */
    public class DealInfo{
        private String ali_pay_account;
        private String ali_pay_name;
        private String weixin_pay_account;
        private String weixin_pay_name;
        /**
         * Kept as a String like every other DealInfo field; no arithmetic is done on it in this
         * class.
         */
        private String kubi;
        private String ali_pay_order_id;
        private String ali_pay_date;
        private String order_id;
        private String stat;
        private String bill_name;
        private String time;

        /**
         * Accessor names keep the field names' underscores, e.g. getAli_pay_account for
         * ali_pay_account, so renaming a field means renaming its getter and setter with it.
         */
        public String getAli_pay_account() {
            return ali_pay_account;
        }

        public void setAli_pay_account(String ali_pay_account) {
            this.ali_pay_account = ali_pay_account;
        }

        public String getAli_pay_name() {
            return ali_pay_name;
        }

        public void setAli_pay_name(String ali_pay_name) {
            this.ali_pay_name = ali_pay_name;
        }

        public String getWeixin_pay_account() {
            return weixin_pay_account;
        }

        public void setWeixin_pay_account(String weixin_pay_account) {
            this.weixin_pay_account = weixin_pay_account;
        }

        public String getWeixin_pay_name() {
            return weixin_pay_name;
        }

        public void setWeixin_pay_name(String weixin_pay_name) {
            this.weixin_pay_name = weixin_pay_name;
        }

        public String getKubi() {
            return kubi;
        }

        public void setKubi(String kubi) {
            this.kubi = kubi;
        }

        public String getAli_pay_order_id() {
            return ali_pay_order_id;
        }

        public void setAli_pay_order_id(String ali_pay_order_id) {
            this.ali_pay_order_id = ali_pay_order_id;
        }

        public String getAli_pay_date() {
            return ali_pay_date;
        }

        public void setAli_pay_date(String ali_pay_date) {
            this.ali_pay_date = ali_pay_date;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getStat() {
            return stat;
        }

        public void setStat(String stat) {
            this.stat = stat;
        }

        public String getBill_name() {
            return bill_name;
        }

        public void setBill_name(String bill_name) {
            this.bill_name = bill_name;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        /**
         * Lists all eleven fields in declaration order, each wrapped in single quotes, so a null
         * field shows up as 'null'.
         */
        @Override
        public String toString() {
            return "DealInfo{" +
                    "ali_pay_account='" + ali_pay_account + '\'' +
                    ", ali_pay_name='" + ali_pay_name + '\'' +
                    ", weixin_pay_account='" + weixin_pay_account + '\'' +
                    ", weixin_pay_name='" + weixin_pay_name + '\'' +
                    ", kubi='" + kubi + '\'' +
                    ", ali_pay_order_id='" + ali_pay_order_id + '\'' +
                    ", ali_pay_date='" + ali_pay_date + '\'' +
                    ", order_id='" + order_id + '\'' +
                    ", stat='" + stat + '\'' +
                    ", bill_name='" + bill_name + '\'' +
                    ", time='" + time + '\'' +
                    '}';
        }
    }
}
