/*
 * Shows an editable list of rows, each with an amount field, a free-text reference field and a
 * currency dropdown, all backed by the caller's list of DynamicItem objects. Every widget's
 * listener finds its row by parsing the position string stored in the widget's tag. It then writes
 * the edit straight into that shared list and passes the whole list to
 * RowActionListener.onRowsUpdated. Row removal and currency choice also end with
 * notifyDataSetChanged, so getView redraws the rows from the updated items. A read-only flag hides
 * the clear and spinner icons, disables the inputs and stops the remove button from being shown.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.home.CurrencyAdapter;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic.DynamicMultipleFieldFragment.DynamicItem;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;

import java.util.ArrayList;

import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;

public class CurrencyFieldAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * When true, the clear and spinner icons become transparent, all three inputs are disabled,
     * and the remove button is never switched to visible.
     */
    private boolean readOnly = false;

    @Override
    public Object getItem(int position) {
        return getFieldItem(position);
    }

    public ArrayList<DynamicItem> getItems() {
        return items;
    }

    /**
     * onRemoveRequested receives the parsed row index; the adapter does not remove anything
     * itself, and it calls onRowsUpdated with the same list and redraws right after.
     */
    public static interface RowActionListener {
        public void onRemoveRequested(int position);

        public void onRowsUpdated(ArrayList<DynamicItem> items);
    }

    private CountryCurrency countryCurrency;
    /**
     * The caller's list itself is kept (the constructor assigns the reference), so every edit made
     * here is visible to whoever passed it in.
     */
    private ArrayList<DynamicItem> items;
    RowActionListener listener;
    /**
     * Passed to AppUtils.formatCurrency when an amount loses focus and when a row that is not
     * being edited is drawn.
     */
    private Result currencyResult;

    public CurrencyFieldAdapter(Activity activity, CountryCurrency countryCurrency, ArrayList<DynamicItem> items, RowActionListener listener, Result currencyResult, boolean readOnly) {
        this.activity = activity;
        this.countryCurrency = countryCurrency;
        this.items = items;
        this.readOnly = readOnly;
        this.currencyResult = currencyResult;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list makes size() throw, which is caught here so the adapter reports zero rows
        // instead of failing.
        try {
            return items.size();
        } catch (Exception e) {
            return 0;
        }
    }

    public DynamicItem getFieldItem(int position) {
        DynamicItem item = items.get(position);

        return item;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart only by the position tags set in getView.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DynamicItem item = getFieldItem(position);
        final RowViewHolder holder;
        // The holder is built once per inflated view and kept as its tag. Recycled views reuse it,
        // and the listeners below are set again on every bind, replacing those of the row the view
        // showed before.
        if (convertView == null) {
            holder = new RowViewHolder();
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                    R.layout.cell_multiple_dynamic_layout, parent,
                    false);

            holder.numberField = (ClearableEditText) convertView.findViewById(R.id.et1);
            holder.textField = (ClearableEditText) convertView.findViewById(R.id.et2);
            holder.currencyField = (ClearableAutoCompleteTextViewAsDropDown) convertView.findViewById(R.id.atCurrency);
            holder.dummyFocusView = (LinearLayout) convertView.findViewById(R.id.LLDummyFocusView);

            holder.currencyLabel = (TextView) convertView.findViewById(R.id.tvLabelCurr);
            holder.salaryLabel = (TextView) convertView.findViewById(R.id.tvLabelSalary);
            holder.nameLabel = (TextView) convertView.findViewById(R.id.tvLabelName);
            holder.removeButton = (ImageView) convertView.findViewById(R.id.ivRemove);
            convertView.setTag(holder);
        } else {
            holder = (RowViewHolder) convertView.getTag();
        }

        // Each row view carries its position so listeners can find the item
        holder.removeButton.setTag(String.valueOf(position));
        holder.numberField.setTag(String.valueOf(position));
        holder.textField.setTag(String.valueOf(position));
        holder.currencyField.setTag(String.valueOf(position));
        // A fresh currency adapter is made for each bind, and its search text carries the row
        // position as a string. onItemClick parses it back, because the click's own position is
        // the currency index, not the row.
        CurrencyAdapter spinnerAdp = new CurrencyAdapter(activity, countryCurrency);
        spinnerAdp.setSearchText(String.valueOf(position));

        if (readOnly) {
            holder.numberField.setImgClearButton(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.md_transparent, null));
        }
        if (readOnly) {
            holder.textField.setImgClearButton(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.md_transparent, null));
        }
        if (readOnly) {
            holder.currencyField.setImgSpinner(R.drawable.md_transparent);
        }


        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try {
                        int index = Integer.parseInt(v.getTag().toString());
                        listener.onRemoveRequested(index);
                        listener.onRowsUpdated(items);
                        notifyDataSetChanged();
                    } catch (Exception ex) {

                    }
                }
            }
        });


        // The first row can never be removed. Other rows are made visible only when editable; in
        // read-only mode they keep whatever visibility the view already had.
        if (position == 0) {
            holder.removeButton.setVisibility(View.GONE);
        } else if (!readOnly) {
            holder.removeButton.setVisibility(View.VISIBLE);
        }

        // Empty text sets the amount to 0. Other input that Double.parseDouble rejects, such as
        // "1,000", throws and is ignored, so the amount keeps its previous value.
        holder.numberField.setOnTextListener2(new ClearableEditText.OnTextListener2() {

            @Override
            public void onTextChanged(View v, String s) {
                try {
                    // A missing tag or an index outside the list throws, and the edit is dropped
                    // without notice.
                    int currentPosition = Integer.parseInt(v.getTag().toString());

                    DynamicItem targetItem = items.get(currentPosition);

                    targetItem.setAmount(s.trim().isEmpty() ? 0d : Double.parseDouble(s));

                    if (listener != null)
                        listener.onRowsUpdated(items);

                } catch (Exception e) {
                }
            }
        });

        holder.numberField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    int currentPosition = Integer.parseInt(v.getTag().toString());

                    DynamicItem targetItem = items.get(currentPosition);

                    // While this flag is true, getView leaves the amount text alone, so a redraw
                    // does not replace what the user is typing with the formatted value.
                    targetItem.selected = hasFocus;

                    if (!hasFocus) {
                        // On focus loss the remark, not the amount, is run through formatCurrency
                        // with the row's currency result.
                        items.get(currentPosition).setRemark(AppUtils.formatCurrency(currencyResult, items.get(currentPosition).getRemark()));
                    } else {
                        // On focus gain the remark and the field show a plain editable number. An
                        // amount of 0 gives "". An amount of 12.5 goes to formatNumber as a double.
                        // An amount of 1200.0 is cast to int so the int overload is used.
                        if (items.get(currentPosition).getAmount() == 0) {
                            items.get(currentPosition).setRemark("");
                        } else if (AppUtils.countDecimalPlaces(items.get(currentPosition).getAmount()) > 0) {
                            items.get(currentPosition).setRemark(AppUtils.formatDecimal(items.get(currentPosition).getAmount()));
                        } else {
                            items.get(currentPosition).setRemark(AppUtils.formatDecimal((int) items.get(currentPosition).getAmount()));

                        }
                        holder.numberField.setText(items.get(currentPosition).getRemark());
                    }

                } catch (Exception e) {
                    // Only this listener logs its failures; the others swallow them.
                    if (activity != null) {
                        AppUtils.logException(activity, e);
                    }
                }
            }
        });

        holder.textField.setOnTextListener2(new ClearableEditText.OnTextListener2() {

            @Override
            public void onTextChanged(View v, String s) {
                try {
                    int currentPosition = Integer.parseInt(v.getTag().toString());

                    DynamicItem targetItem = items.get(currentPosition);

                    targetItem.setReference(s);
                    if (listener != null)
                        listener.onRowsUpdated(items);
                } catch (Exception e) {
                }
            }
        });

        holder.textField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    int currentPosition = Integer.parseInt(v.getTag().toString());
                    // Stores the field's final text again on focus loss, the same value the text
                    // listener has already been writing.
                    if (!hasFocus)
                        items.get(currentPosition).setReference(holder.textField.getText().toString());
                } catch (Exception e) {
                }
            }
        });


        holder.currencyField.setAdapter(spinnerAdp);

        // The handler returns true for every event, so the field's own touch handling never runs.
        // On ACTION_UP it hides the keyboard, opens the dropdown and moves focus to the dummy
        // view, so the text can't be typed into.
        holder.currencyField.setOnTouchListener(new AdapterView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        AppUtils.hideKeyboard(activity);

                        holder.currencyField.showDropDown();
                        holder.currencyField.handleTouch(v, event);

                        holder.dummyFocusView.requestFocus();


                    } catch (Exception e) {
                    }
                }

                return true;
            }
        });
        // Gaining focus by other means, such as keyboard navigation, gets the same treatment as a
        // tap.
        holder.currencyField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        AppUtils.hideKeyboard(activity);
                        holder.currencyField.showDropDown();

                        holder.dummyFocusView.requestFocus();
                    } catch (Exception e) {
                    }
                }
            }
        });

        holder.currencyField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    CurrencyAdapter adapter = (CurrencyAdapter) parent.getAdapter();

                    // Example: in row 2, picking the fifth entry gives search text "2" and
                    // position 4, so items.get(2) takes the codes of
                    // countryCurrency.getResult().get(4).
                    int index = Integer.parseInt(adapter.getSearchText());

                    items.get(index).setCode(countryCurrency.getResult().get(position).getCode());
                    items.get(index).setCurrencyCode(countryCurrency.getResult().get(position).getCurrencyCode());

                    if (listener != null) {
                        listener.onRowsUpdated(items);
                    }


                    // The redraw lets getView put the newly chosen currency code into the field.
                    notifyDataSetChanged();

                } catch (Exception ex) {

                }
            }
        });

        try {

            if (readOnly) {
                holder.currencyField.setEnabled(false);
                holder.numberField.setEnabled(false);
                holder.textField.setEnabled(false);
            }

            holder.currencyLabel.setHint(activity.getString(R.string.currency));
            holder.salaryLabel.setHint(item.getTitle());
            holder.nameLabel.setHint(AppUtils.safeString(item.getValue()));

            holder.currencyField.setText(item.getCurrencyCode());

            // The unbraced if covers the whole amount branch below. For a row not being edited, an
            // amount of 0 shows an empty field and any other amount shows the formatted value; a
            // focused row keeps its text.
            if (!item.selected)
                if (item.getAmount() == 0) {
                        holder.numberField.setText("");
                } else {
                    holder.numberField.setText(AppUtils.formatCurrency(currencyResult, item.getAmount()));
                }
            holder.textField.setText(AppUtils.safeString(item.getReference()));
        } catch (Exception ex) {
        }
        return convertView;
    }

    /**
     * Holds a row's views so a recycled view needs no further findViewById calls.
     */
    public static class RowViewHolder {
        ClearableEditText numberField;
        ClearableEditText textField;
        ClearableAutoCompleteTextViewAsDropDown currencyField;
        LinearLayout dummyFocusView;

        TextView currencyLabel;
        TextView salaryLabel;
        TextView nameLabel;
        ImageView removeButton;
    }
}
