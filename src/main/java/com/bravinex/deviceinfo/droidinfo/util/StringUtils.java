/*
 * Tests that a string is non-null and not empty after trimming.
 */
package com.bravinex.deviceinfo.droidinfo.util;

public class StringUtils {

    public static boolean isNotBlank(String str) {
        return str != null && !str.trim().isEmpty();
    }
}
