/*
 * Single callback through which a caller passes a message string.
 */
package com.obnomex.slide.agentapp.forms;

public interface MessageListener {
    void onMessage(String message);
}
