/* Stand-in for Persistent Search (com.quinny898.library.persistentsearch; served only from a Git-based registry
 * this build does not reach): a search field with the members the app calls. hideCircularly(activity) and
 * revealFromMenuItem(menuItemId, activity) open it, b(activity) closes it. Its SearchListener hears
 * onSearchOpened(), onSearchClosed(), onSearchTermChanged(term) the text changed, onSearch(term) a search was
 * submitted; or the same under onTextChanged, onSubmit and onClear. */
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

    /**
     * Every method has an empty default here, so a listener may override only some; the library
     * declares its listener methods abstract and has no onTextChanged, onSubmit or onClear.
     */
    public interface SearchListener {
        default void onSearchOpened() { }
        default void onSearchClosed() { }
        default void onSearchTermChanged(String searchTerm) { }
        default void onSearch(String searchTerm) { }
        default void onTextChanged(String text) { }
        default void onSubmit(String text) { }
        default void onClear() { }
    }

    private final EditText search;
    private SearchListener listener;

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
                listener.onSearchTermChanged(s.toString());
                listener.onTextChanged(s.toString());
                if (s.length() == 0) listener.onClear();
            }
        });
        search.setOnEditorActionListener((v, actionId, event) -> {
            if (listener != null) {
                listener.onSearch(getSearchText());
                listener.onSubmit(getSearchText());
            }
            return false;
        });
    }

    public void setSearchListener(SearchListener listener) {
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

    /**
     * Only shows and focuses the box, with no animation; the library's hideCircularly animates the
     * box closed instead.
     */
    public void hideCircularly(Activity activity) {
        setVisibility(View.VISIBLE);
        search.requestFocus();
        if (listener != null) listener.onSearchOpened();
    }

    public void revealFromMenuItem(int menuItemId, Activity activity) {
        hideCircularly(activity);
    }

    public void b(Activity activity) {
        setVisibility(View.GONE);
        if (listener != null) listener.onSearchClosed();
    }
}
