/*
 * Single no-argument callback asking the implementer to refresh.
 */
package com.obnomex.slide.agentapp.forms;

public interface RefreshListener {

    void onRefresh();
}
