/*
 * The time is kept as text; this class does no parsing or time zone handling.
 */
package com.galbetia.bean.newbean;

/**
 * 服务器当前时间（Api/Index/getNowTime）
 */
public class GetNowTimeResult {
    private String time;

    public String getTime() {
        return time;
    }
}
