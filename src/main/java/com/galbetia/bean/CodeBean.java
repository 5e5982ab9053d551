/*
 * Reply with only a result code and a message, both read-only text, so success is tested by string
 * comparison.
 */
package com.galbetia.bean;

/**
 * 只有结果的返回：code 为 "200" 时成功，msg 是提示
 */
public class CodeBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
