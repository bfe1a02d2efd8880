/*
 * Shows a growable list of currency rows, each with a remark, a reference and a currency, as one
 * field of a loan form. After the view is created, a background task reads the country currency
 * list from SessionManager and keeps the entry whose country code is "sg". Back on the main thread
 * it sets the labels and builds a CurrencyFieldAdapter, from the saved SelectionState items or
 * from one blank row. The adapter reports edits through onRowsUpdated, which stores them in the
 * selection, and row removals through onRemoveRequested. When the field is required, validate
 * passes if any row has its remark, reference and currency code filled.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.forms.StringResultListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.dynamic_multiple.DynamicMultiple;

import java.util.ArrayList;

public class DynamicMultipleFieldFragment extends SuperRootFragment implements CurrencyFieldAdapter.RowActionListener {

    private View rootView;
    private TextView titleView;
    private ExpandedListView listView;
    private AppCompatButton addButton;
    private TextView addTextView;
    private String label, addLabel, titleText;
    private boolean required = false, readOnly = false;
    /**
     * Their labels become the title and value of each new row.
     */
    DynamicMultiple titleField, valueField;
    private CurrencyFieldAdapter adapter;
    private CountryCurrency countryCurrency;
    /**
     * Stays null when no entry has country code "sg". It is passed to every adapter built here.
     */
    private Result singaporeResult;
    /**
     * A caller sets it to restore earlier rows, and onRowsUpdated creates it on the first edit if
     * it is absent.
     */
    private SelectionState selection;
    private StringResultListener formData;

    public void setFormData(StringResultListener formData) {
        this.formData = formData;
    }

    private final int layoutId = R.layout.dynamicmultiplefieldfragment_layout;

    public void setTitleField(DynamicMultiple titleField) {
        this.titleField = titleField;
    }

    public DynamicMultiple getTitleField() {
        return titleField;
    }

    public void setValueField(DynamicMultiple valueField) {
        this.valueField = valueField;
    }

    public DynamicMultiple getValueField() {
        return valueField;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setAddLabel(String addLabel) {
        this.addLabel = addLabel;
    }

    /**
     * The text becomes the list header, with an asterisk added when the field is required.
     */
    @Override
    public void setTitle2(String titleText) {
        this.titleText = titleText;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setSelection(SelectionState selection) {
        this.selection = selection;
    }

    public SelectionState getSelection() {
        return selection;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    public void bindViews() {
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        listView = (ExpandedListView) rootView.findViewById(R.id.lv);
        addButton = (AppCompatButton) rootView.findViewById(R.id.btn);
        addTextView = (TextView) rootView.findViewById(R.id.tvAdd);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews();
        // The session's currency list is read off the main thread, and all view work waits for
        // onPostExecute.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                countryCurrency = SessionManager.getInstance(getActivity()).getCountryCurrency();
                // An entry whose country code throws is skipped. The loop stops at the first "sg"
                // match.
                for (final Result result : countryCurrency.getResult()) {
                    try {
                        if (result.getCountryCode().equalsIgnoreCase("sg")) {
                            singaporeResult = result;
                            break;
                        }

                    } catch (Exception ee) {

                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void r) {
                super.onPostExecute(r);

                if (!AppUtils.isEmpty(addLabel)) {
                    addTextView.setText(AppUtils.formatLabel(addLabel));
                } else {
                    addTextView.setText(getString(R.string.add));
                }

                if (!AppUtils.isEmpty(titleText)) {
                    if (required) {
                        titleView.setText(AppUtils.formatLabel(titleText) + "*");
                    } else {
                        titleView.setText(AppUtils.formatLabel(titleText));
                    }
                } else {
                    titleView.setText(getString(R.string.title));
                }

                if (readOnly) {
                    addTextView.setVisibility(View.GONE);
                    addButton.setVisibility(View.GONE);
                }

                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (readOnly) {
                            return;
                        }

                        // A new row starts with an empty remark, reference and currency code, so
                        // it fails validate until it is filled in.
                        DynamicItem item = new DynamicItem();
                        item.setRemark("");
                        item.setReference("");
                        item.setCurrencyCode("");
                        item.setTitle(AppUtils.formatLabel(getTitleField().getLabel()));
                        item.setValue(AppUtils.formatLabel(getValueField().getLabel()));
                        adapter.getItems().add(item);
                        adapter.notifyDataSetChanged();
                    }
                });

                ArrayList<DynamicItem> items = new ArrayList<>();
                // With no saved selection, a read-only field has nothing to show. The whole view
                // is hidden and no adapter is created.
                if (getSelection() == null) {
                    if (readOnly) {
                        rootView.setVisibility(View.GONE);
                        return;
                    }

                    setupAdapter(items);
                } else {
                    // A restored row takes the currency code of the entry whose code matches its
                    // own, ignoring case. Rows with no match keep their current currency code.
                    items = getSelection().getItems();
                    for (int i = 0; i < items.size(); i++) {
                        for (final Result result : countryCurrency.getResult()) {
                            if (result.getCode().equalsIgnoreCase(items.get(i).getCode())) {
                                items.get(i).setCurrencyCode(result.getCurrencyCode());
                                break;
                            }
                        }
                    }

                    // An empty saved list gets one blank row, and unlike the no-selection case it
                    // stays visible even when readOnly.
                    if (items.size() == 0) {
                        setupAdapter(items);
                    } else {
                        adapter = new CurrencyFieldAdapter(getActivity(), countryCurrency, items,
                                DynamicMultipleFieldFragment.this, singaporeResult, readOnly);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Creates the adapter over the given list and appends one blank row whose title and value come
     * from the two field labels. If reading those labels fails, the error is logged and the row is
     * still added without them.
     */
    public void setupAdapter(ArrayList<DynamicItem> items) {
        DynamicItem item = new DynamicItem();
        item.setRemark("");
        item.setReference("");
        item.setCurrencyCode("");
        try {
            item.setTitle(AppUtils.formatLabel(getTitleField().getLabel()));
            item.setValue(AppUtils.formatLabel(getValueField().getLabel()));
        } catch (Exception e) {
            AppUtils.logException(getActivity(), e);
        }
        adapter = new CurrencyFieldAdapter(getActivity(), countryCurrency,
                items, DynamicMultipleFieldFragment.this, singaporeResult, readOnly);
        listView.setAdapter(adapter);
        adapter.getItems().add(item);
        adapter.notifyDataSetChanged();
    }

    /**
     * Creating the selection on first use lets later getSelection calls return the edited rows.
     */
    @Override
    public void onRowsUpdated(ArrayList<DynamicItem> items) {
        if (selection == null) {
            selection = new SelectionState();
        }
        selection.setItems(items);
    }

    /**
     * Removes the row from the adapter's list; nothing is notified here.
     */
    @Override
    public void onRemoveRequested(int position) {
        adapter.getItems().remove(position);
    }

    /**
     * One complete row is enough to pass. Rows that throw during the check are skipped. The
     * message is shown only when titleText is set, so titleText "Income" shows "Income " +
     * is_required.
     */
    public boolean validate() {
        if (required) {
            boolean itemValid = false;
            for (int i = 0; i < getItems().size(); i++) {
                try {
                    if (!AppUtils.isEmpty(getItems().get(i).getRemark())
                            && !AppUtils.isEmpty(getItems().get(i).getReference())
                            && !AppUtils.isEmpty(getItems().get(i).getCurrencyCode())) {
                        itemValid = true;
                        break;
                    }
                } catch (Exception e) {

                }
            }

            if (itemValid) {
                return true;
            } else {
                if (!AppUtils.isEmpty(titleText)) {
                    AppUtils.showMessage(getActivity(), titleText + " " + getString(R.string.is_required));
                }
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Refreshes the list and returns the adapter's own list, so this needs the adapter to exist.
     */
    public ArrayList<DynamicItem> getItems() {
        adapter.notifyDataSetChanged();
        return adapter.getItems();
    }

    /**
     * One list row. code matches it to a currency entry, currencyCode is one of the three values
     * validate checks, and amount starts at 0.
     */
    public static class DynamicItem {
        private String title;
        private String value;
        private String code;
        private String currencyCode;
        private String remark;
        private String reference;
        private double amount = 0;
        public boolean selected = false;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getReference() {
            return reference;
        }

        public void setReference(String reference) {
            this.reference = reference;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

    /**
     * Only items can be read back; the title, add, error and hint texts have setters only.
     */
    public static class SelectionState {
        private String titleText;
        private String addText;
        private String errorText;
        private String hintText;
        private ArrayList<DynamicItem> items;

        public void setTitleText(String titleText) {
            this.titleText = titleText;
        }

        public void setAddText(String addText) {
            this.addText = addText;
        }

        public void setErrorText(String errorText) {
            this.errorText = errorText;
        }

        public void setHintText(String hintText) {
            this.hintText = hintText;
        }

        public ArrayList<DynamicItem> getItems() {
            return items;
        }

        public void setItems(ArrayList<DynamicItem> items) {
            this.items = items;
        }
    }

    /**
     * listView is bound in bindViews, so this needs the view to have been created.
     */
    public void focusList() {
        listView.requestFocus();
    }
}
