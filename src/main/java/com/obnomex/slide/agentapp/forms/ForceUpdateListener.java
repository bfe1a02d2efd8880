/*
 * Callbacks for an update check: started, ForceUpdate details received, and retry.
 */
package com.obnomex.slide.agentapp.forms;

import com.obnomex.slide.agentapp.model.forceupdate.ForceUpdate;

public interface ForceUpdateListener {

    void onUpdateCheck();
    void onUpdateInfo(ForceUpdate forceUpdate);
    void onRetry();
}
