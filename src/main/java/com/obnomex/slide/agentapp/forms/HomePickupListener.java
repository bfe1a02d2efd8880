/*
 * Callbacks fired when a home pickup is added, changed, removed or fails, each receiving the
 * affected Result.
 */
package com.obnomex.slide.agentapp.forms;

import com.obnomex.slide.agentapp.model.homepickup.Result;

public interface HomePickupListener {
    void onPickupAdded(Result result);
    void onPickupChanged(Result result);
    void onPickupRemoved(Result result);
    void onPickupFailed(Result result);
}
