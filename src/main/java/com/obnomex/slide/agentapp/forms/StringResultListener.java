/*
 * Single callback through which one string result is delivered.
 */
package com.obnomex.slide.agentapp.forms;

public interface StringResultListener {

    void onResult2(String message);
}
