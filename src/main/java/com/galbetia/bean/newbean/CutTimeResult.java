/*
 * Single-field reply; time stays text exactly as the server sends it.
 */
package com.galbetia.bean.newbean;

/**
 * 切音时间提示（C_Api/Remind/loseTime）
 */
public class CutTimeResult {
    private String time;

    public String getTime() {
        return time;
    }
}
