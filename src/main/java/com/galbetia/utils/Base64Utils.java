/*
 * Converts text to and from Base64 with Android's Base64 in NO_WRAP mode, so no line breaks are
 * added, using UTF-8 on both sides; a null argument yields an empty string, e.g. "hi" encodes to
 * "aGk=".
 */
package com.galbetia.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64工具类
 *
 */

public class Base64Utils {
	/**
	 * 编码
	 *
	 * @param data
	 * @return
	 */
	public static String encodeBase64(String data) {
		if (data != null) {
			try {
				return new String(Base64.encode(data.getBytes("utf-8"),
						Base64.NO_WRAP), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * 解码
	 *
	 * @param data
	 * @return
	 */
	public static String decodeBase64(String data) {
		if (data != null) {
			try {
				return new String(Base64.decode(data, Base64.NO_WRAP), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
}
