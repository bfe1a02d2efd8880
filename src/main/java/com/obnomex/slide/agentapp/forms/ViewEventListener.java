/*
 * Callbacks for view events: a plain action, an adapter item selection and a compound button
 * change, each selection or change carrying two extra integers beyond the usual listener
 * arguments.
 */
package com.obnomex.slide.agentapp.forms;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

public interface ViewEventListener {
    void onAction();
    void onItemSelected(AdapterView<?> adapterView, View view, int position, int index, long id);
    void onCheckedChanged(CompoundButton buttonView, int position, int value, boolean isChecked);
}
