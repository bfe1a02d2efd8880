/*
 * Callbacks for a search input: clear, each text change, dismissal and submitted query.
 */
package com.obnomex.slide.agentapp.forms;

public interface SearchListener {

    void onClear();
    void onTextChanged(String s);
    void onDismiss();
    void onSubmit(String query);
}
