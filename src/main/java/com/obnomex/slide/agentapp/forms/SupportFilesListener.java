/*
 * Callbacks receiving SupportFiles when first loaded and when updated.
 */
package com.obnomex.slide.agentapp.forms;

import com.obnomex.slide.agentapp.model.SupportFiles;

public interface SupportFilesListener {
    void onFilesLoaded(SupportFiles files);
    void onFilesUpdated(SupportFiles files);
}
