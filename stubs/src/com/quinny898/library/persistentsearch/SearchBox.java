/* Stand-in for Persistent Search (com.quinny898.library.persistentsearch; served only from a Git-based registry
 * this build does not reach): a search field with the members the app calls. a(activity) and
 * a(menuItemId, activity) open it, b(activity) closes it. Its listener d hears, under the shrunk names,
 * a() opened, b() closed, a(term) the text changed, b(term) a search was submitted; or the same under
 * onTextChanged, onSubmit and onClear. */
package com.quinny898.library.persistentsearch;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SearchBox extends LinearLayout {

    public interface d {
        default void a() { }
        default void b() { }
        default void a(String searchTerm) { }
        default void b(String searchTerm) { }
        default void onTextChanged(String text) { }
        default void onSubmit(String text) { }
        default void onClear() { }
    }

    private final EditText search;
    private d listener;

    public SearchBox(Context context) {
        this(context, null);
    }

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        search = new EditText(context);
        search.setSingleLine(true);
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(search, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        search.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                if (listener == null) return;
                listener.a(s.toString());
                listener.onTextChanged(s.toString());
                if (s.length() == 0) listener.onClear();
            }
        });
        search.setOnEditorActionListener((v, actionId, event) -> {
            if (listener != null) {
                listener.b(getSearchText());
                listener.onSubmit(getSearchText());
            }
            return false;
        });
    }

    public void setSearchListener(d listener) {
        this.listener = listener;
    }

    public EditText getSearch() {
        return search;
    }

    public String getSearchText() {
        return search.getText().toString();
    }

    public void setSearchString(String text) {
        search.setText(text);
    }

    public void a(Activity activity) {
        setVisibility(View.VISIBLE);
        search.requestFocus();
        if (listener != null) listener.a();
    }

    public void a(int menuItemId, Activity activity) {
        a(activity);
    }

    public void b(Activity activity) {
        setVisibility(View.GONE);
        if (listener != null) listener.b();
    }
}
