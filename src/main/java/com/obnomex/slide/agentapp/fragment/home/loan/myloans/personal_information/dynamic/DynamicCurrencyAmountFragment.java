/*
 * Shows a labelled amount input beside a currency drop-down and keeps the entry in a
 * CurrencyAmount selection that callers read through getSelection. Once the view exists, populate
 * loads the currency list on a background task. It then binds the list, preselects the currency
 * matching the borrower's country, wires the listeners and restores any amount already in the
 * selection. The listeners share amount and selectedCurrency: text changes update amount, and
 * focus changes redisplay it. Listeners read readOnly when events arrive, but the clear icon,
 * spinner icon and enabled state take it only once, during populate.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.CurrencyAdapter;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoansTabFragment;
import com.obnomex.slide.agentapp.forms.StringResultListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.loan.myloan.businessplanlisting.Borrower;

import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;

public class DynamicCurrencyAmountFragment extends SuperRootFragment {
    private StringResultListener listener;
    private MyLoansTabFragment callback;
    private String value;

    private boolean required = false;
    private String labelKey;
    private boolean readOnly = false;
    /**
     * Created by whichever listener or binding step first needs it, so it is non-null once the
     * currency list is bound, unless setSelection later replaces it with null. Holds the
     * currency's code and the amount as formatted text.
     */
    private CurrencyAmount selection;
    private Borrower borrower;
    /**
     * Holds the last amount that parsed. Text that fails to parse keeps the previous number,
     * except empty text, which resets it to zero.
     */
    private double amount = 0;
    /**
     * The currency row chosen by country match during binding, used to format the amount when it
     * is shown; it stays null if no row matched.
     */
    private Result selectedCurrency;

    private TextView labelView;
    private ClearableAutoCompleteTextViewAsDropDown currencyDropDown;
    private ClearableEditText amountInput;
    /**
     * Country currency list read from the session on the background task; the drop-down adapter
     * and item clicks both index into its result list.
     */
    private CountryCurrency currencies;
    /**
     * Layout that receives focus when the currency drop-down is touched or focused, so focus
     * leaves the drop-down before the keyboard is hidden.
     */
    private LinearLayout focusDummy;

    /**
     * Result object handed to callers, holding the currency code and the amount as text; getCode3
     * returns the same code that setCode stores.
     */
    public static class CurrencyAmount {
        private String code;
        private String amount = null;

        public CurrencyAmount() {
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }


        public String getCode3() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

    public void setListener(StringResultListener listener) {
        this.listener = listener;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setCallback(MyLoansTabFragment callback) {
        this.callback = callback;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    /** The field's attribute code: the label is drawn from it and callers match fields by it. */
    public String getLabelKey() {
        return labelKey;
    }

    public void setLabelKey(String labelKey) {
        this.labelKey = labelKey;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setBorrower(Borrower borrower) {
        this.borrower = borrower;
    }

    public CurrencyAmount getSelection() {
        return selection;
    }

    public void setSelection(CurrencyAmount selection) {
        this.selection = selection;
    }

    /**
     * Must run after onCreateView because it reads from rootView; onViewCreated calls it before
     * populate.
     */
    public void initViews() {
        currencyDropDown = rootView.findViewById(R.id.atCurrency);
        currencyDropDown.setImgSpinner(R.drawable.md_transparent);
        amountInput = rootView.findViewById(R.id.et);
        labelView = rootView.findViewById(R.id.tv);
        focusDummy = rootView.findViewById(R.id.LLDummyFocusView);
    }

    private View rootView;
    private final int layoutId = R.layout.dynamiccurrencyamountfragment_layout;;

    public DynamicCurrencyAmountFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        populate();
    }

    /**
     * Needs initViews first, since it uses the views found there. Editing is blocked in
     * onPreExecute. After the list is bound, only the amount input is enabled again, and only when
     * editable; the currency drop-down stays disabled.
     */
    public void populate() {

        if(readOnly) {
            amountInput.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.md_transparent, null));
        }
        if (readOnly) currencyDropDown.setImgSpinner(R.drawable.md_transparent);
        AppUtils.executeTask(new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                return loadCurrencies((Void[]) objects);
            }

            @Override
            protected void onPostExecute(Object o) {
                bindCurrencyViews((Void) o);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                currencyDropDown.setEnabled(false);
                amountInput.setEnabled(false);
            }

            // Runs off the main thread and only fills the currencies field; the returned value
            // carries nothing.
            protected Void loadCurrencies(Void... params) {
                currencies = SessionManager.getInstance(getActivity()).getCountryCurrency();
                return null;
            }

            // Runs on the main thread after loading, so it may touch views and read currencies.
            protected void bindCurrencyViews(Void result) {
                super.onPostExecute(result);
                currencyDropDown.setEnabled(false);
                if (readOnly) {
                    amountInput.setEnabled(false);
                } else {
                    amountInput.setEnabled(true);
                }
                currencyDropDown.setAdapter(new CurrencyAdapter(getActivity(), currencies));

                // Returning true for every event keeps the drop-down's own touch handling from
                // running. An editable touch only moves focus to focusDummy and hides the
                // keyboard.
                currencyDropDown.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            if (readOnly)
                                return true;
                            focusDummy.requestFocus();
                            AppUtils.hideKeyboard(getActivity());
                        }
                        return true;
                    }
                });
                currencyDropDown.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b) {
                            if (readOnly)
                                return;
                            focusDummy.requestFocus();
                            AppUtils.hideKeyboard(getActivity());
                        }
                    }
                });
                // The clicked position is used directly as an index into currencies.getResult(),
                // so the adapter must list currencies in the same order.
                currencyDropDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        if (readOnly)
                            return;
                        if (selection == null)
                            selection = new CurrencyAmount();

                        selection.setCode(currencies.getResult().get(position).getCode());
                    }
                });

                // Both branches pick the first currency row whose country code equals the target,
                // ignoring case, store its code and show its currency code upper-cased. With no
                // match, the drop-down text and selectedCurrency are left unchanged.
                if(borrower != null) {
                    String countryCode;
                    try {
                        // Any exception along this getter chain, such as a missing user or
                        // address, leads to the fallback below.
                        countryCode = borrower.getUser().getHostAddress().getCountry().toString();
                    } catch (Exception e) {
                        // no usable borrower country, fall back to "SG"
                        countryCode = "SG";
                    }
                    if (selection == null)
                        selection = new CurrencyAmount();

                    try {
                        for (Result r : currencies.getResult()) {
                            // A row that throws, for example one with a null country code, is
                            // skipped; the outer catch covers a null currency list or result list.
                            try {
                                if (r.getCountryCode().equalsIgnoreCase(countryCode)) {
                                    selectedCurrency = r;
                                    selection.setCode(r.getCode());
                                    currencyDropDown.setText(r.getCurrencyCode().toUpperCase());
                                    break;
                                }
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                else {
                    // Without a borrower, the same search runs against the fixed "SG" code.
                    if (selection == null)
                        selection = new CurrencyAmount();

                    try {
                        for (Result r : currencies.getResult()) {
                            try {
                                if (r.getCountryCode().equalsIgnoreCase("SG")) {
                                    selectedCurrency = r;
                                    selection.setCode(r.getCode());
                                    currencyDropDown.setText(r.getCurrencyCode().toUpperCase());
                                    break;
                                }
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                // Runs on each text change and stores formatAmount(amount) in the selection, so
                // the selection follows the last parsed number rather than the raw text.
                amountInput.setOnTextListener(new ClearableEditText.OnTextListener() {
                    @Override
                    public void onTextChanged(String newText) {
                        if (selection == null)
                            selection = new CurrencyAmount();
                        try {
                            amount = Double.parseDouble(newText);
                        } catch (Exception e) {
                            if (AppUtils.isEmpty(newText))
                                amount = 0;
                        }

                        selection.setAmount(AppUtils.formatAmount(amount));
                    }
                });
                // Gaining focus shows the bare number for editing: empty for 0, formatAmount of
                // the double when it has decimal places, otherwise formatAmount of its int value,
                // so 1500.0 is formatted as the int 1500. Losing focus shows the amount formatted
                // with selectedCurrency.
                amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b) {
                            if (amount == 0)
                                amountInput.setText("");
                            else if (AppUtils.countDecimalPlaces(amount) > 0)
                                amountInput.setText(AppUtils.formatAmount(amount));
                            else
                                amountInput.setText(AppUtils.formatAmount((int) amount));
                        }
                        else {
                            if(selection != null)
                                amountInput.setText(AppUtils.formatAmount(selectedCurrency, AppUtils.formatAmount(amount)));
                        }
                    }
                });

                // Only IME_ACTION_NEXT is handled: the listener receives this fragment's tag
                // through onResult2, and returning true stops the default move to the next field.
                // Other actions return false and keep their default handling.
                amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(android.widget.TextView textView, int actionId, KeyEvent keyEvent) {
                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            if (listener != null)
                                listener.onResult2(getTag());
                            return true;
                        }
                        return false;
                    }
                });

                //set label
                if (!AppUtils.isEmpty(labelKey)) {
                    // A required field's label gets a trailing asterisk.
                    if (required)
                        labelView.setText(AppUtils.formatLabel(labelKey) + "*");
                    else
                        labelView.setText(AppUtils.formatLabel(labelKey));
                }

                // Restores a preset amount by parsing the stored text into amount; if parsing
                // fails, including for a null amount, amount keeps its value. Zero shows as empty
                // text, and any other value is formatted with selectedCurrency.
                if (selection != null) {
                    try {
                        amount = Double.parseDouble(selection.getAmount());
                    } catch (Exception e) {
                    }
                    if (amount == 0)
                        amountInput.setText("");
                    else
                        amountInput.setText(AppUtils.formatAmount(selectedCurrency, amount));
                } else {
                    amountInput.setText("");
                }


            }
        });

    }

    /**
     * When required, both the amount text and the currency text must be non-empty for the form to
     * pass; an optional field always returns true.
     */
    public boolean validate() {
        if (required) {
            com.throrinstudio.android.common.libs.validator.Validate f1 = new com.throrinstudio.android.common.libs.validator.Validate(amountInput);
            f1.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
            com.throrinstudio.android.common.libs.validator.Validate f2 = new com.throrinstudio.android.common.libs.validator.Validate(currencyDropDown);
            f2.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
            com.throrinstudio.android.common.libs.validator.Form form = new com.throrinstudio.android.common.libs.validator.Form();
            form.addValidates(f1);
            form.addValidates(f2);
            if (form.validate()) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    public void requestFieldFocus() {
        amountInput.requestFocus();
    }

    /**
     * Only flips readOnly, which the listeners check on their next event; the enabled state and
     * icons set in populate stay as they were.
     */
    public void setEditable(boolean edit) {
        readOnly = !edit;
    }

    public boolean isEditable() {
        return !readOnly;
    }
}
