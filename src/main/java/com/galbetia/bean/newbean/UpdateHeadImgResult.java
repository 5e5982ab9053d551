/*
 * Carries the single head_img string returned when a profile image is changed.
 */
package com.galbetia.bean.newbean;

/**
 * 修改头像
 */
public class UpdateHeadImgResult {

    /**
     * head_img : 203.0.113.10:88/QQRecordFile/user/head/7aabc4d6-d908-4944-9896-dce5a6e6e0a3.jpg
     */

    private String head_img;

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }
}
