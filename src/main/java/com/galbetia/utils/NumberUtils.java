/*
 * toInt, parseInt and parseNumber all go through toLong, and parseSampleRate adds a default on top
 * of toInt.
 */
package com.galbetia.utils;

/**
 * 数字文本转换：空或非数字时返回 0（小数取整数部分）
 */
public class NumberUtils {

    public static int toInt(String text) {
        return (int) toLong(text);
    }

    public static long toLong(String text) {
        if (text == null) {
            return 0;
        }
        try {
            // Text is trimmed first, so " 42 " gives 42. Text such as "3.9" fails here, falls
            // through to the double parse, and the cast truncates it to 3.
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(text.trim());
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    public static int parseInt(String text) {
        return toInt(text);
    }

    public static int parseNumber(String text) {
        return toInt(text);
    }

    /**
     * 采样率，没有有效值时为 16000
     */
    public static int parseSampleRate(String text) {
        int rate = toInt(text);
        // Zero and negative results, including the 0 that toInt returns for bad text, take the
        // default.
        return rate > 0 ? rate : 16000;
    }
}
