/*
 * Each showPicker call builds a new dialog from the values fixed in the constructor: a search
 * field above a ListView, both working through one CurrencyListAdapter. Each change to the field
 * is passed to the adapter's filter. A row click looks the pair up through the adapter, closes the
 * dialog and passes a "FROM → TO" label with the pair to the listener. The listener is read only
 * when a row is clicked, so setListener may come before or after showPicker; while it is null, a
 * pick only closes the dialog.
 */
package com.obnomex.slide.agentapp.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.home.exchange.MoneyExchangeConfirmFragment;
import com.obnomex.slide.agentapp.fragment.home.exchange.adapter.CurrencyListAdapter;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.moneyexchange.CurrencyList;

import java.util.List;

/**
 * The target-currency picker of the money-exchange confirm screen: a dialog that lists every
 * exchange pair with its selling price (CurrencyListAdapter), narrowed by the currency code typed
 * above the list. Picking a row closes the dialog and hands the pair to the screen's selectChannel.
 */
public class CurrencyPickerDialog {

    private final Context context;
    private final TextView anchor;
    private final List<CurrencyList.CurrencyListBean> currencies;
    private final String lastUpdateTime;
    private final Result fromCurrency;
    private MoneyExchangeConfirmFragment listener;

    public CurrencyPickerDialog(Context context, TextView anchor, List<CurrencyList.CurrencyListBean> currencies,
                                String lastUpdateTime, Result fromCurrency) {
        this.context = context;
        this.anchor = anchor;
        this.currencies = currencies;
        this.lastUpdateTime = lastUpdateTime;
        this.fromCurrency = fromCurrency;
    }

    public void setListener(MoneyExchangeConfirmFragment listener) {
        this.listener = listener;
    }

    public void showPicker() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(context);
        search.setSingleLine(true);
        // With a null fromCurrency the search field has no hint; otherwise the hint is the source
        // currency code.
        if (fromCurrency != null) {
            search.setHint(fromCurrency.getCurrencyCode());
        }
        ListView list = new ListView(context);
        final CurrencyListAdapter adapter = new CurrencyListAdapter(context, currencies);
        list.setAdapter(adapter);
        layout.addView(search);
        layout.addView(list);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Passes the whole current text, not just the changed range; Android's Filter runs
                // the filtering off the main thread, so the list updates a moment after the
                // keystroke.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(layout);
        // A null anchor leaves the dialog without a title.
        if (anchor != null) {
            builder.setTitle(anchor.getText());
        }
        // The message line appears only when the last update time is neither null nor empty; that
        // time is inserted into the last_update_on_ string.
        if (!TextUtils.isEmpty(lastUpdateTime)) {
            builder.setMessage(context.getString(R.string.last_update_on_, lastUpdateTime));
        }
        // show() builds, displays and returns the dialog, and the click handler needs that dialog
        // to dismiss it. Setting the click listener after show() works because taps reach the list
        // later, on the same main thread.
        final AlertDialog dialog = builder.show();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pair is read through the adapter by the clicked position before the dialog
                // is dismissed.
                CurrencyList.CurrencyListBean pair = adapter.getCurrency(position);
                dialog.dismiss();
                if (listener != null) {
                    // Label example: a pair with from code USD and to code EUR gives "USD → EUR".
                    listener.selectChannel(pair.getFrom_currency_code() + " \u2192 " + pair.getTo_currency_code(), pair);
                }
            }
        });
    }
}
