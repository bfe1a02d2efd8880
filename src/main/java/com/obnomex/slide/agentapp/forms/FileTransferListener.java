/*
 * Callbacks for a file transfer: start, text progress, completion text and cancel.
 */
package com.obnomex.slide.agentapp.forms;

public interface FileTransferListener {
    void onStart();
    void onProgress(String text);
    void onComplete(String text);
    void cancel();

}
