/*
 * Holds one process-wide float scale, 0 until some code assigns it.
 */
package com.bravinex.deviceinfo.droidinfo.util;

public class SharedValues {
    public static float scale;
}
