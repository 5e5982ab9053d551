/*
 * Reply whose data wraps a single list of InputCollectUsersBean. Either data or the list inside it
 * is null when the reply omits it, so callers must check both levels before reading persons.
 */
package com.galbetia.bean.newbean;

import java.util.List;

/**
 * Reply of C_Api/addProject/getCollectUserInfo: the recording persons already entered for a
 * package.
 */
public class CollectUserInfoBean {

    /**
     * The code is text here, as in CodeBean.
     */
    private String code;
    private String msg;
    private CollectUserInfo data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public CollectUserInfo getData() {
        return data;
    }

    public static class CollectUserInfo {

        private List<InputCollectUsersBean> collect_users_info;

        public List<InputCollectUsersBean> getCollect_users_info() {
            return collect_users_info;
        }
    }
}
