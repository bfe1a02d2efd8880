package com.obnomex.slide.agentapp.forms;

/**
 * Reports Bluetooth outcomes: not supported on this device, or connected.
 */
public interface ConfirmListener {

    void showBluetoothNotSupported();

    void showConnected();

    /** Called before the activity changes the screen stack. */
    void onNavigate();
}
