/*
 * One object serves as both request and reply. The request fields have getter and setter pairs.
 * msg and the nested Data have getters only, so they get values only when a reply is deserialized
 * into the object. The code field is shared by both directions.
 */
package com.galbetia.bean;

/**
 * 登录、注册、验证码、改密码请求的参数，也是这些接口的返回：code 为 "200" 时成功，data 是用户信息
 * （code 在请求里是短信验证码）
 */
public class LoginBean {
    private String username;
    private String pwd;
    private String deviceToken;
    private String id;
    private String name;
    private String code;
    /**
     * pwd_new and pwd_again are independent fields; whether they match is decided outside this
     * class.
     */
    private String pwd_new;
    private String pwd_again;
    private String msg;
    /**
     * Stays null on an object the caller builds for a request and is filled only from a reply.
     */
    private Data data;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPwd_new() {
        return pwd_new;
    }

    public void setPwd_new(String pwd_new) {
        this.pwd_new = pwd_new;
    }

    public String getPwd_again() {
        return pwd_again;
    }

    public void setPwd_again(String pwd_again) {
        this.pwd_again = pwd_again;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    /**
     * Session values from a successful reply. All are text, including user_id and ttl, which
     * GetCodeResult holds as an int.
     */
    public static class Data {
        private String token;
        private String user_id;
        private String head_img;
        private String account;
        private String nick_name;
        private String ttl;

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

        public String getTtl() {
            return ttl;
        }
    }
}
