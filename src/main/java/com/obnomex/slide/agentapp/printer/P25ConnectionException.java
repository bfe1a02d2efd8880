package com.obnomex.slide.agentapp.printer;

/**
 * The Bluetooth receipt printer could not be reached: no connection, or the socket failed while
 * connecting or sending.
 */
public class P25ConnectionException extends Exception {

    public P25ConnectionException(String message) {
        super(message);
    }

    public P25ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
