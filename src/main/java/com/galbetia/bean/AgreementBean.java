/*
 * Reply whose fields are filled only by JSON deserialization, because the class has no setters;
 * data is null when the reply carries no data object.
 */
package com.galbetia.bean;

/**
 * 协议地址的返回：code 为 200 时 data.agreement_url 是协议页面
 */
public class AgreementBean {
    /**
     * This code is an int, unlike the text code of CodeBean and LoginBean, so compare it with 200,
     * not "200".
     */
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String agreement_url;

        public String getAgreement_url() {
            return agreement_url;
        }
    }
}
