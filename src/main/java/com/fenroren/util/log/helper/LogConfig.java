package com.fenroren.util.log.helper;

/**
 * Settings of the in-app log.
 */
public class LogConfig {
    /** Exceptions are written to logcat only while this is true. */
    public static boolean debugMode = false;
}
