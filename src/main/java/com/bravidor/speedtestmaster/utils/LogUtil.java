/*
 * d accepts a tag and a message and discards both, so calls to it produce no output.
 */
package com.bravidor.speedtestmaster.utils;

public class LogUtil {


    public static void d(String tag, String message) {
    }

}
