package com.dobao.utils;

public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isStringEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
