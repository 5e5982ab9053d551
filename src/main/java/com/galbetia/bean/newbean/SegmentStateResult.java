/*
 * The status sits one level down under user_info, so check getUser_info() for null before reading
 * protocol_status.
 */
package com.galbetia.bean.newbean;

/**
 * 用户隐私协议状态
 */
public class SegmentStateResult {
    private UserInfo user_info;

    public UserInfo getUser_info() {
        return user_info;
    }

    public static class UserInfo {
        private String protocol_status;

        public String getProtocol_status() {
            return protocol_status;
        }
    }
}
