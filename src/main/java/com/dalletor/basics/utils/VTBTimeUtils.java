/*
 * Gives the current wall-clock time in epoch milliseconds.
 */
package com.dalletor.basics.utils;

public class VTBTimeUtils {

    public static long currentDateParserLong() {
        return System.currentTimeMillis();
    }
}
