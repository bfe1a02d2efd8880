/*
 * Holds mutable process-wide static settings: cache lifetime in days, image paths, a sequence
 * counter, a time zone id and a debug flag; tempImageDir is fixed at class load.
 */
package com.obnomex.slide.agentapp.config;

import android.os.Environment;

public class AppConfig {

    public static final String placeholder = null;

    public static int cacheDays = 30;

    public static String cachedPath;

    public static String lastImagePath = "";

    public static int sequence;

    public static final String tempImageDir = Environment.getExternalStorageDirectory() + "/img/temp";

    public static String timeZone = "Asia/Singapore";

    public static boolean debugMode = false;
}
