package com.obnomex.slide.agentapp.listener;

import android.view.View;

/**
 * Interface definition for view click listener
 */
public interface ViewClickListener {

    /**
     * Called with the clicked view and the position supplied by the caller.
     */
    void onItemClick(View v, int position);

}
