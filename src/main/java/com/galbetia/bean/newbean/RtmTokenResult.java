/*
 * A single read-only token string from a reply; it is null when the key is absent.
 */
package com.galbetia.bean.newbean;

/**
 * RTM 登录用的 token。
 */
public class RtmTokenResult {

    private String token;

    public String getToken() {
        return token;
    }
}
