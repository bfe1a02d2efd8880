/*
 * Builds list rows that pair a free-text field with a suggestion dropdown, and writes each edit
 * straight into the shared FieldItem list before reporting it through RowListener. The list is the
 * same instance the caller holds, so a removal done in onRemove is already visible when the
 * adapter then calls onItemsChanged and notifyDataSetChanged. Each row's widgets carry their row
 * index as a string tag, and the callbacks parse it back to find the item to update.
 * setSuggestions must be called before rows are bound for the dropdown to get a popup; with null
 * suggestions a row's dropdown text is cleared.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.QuickScrollStringAdapter;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic.DynamicMultipleFieldFragment2.FieldItem;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.view.AutocompletePopup;

import java.util.ArrayList;

import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;

public class DropdownAdapter extends BaseAdapter {

    /**
     * Kept by reference from the constructor, so additions or removals made by the owner of the
     * list show up here after notifyDataSetChanged.
     */
    private ArrayList<FieldItem> items;
    private Activity context;
    /**
     * Stays false in this class, so getView writes the item's text into the edit field on every
     * bind.
     */
    private boolean textLoaded = false;
    /**
     * When set, icons are hidden, the inputs are disabled, and the popup and item clicks do
     * nothing.
     */
    private boolean readOnly = false;

    RowListener listener;

    /**
     * The adapter does not remove rows itself: onRemove is expected to delete the row from the
     * list that the adapter shares.
     */
    public interface RowListener {
        void onRemove(int row);

        void onItemsChanged(ArrayList<DynamicMultipleFieldFragment2.FieldItem> items);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public ArrayList<FieldItem> getItems() {
        return items;
    }

    public DropdownAdapter(Activity context, ArrayList<FieldItem> items, RowListener listener, boolean readOnly) {
        super();
        this.context = context;
        this.items = items;
        this.readOnly = readOnly;
        this.listener = listener;

    }

    public void setSuggestions(ArrayList<String> suggestions) {
        this.suggestions = suggestions;
    }

    /**
     * A null list makes size() throw, and that is caught here, so the count is 0 instead of a
     * crash.
     */
    @Override
    public int getCount() {
        try {
            return items.size();
        } catch (Exception e) {

        }
        return 0;
    }

    public FieldItem getItemAt(int position) {
        return items.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * One suggestion list is shared by every row.
     */
    private ArrayList<String> suggestions;
    private String selectedSuggestion;
    /**
     * Overwritten on each bind, so the editor's Next action opens the popup of whichever row was
     * bound last.
     */
    private AutocompletePopup suggestionPopup;
    private QuickScrollStringAdapter suggestionAdapter;

    /**
     * Cached in the row view's tag so that recycled rows skip findViewById.
     */
    public static class RowViewHolder {
        ClearableEditText valueEdit;
        ClearableAutoCompleteTextViewAsDropDown suggestionInput;
        TextView labelView;
        TextView hintView;
        ImageView removeButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        RowViewHolder rowViewHolder = null;
        View rowView = convertView;
        final FieldItem item = getItemAt(position);

        if (convertView == null) {

            rowViewHolder = new RowViewHolder();

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.cell_multiple_dynamic_string_dropdown_layout, parent, false);

            rowViewHolder.valueEdit = rowView.findViewById(R.id.et);
            rowViewHolder.suggestionInput = rowView.findViewById(R.id.act);
            rowViewHolder.labelView = rowView.findViewById(R.id.tv1);
            rowViewHolder.hintView = rowView.findViewById(R.id.tv2);
            rowViewHolder.removeButton = rowView.findViewById(R.id.ivRemove);

            rowView.setTag(rowViewHolder);

        } else {
            rowViewHolder = (RowViewHolder) rowView.getTag();
        }

        // Tags are reset on every bind because a recycled view may have shown another position;
        // for example, a view first bound to row 0 and reused for row 3 gets the tag "3", and the
        // callbacks read it instead of capturing position.
        rowViewHolder.removeButton.setTag(String.valueOf(position));
        rowViewHolder.valueEdit.setTag(String.valueOf(position));
        rowViewHolder.suggestionInput.setTag(String.valueOf(position));

        // A transparent drawable hides the clear icon while keeping the layout the same size.
        if (readOnly) {
            rowViewHolder.valueEdit.setImgClearButton(ResourcesCompat.getDrawable(context.getResources(), R.drawable.md_transparent, null));
        }

        if (readOnly) {
            rowViewHolder.suggestionInput.setImgSpinner(R.drawable.md_transparent);
        }

        final RowViewHolder finalRowViewHolder = rowViewHolder;

        // The listener removes the row first, so onItemsChanged receives the list after removal. A
        // bad tag or index throws, and the click is silently dropped; with no listener the click
        // does nothing.
        rowViewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try {
                        String tag = v.getTag().toString();
                        int i = Integer.parseInt(tag);
                        listener.onRemove(i);

                        listener.onItemsChanged(items);

                        notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
            }
        });

        // Only edit mode forces the button visible; in read-only mode it keeps the visibility set
        // by the layout.
        if (!readOnly) {
            rowViewHolder.removeButton.setVisibility(View.VISIBLE);
        }

        // Each change is stored on the item at the tag's index, so the list stays current without
        // a save step.
        rowViewHolder.valueEdit.setOnTextListener2(new ClearableEditText.OnTextListener2() {

            @Override
            public void onTextChanged(View v, String text) {
                try {
                    String tag = v.getTag().toString();
                    int i = Integer.parseInt(tag);
                    items.get(i).setText(text);
                    if (listener != null) {
                        listener.onItemsChanged(items);
                    }
                } catch (Exception e) {
                }
            }
        });

        rowViewHolder.valueEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

        rowViewHolder.valueEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // "Next" tidies the typed text, moves focus to the suggestion field, and opens the
                // popup, if any, unless read-only. The action is always consumed.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {

                    // The typed text is replaced by its AppUtils.formatLabel form before focus
                    // moves on.
                    finalRowViewHolder.valueEdit.setText(AppUtils.formatLabel(finalRowViewHolder.valueEdit.getText().toString()));

                    if (null != finalRowViewHolder.suggestionInput) {
                        finalRowViewHolder.suggestionInput.requestFocus();
                    }

                    if (readOnly || null == suggestionPopup) {
                        return true;
                    }

                    suggestionPopup.show();

                    return true;
                }
                return false;
            }
        });

        // The edit field is refilled from the model on each bind, so a recycled view never shows
        // another row's text.
        if (!textLoaded) {
            if (null != item) {
                rowViewHolder.valueEdit.setText(item.getText());
            } else {
                rowViewHolder.valueEdit.setText("");
            }
        }

        if (readOnly) {
            rowViewHolder.valueEdit.setEnabled(false);
        }

        // A new filterable adapter and popup are built on every bind. Each popup closes over this
        // row's holder and adapter.
        if (null != suggestions) {

            final QuickScrollStringAdapter rowSuggestionAdapter = new QuickScrollStringAdapter(context, suggestions);
            rowSuggestionAdapter.setFilterEnabled(true);
            suggestionAdapter = rowSuggestionAdapter;
            final AutocompletePopup rowSuggestionPopup = new AutocompletePopup(context,
                    item.getLabel(), rowViewHolder.suggestionInput.getText().toString(), 11002,
                    rowViewHolder.suggestionInput, rowSuggestionAdapter, rowSuggestionAdapter,
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            if (readOnly) {
                                return;
                            }

                            try {
                                // The chosen string comes from this row's own adapter at the
                                // clicked position, and that position is stored on the item as
                                // well.
                                selectedSuggestion = rowSuggestionAdapter.getItemAt(position);

                                String tag = finalRowViewHolder.suggestionInput.getTag().toString();
                                int i = Integer.parseInt(tag);

                                items.get(i).setSelected(selectedSuggestion);
                                items.get(i).setPosition(position);

                                if (listener != null) {
                                    listener.onItemsChanged(items);
                                }

                                // A redraw lets the matching block below show the new selection in
                                // the dropdown field.
                                notifyDataSetChanged();

                            } catch (Exception e) {
                            }

                        }
                    });

            suggestionPopup = rowSuggestionPopup;
            suggestionPopup.setActivity(context);

            rowViewHolder.suggestionInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (hasFocus) {

                        if (readOnly) {
                            return;
                        }
                    }

                }
            });

            // Returning true for every event consumes all touches, so the field's own touch
            // handling never runs. The popup opens on finger-up only when the row is editable.
            rowViewHolder.suggestionInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        if (readOnly) {
                            return true;
                        }

                        rowSuggestionPopup.show();
                    }
                    return true;

                }
            });

            if (readOnly) {
                rowViewHolder.suggestionInput.setEnabled(false);
            }
        }

        // The stored selection is shown only if it matches a suggestion, ignoring case. For
        // example, "single" against ["Single","Married"] shows "single" in the item's own
        // spelling; no match, an empty selection or null suggestions clears the field.
        if (null != item) {
            boolean found = false;

            if (null != suggestions && !AppUtils.isEmpty(item.getSelected())) {
                for (String suggestion : suggestions) {
                    if (suggestion.equalsIgnoreCase(item.getSelected())) {
                        rowViewHolder.suggestionInput.setText(item.getSelected());
                        found = true;
                        break;
                    }
                }
            }

            if (!found) {
                rowViewHolder.suggestionInput.setText("");
            }
        }

        // A null item makes the hint calls throw; the catch skips the hints and the row is still
        // returned.
        try {

            if (readOnly) {
                rowViewHolder.suggestionInput.setEnabled(false);
                rowViewHolder.valueEdit.setEnabled(false);
            }

            // The item's value becomes the hint of the first label and its label the hint of the
            // second.
            rowViewHolder.labelView.setHint(item.getValue());
            rowViewHolder.hintView.setHint(item.getLabel());

        } catch (Exception e) {

        }


        return rowView;
    }

}
