/*
 * Holds two token strings, uid_token and account_token, with plain getters and setters; nothing
 * here creates, checks or parses them.
 */
package com.galbetia.bean.newbean;

public class RtcTokenResult {


    /**
     * account_token : <ACCOUNT_TOKEN>
     * uid_token : <UID_TOKEN>
     */

    private String uid_token;
    private String account_token;

    public String getUid_token() {
        return uid_token;
    }

    public void setUid_token(String uid_token) {
        this.uid_token = uid_token;
    }

    public String getAccount_token() {
        return account_token;
    }

    public void setAccount_token(String account_token) {
        this.account_token = account_token;
    }

}
