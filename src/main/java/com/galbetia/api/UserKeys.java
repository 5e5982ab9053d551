package com.galbetia.api;

/**
 * Each value is a lookup key. Readers and writers must use the same constant, and changing a
 * string stops entries saved under the old one from being found.
 */
public class UserKeys {
    // IDK userId
    public static final String userIdKey = "user_id";
    // IDK isCloseShake
    public static final String closeShakeKey = "is_close_shake";
    // SPK userToken
    public static final String userTokenKey = "userToken";
    // SPK user_head
    public static final String headKey = "head";
    // SPK user_name
    public static final String usernameKey = "username";
    // SPK user_phone
    public static final String phoneKey = "phone";
    //nickName
    public static final String nickNameKey = "nickName";
    //is first key
    public static final String firstKey = "first";
    //deviceID
    public static final String imeiKey = "Imei";
    //language
    public static final String languageKey = "language";
}
