/*
 * Callbacks to request a refresh and to report completion with a message and a success flag.
 */
package com.obnomex.slide.agentapp.listener;

public interface CompletionListener {
    void onRefresh();
    void onComplete(String message, boolean success);
}
