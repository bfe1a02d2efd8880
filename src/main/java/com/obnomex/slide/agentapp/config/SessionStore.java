/*
 * Holds one process-wide session id in a mutable static field, null until assigned.
 */
package com.obnomex.slide.agentapp.config;

public class SessionStore {
    public static String sessionId;
}
