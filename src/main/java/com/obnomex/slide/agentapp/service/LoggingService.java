package com.obnomex.slide.agentapp.service;

import android.content.Context;
import android.util.Log;

/**
 * Log output of the push and scheduled-task services.
 */
public class LoggingService {

    /**
     * Writes a service's messages to the Android log under the service's class name.
     */
    public static class Logger {
        private final String tag;

        public Logger(Context context) {
            this.tag = context.getClass().getSimpleName();
        }

        public void log(int priority, String message) {
            Log.println(priority, tag, message);
        }
    }
}
