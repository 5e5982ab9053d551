/*
 * Holds the same user fields as LoginBean.Data except ttl, as read-only strings; a key missing
 * from the reply leaves its getter returning null.
 */
package com.galbetia.bean.newbean;

/**
 * 登录返回的用户信息
 */
public class LoginResult {
    private String token;
    private String user_id;
    private String head_img;
    private String account;
    private String nick_name;

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getAccount() {
        return account;
    }

    public String getNick_name() {
        return nick_name;
    }
}
