/* Stand-in for CurrencyEditText (com.blackcat.currencyedittext; the registries this build reaches do not serve
 * it): an amount field whose raw value is the amount in minor units (cents), with the members the app calls. */
package com.blackcat.currencyedittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

public class CurrencyEditText extends AppCompatEditText {

    private AmountListener listener;

    public CurrencyEditText(Context context) {
        this(context, null);
    }

    public CurrencyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                if (listener != null) listener.onAmountChanged();
            }
        });
        setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE && listener != null) listener.onEditingDone();
            return false;
        });
        setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && listener != null) listener.onEditingDone();
        });
    }

    private double minValue, maxValue, baseRate, decimalDenomination;
    private String symbol;

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    /** The exchange rate the amount is shown against. */
    public void setBaseRate(double baseRate) {
        this.baseRate = baseRate;
    }

    /** The smallest unit an amount is counted in. */
    public void setDecimalDenomination(double decimalDenomination) {
        this.decimalDenomination = decimalDenomination;
    }

    /** The currency symbol, shown as the field's hint. */
    public void setSymbol(String symbol) {
        this.symbol = symbol;
        setHint(symbol);
    }

    public void setListener(AmountListener listener) {
        this.listener = listener;
    }

    /** The amount in minor units: "60.00" is 6000. */
    public long getRawValue() {
        String text = getText() == null ? "" : getText().toString().replaceAll("[^0-9.]", "");
        if (text.isEmpty() || text.equals(".")) return 0L;
        return new java.math.BigDecimal(text).movePointRight(2).longValue();
    }

    public void setRawValue(long value) {
        setText(java.math.BigDecimal.valueOf(value).movePointLeft(2).toPlainString());
    }
}
