/*
 * Shows a titled, growable list of rows, each holding typed text and a picked suggestion, backed
 * by a FieldItem list that DropdownAdapter edits in place. The setters must run before the view is
 * created, because onViewCreated reads the title, flags, values and fieldList only once. The
 * adapter reports through RowListener: onRemove deletes rows, and onItemsChanged points fieldList
 * at the live list. The ListView height is reset to 100dp per row after each change. validate and
 * getItems read through the adapter, so they rely on onViewCreated having built it.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.forms.StringResultListener;

import java.util.ArrayList;

public class DynamicMultipleFieldFragment2 extends SuperRootFragment implements DropdownAdapter.RowListener {
    private String title, addText, dropdownHint;
    public String firstHint;
    public String secondHint;
    /**
     * Both are run through formatLabel and copied into every new row, primaryValue as the row's
     * value and secondaryValue as its label.
     */
    public String primaryValue;
    public String secondaryValue;
    private boolean required = false, readOnly = false;

    private TextView titleView, addTextView;
    private AppCompatButton addButton;

    private StringResultListener dataSource;
    private ArrayList<String> suggestions;

    private ListView listView;
    private DropdownAdapter adapter;

    private final int layoutId = R.layout.dynamicmultiplefieldstringdropdownfragment_layout;

    private View rootView;

    public void setDataSource(StringResultListener datasource) {
        dataSource = datasource;
    }

    public void setSuggestions(ArrayList<String> suggestions) {
        this.suggestions = suggestions;
    }

    public void setPrimaryValue(String primaryValue) {
        this.primaryValue = primaryValue;
    }

    public void setSecondaryValue(String secondaryValue) {
        this.secondaryValue = secondaryValue;
    }

    public String getFirstHint() {
        return firstHint;
    }

    public void setFirstHint(String firstHint) {
        this.firstHint = firstHint;
    }

    public String getSecondHint() {
        return secondHint;
    }

    public void setSecondHint(String secondHint) {
        this.secondHint = secondHint;
    }

    public String getDropdownHint() {
        return dropdownHint;
    }

    public void setDropdownHint(String dropdownHint) {
        this.dropdownHint = dropdownHint;
    }

    public FieldList getFieldList() {
        return fieldList;
    }

    public void setAddText(String addText) {
        this.addText = addText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    private FieldList fieldList;

    public void setFieldList(FieldList fieldList) {
        this.fieldList = fieldList;
    }

    /**
     * Needs rootView, so it is valid only after onCreateView has run.
     */
    public void bindViews() {
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        listView = (ListView) rootView.findViewById(R.id.lv);
        addButton = (AppCompatButton) rootView.findViewById(R.id.btn);
        addTextView = (TextView) rootView.findViewById(R.id.tvAdd);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews();

        // An empty addText falls back to the R.string.add text.
        if (!AppUtils.isEmpty(addText)) {
            addTextView.setText(AppUtils.formatLabel(addText));
        } else {
            addTextView.setText(getString(R.string.add));
        }

        if (!AppUtils.isEmpty(title)) {
            // A required field's title gets a trailing "*"; with no title the R.string.title text
            // is used and no marker is added.
            if (required) {
                titleView.setText(AppUtils.formatLabel(title) + "*");
            } else {
                titleView.setText(AppUtils.formatLabel(title));
            }
        } else {
            titleView.setText(getString(R.string.title));
        }

        if (readOnly) {
            addTextView.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
        }

        // The new blank row goes into the adapter's list, which is also fieldList's list whenever
        // a fieldList was supplied.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (readOnly) {
                    return;
                }

                FieldItem item = new FieldItem();
                item.setText("");
                item.setSelected("");
                item.setValue(AppUtils.formatLabel(primaryValue));
                item.setLabel(AppUtils.formatLabel(secondaryValue));

                adapter.getItems().add(item);
                adapter.notifyDataSetChanged();
                updateListHeight();

            }
        });

        // There are three starting cases: no fieldList hides the whole view if read-only and
        // otherwise starts with one blank row; an empty supplied list gets one blank row added to
        // it; otherwise the existing rows are shown.
        ArrayList<FieldItem> items = new ArrayList<>();

        if (fieldList == null) {

            if (readOnly) {
                rootView.setVisibility(View.GONE);
                return;
            }

            initAdapter(items);

        } else {

            items = fieldList.getItems();

            // initAdapter adds the blank row into fieldList's own list, so fieldList then holds
            // one row.
            if (items.size() == 0) {
                initAdapter(items);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(100, getActivity().getResources().getDisplayMetrics()));
                listView.setLayoutParams(layoutParams);
            } else {
                // For example, 3 items give dpToPx(300); updateListHeight below sets the same
                // height again.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(items.size() * 100, getActivity().getResources().getDisplayMetrics()));
                listView.setLayoutParams(layoutParams);
                adapter = new DropdownAdapter(getActivity(), items, this, readOnly);
                adapter.setSuggestions(suggestions);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                updateListHeight();
            }

        }

    }

    /**
     * Only the items list is read back here; the labels and hints are stored but have no getters.
     */
    public static class FieldList {

        private String primaryLabel;
        private String secondaryLabel;

        private String primaryHint;
        private String secondaryHint;

        private ArrayList<FieldItem> items;

        public void setPrimaryLabel(String primaryLabel) {
            this.primaryLabel = primaryLabel;
        }

        public void setSecondaryLabel(String secondaryLabel) {
            this.secondaryLabel = secondaryLabel;
        }

        public void setPrimaryHint(String primaryHint) {
            this.primaryHint = primaryHint;
        }

        public void setSecondaryHint(String secondaryHint) {
            this.secondaryHint = secondaryHint;
        }

        public ArrayList<FieldItem> getItems() {
            return items;
        }

        public void setItems(ArrayList<FieldItem> items) {
            this.items = items;
        }
    }

    /**
     * text holds what the user typed, selected the chosen suggestion, and position that
     * suggestion's index in the popup adapter. selected starts null, but rows created in this
     * class set it to "".
     */
    public static class FieldItem {
        private String value;
        private String label;
        private String text;
        private String selected = null;
        private int position = 0;


        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getSelected() {
            return selected;
        }

        public void setSelected(String selected) {
            this.selected = selected;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    // Each row gets 100dp; an empty list still keeps the height of one row.
    public void updateListHeight() {
        // A missing adapter or activity throws here, and the error is shown through
        // AppUtils.showError instead of propagating. For example, 4 rows give dpToPx(400).
        try {
            if (adapter.getCount() == 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(100, getActivity().getResources().getDisplayMetrics()));
                listView.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(adapter.getCount() * 100, getActivity().getResources().getDisplayMetrics()));
                listView.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            AppUtils.showError(getActivity(), e);
        }
    }

    /**
     * Always appends exactly one blank row to the given list, so an empty list ends up with a
     * single row before the height is set.
     */
    public void initAdapter(ArrayList<FieldItem> fieldItems) {
        FieldItem item = new FieldItem();
        item.setText("");
        item.setSelected("");
        item.setValue(AppUtils.formatLabel(primaryValue));
        item.setLabel(AppUtils.formatLabel(secondaryValue));

        adapter = new DropdownAdapter(getActivity(), fieldItems, this, readOnly);
        adapter.setSuggestions(suggestions);
        listView.setAdapter(adapter);
        adapter.getItems().add(item);
        adapter.notifyDataSetChanged();
        updateListHeight();
    }

    /**
     * Passes if the field is not required or there is no adapter yet. Otherwise at least one row
     * needs both text and selection non-empty; for example, rows ("abc","") and ("","x") fail. The
     * message appears only when a title is set.
     */
    public boolean validate() {
        if (required && adapter != null) {

            boolean filled = false;

            for (int i = 0; i < getItems().size(); i++) {
                try {
                    if (!AppUtils.isEmpty(getItems().get(i).getText()) && !AppUtils.isEmpty(getItems().get(i).getSelected())) {
                        filled = true;
                        break;
                    }
                } catch (Exception e) {
                }
            }

            if (filled)
                return true;

            if (!AppUtils.isEmpty(title))
                AppUtils.showMessage(getActivity(), title + " " + getString(R.string.is_required));

            return false;
        }
        return true;
    }

    /**
     * Each call also refreshes the list and recomputes its height, and validate's loop calls it
     * several times per row.
     */
    public ArrayList<FieldItem> getItems() {

        adapter.notifyDataSetChanged();
        updateListHeight();

        return adapter.getItems();
    }

    public void requestListFocus() {
        listView.requestFocus();
    }

    @Override
    public void onItemsChanged(ArrayList<FieldItem> items) {
        // fieldList is created lazily and then shares the adapter's list, so getFieldList reflects
        // every edit.
        if (fieldList == null) {
            fieldList = new FieldList();
        }
        fieldList.setItems(items);
    }

    @Override
    public void onRemove(int position) {
        // An index out of range throws; the adapter's click handler catches that and skips its own
        // refresh.
        adapter.getItems().remove(position);
        updateListHeight();
    }
}
