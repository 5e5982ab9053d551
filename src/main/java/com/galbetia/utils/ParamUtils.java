/*
 * Every encoding method here delegates to encode, which passes the value to Base64Utils. The two
 * regex constants are patterns for callers to match email addresses and 15- or 18-character
 * identity numbers against.
 */
package com.galbetia.utils;

/**
 * 请求参数编码：服务器约定参数值以 UTF-8 Base64（NO_WRAP）传输，保存的 user_id 也是编码后的值。
 * 调用处用了几个名字，都是同一个编码。
 */
public class ParamUtils {
    public static final String EMAIL_REGEX = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";
    public static final String ID_CARD_REGEX = "^(\\d{15}|\\d{17}[\\dXx])$";

    public static String encode(String value) {
        return Base64Utils.encodeBase64(value);
    }

    public static String encodeParam(String value) {
        return encode(value);
    }

    public static String encodeToken(String value) {
        return encode(value);
    }

    public static String toParam(String value) {
        return encode(value);
    }
}
