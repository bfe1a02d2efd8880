/*
 * Text field for entering a currency amount that keeps a numeric rawValue in step with its text
 * and offers suggested amounts from a CurrencyFilterAdapter dropdown. initialize installs the
 * editor-action, item-click and text-change handlers; typing, choosing a suggestion or calling
 * setAmount reach the text watcher, which rounds the number to stepAmount and, when editable,
 * rewrites the text as a plain number. Gaining focus shows the plain number for editing. Losing
 * focus, Enter, Back, the next keys and IME done or search call commitAmount, which clamps
 * rawValue to minAmount..maxAmount, reports the outcome to the AmountListener and shows the
 * currency-formatted text.
 */
package com.obnomex.slide.agentapp.helper;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.blackcat.currencyedittext.AmountListener;
import com.obnomex.slide.agentapp.fragment.home.CurrencyFilterAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AutoCompleteAmountCurrencyTextView extends AutoCompleteTextView {

    /**
     * Numeric amount that every path reads and writes; the shown text is rebuilt from it, and it
     * keeps its last value when the text cannot be parsed.
     */
    private double rawValue;
    private String languageCode;
    private String countryCode;
    private String currencyCode;
    /**
     * Pattern with at most two fraction digits, applied in the text watcher before the value is
     * parsed back to a double.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###.##");
    private AmountListener listener;
    private double minAmount;
    private double maxAmount;
    private double stepAmount;
    /**
     * When false, the watcher leaves the typed text alone and gaining focus empties the field
     * instead of showing the number.
     */
    private boolean editable = true;
    private ArrayList<String> amountList;
    /**
     * When true, text is shown as a whole number via Math.round and commitAmount snaps off-step
     * values down to an amountList entry.
     */
    private boolean needToRound = true;
    /**
     * Kept so onFocusChanged can detach the current watcher before it sets the text itself.
     */
    private TextWatcher textWatcher;
    private boolean needShowDropDown = true;

    public AutoCompleteAmountCurrencyTextView(Context context) {
        super(context);
    }

    public AutoCompleteAmountCurrencyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteAmountCurrencyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIsEditable(boolean isEditable) {
        this.editable = isEditable;
    }

    public void setNeedShowDropDown(boolean needShowDropDown) {
        this.needShowDropDown = needShowDropDown;
    }

    public void setNeedToRound(boolean needToRound) {
        this.needToRound = needToRound;
    }

    public String getLangugeCode() {
        return languageCode;
    }

    public void setLangugeCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setListener(AmountListener listener) {
        this.listener = listener;
    }

    public void setRawValue(double rawValue) {
        this.rawValue = rawValue;
    }

    public void setMinAmount(double minAmount) {

        this.minAmount = minAmount;
    }

    public double getMaxAmount() {
        return maxAmount;
    }

    public double getMinAmount() {
        return minAmount;
    }

    public void setMaxAmount(double maxAmount) {

        this.maxAmount = maxAmount;
    }

    public void setStepAmount(double stepAmount) {

        this.stepAmount = stepAmount;
    }

    public void setAmountList(ArrayList<String> amountList) {
        this.amountList = amountList;
    }

    public double getRawValue() {
        return rawValue;
    }

    /**
     * Pass true to show the formatted amount at once. The watcher calls this with false after each
     * text rewrite, which sets the listeners again and adds a fresh watcher, since the previous
     * one detached itself.
     */
    public void initialize(boolean needRefresh) {

        if (needRefresh) {
            this.setText(getFormattedTextWithCurrencySymbol());
        }
        this.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                try {
                    // For search or done the event is not read; any other action with a null event
                    // throws inside the try and ends in return false.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                            actionId == EditorInfo.IME_ACTION_DONE ||
                            ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                        AutoCompleteAmountCurrencyTextView.this.commitAmount();
                        listener.onEditingDone();
                        return true;
                    }
                } catch (Exception ignored) {}
                return false;
            }
        });

        this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                try {
                    // The adapter must be a CurrencyFilterAdapter; its matched item at the clicked
                    // position is parsed as a number, and setAmount then rewrites the text, which
                    // runs the watcher.
                    String value = ((CurrencyFilterAdapter) AutoCompleteAmountCurrencyTextView.this.getAdapter()).getMatchedItem(position);
                    AutoCompleteAmountCurrencyTextView.this.setAmount(Double.parseDouble(value));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });

        textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    // format as it changes

                    String inputAmount = s.toString();


                    // The typed number is rounded by AppUtils.roundToStep, formatted to at most
                    // two fraction digits and parsed back; empty or non-numeric text throws and
                    // leaves rawValue unchanged.
                    decimalFormat = new DecimalFormat("###.##");

                    rawValue = Double.parseDouble(decimalFormat.format(AppUtils.roundToStep(Double.parseDouble(inputAmount), stepAmount)));


                    if (listener != null) {
                        listener.onAmountChanged();
                    }

                    // The cursor position is saved because setText below moves it; it is clamped
                    // to the new length so that a shorter rounded text, such as 12.5 becoming 13,
                    // does not make setSelection throw.
                    int selectionIndex = AutoCompleteAmountCurrencyTextView.this.getSelectionEnd();
                    // Detached so the setText below does not call this watcher again and loop.
                    AutoCompleteAmountCurrencyTextView.this.removeTextChangedListener(this);

                    if (editable) {
                        if (needToRound) {
                            AutoCompleteAmountCurrencyTextView.this.setText(String.valueOf(Math.round(rawValue)));

                        } else {
                            AutoCompleteAmountCurrencyTextView.this.setText(String.valueOf(rawValue));
                        }
                    }
                    AutoCompleteAmountCurrencyTextView.this.setSelection(Math.min(selectionIndex, AutoCompleteAmountCurrencyTextView.this.length()));
                    // Attaches a new watcher and listeners; without this, formatting would stop
                    // after the first change.
                    initialize(false);

                } catch (Exception ignored) {}
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        this.addTextChangedListener(textWatcher);

    }


    public String getFormattedTextWithCurrencySymbol() {
        return formatCurrency(languageCode, countryCode, currencyCode, rawValue);
    }

    public static String formatCurrency(String languageCode, String countryCode, String currencyCode, double amount) {

        return AppUtils.formatCurrency(languageCode, countryCode, currencyCode, amount);
    }

    /**
     * Filtering depends only on this flag and not on how many characters were typed, so
     * suggestions can show even for an empty field.
     */
    @Override
    public boolean enoughToFilter() {
        return needShowDropDown;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {

        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // On gaining focus with an adapter, the adapter gets the current amount and the field
        // shows the plain number for editing; the watcher is detached first so this setText does
        // not round or notify.
        if (focused && getAdapter() != null) {
            ((CurrencyFilterAdapter) getAdapter()).setAmount(rawValue);

            if (needToRound) {
                performFiltering(String.valueOf(rawValue), 0);
            }

            if (textWatcher != null) {
                this.removeTextChangedListener(textWatcher);
            }

            if (editable) {
                if (needToRound) {
                    AutoCompleteAmountCurrencyTextView.this.setText(String.valueOf(Math.round(rawValue)));

                } else {
                    AutoCompleteAmountCurrencyTextView.this.setText(String.valueOf(rawValue));
                }
            } else {
                // Non-editable fields start empty on focus.
                AutoCompleteAmountCurrencyTextView.this.setText("");
            }
            initialize(false);
        } else {
            // Reached on focus loss and also on focus gain without an adapter; a listener is
            // required here.
            listener.onEditingDone();
            this.commitAmount();
        }

    }

    /**
     * With rounding the text is String.valueOf of a long, so 250.0 shows as 250 and 12.6 as 13;
     * otherwise it shows 250.0 and 12.6. The watcher then reprocesses the text if it is attached.
     */
    public void setAmount(double doubleValue) {

        this.rawValue = doubleValue;
        if (needToRound) {
            this.setText(String.valueOf(Math.round(rawValue)));

        } else {
            this.setText(String.valueOf(rawValue));
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // Enter and the two next keys are consumed even when no listener is set. Amounts are
        // committed only if one is, once per key press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (listener != null && event.getAction() == KeyEvent.ACTION_UP) {
                commitAmount();
                listener.onEditingDone();
            }
            // Back is committed but not consumed, so the default back handling still runs.
            return super.onKeyPreIme(keyCode, event);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (listener != null && event.getAction() == KeyEvent.ACTION_UP) {
                commitAmount();
                listener.onEditingDone();
            }
            return true;

        } else if (event.getKeyCode() == KeyEvent.KEYCODE_NAVIGATE_NEXT) {
            if (listener != null && event.getAction() == KeyEvent.ACTION_UP) {
                commitAmount();
                listener.onEditingDone();
            }
            return true;

        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT) {
            if (listener != null && event.getAction() == KeyEvent.ACTION_UP) {
                commitAmount();
                listener.onEditingDone();
            }
            return true;

        }

        // Other keys go to super.onKeyPreIme.
        return super.onKeyPreIme(keyCode, event);

    }

    /**
     * Clamps rawValue to minAmount..maxAmount, calls onBelowMinimum, onAboveMaximum or
     * onWithinLimits, then shows the currency-formatted text. It requires a listener, and also
     * amountList when needToRound is set.
     */
    public void commitAmount() {

        // Checks whether rawValue is a multiple of stepAmount; with stepAmount 0 the remainder is
        // NaN, so the off-step branch runs.
        if (rawValue % stepAmount == 0) {

            if (rawValue < minAmount) {
                listener.onBelowMinimum();
                rawValue = minAmount;
                this.setText(this.getFormattedTextWithCurrencySymbol());

            } else if (rawValue > maxAmount) {
                listener.onAboveMaximum();
                rawValue = maxAmount;
                this.setText(this.getFormattedTextWithCurrencySymbol());
            } else {
                listener.onWithinLimits();
                this.setText(this.getFormattedTextWithCurrencySymbol());
            }


        } else {
            if (rawValue < minAmount) {
                listener.onBelowMinimum();
                rawValue = minAmount;
                this.setText(this.getFormattedTextWithCurrencySymbol());

            } else if (rawValue > maxAmount) {
                listener.onAboveMaximum();
                rawValue = maxAmount;
                this.setText(this.getFormattedTextWithCurrencySymbol());
            } else {

                listener.onWithinLimits();
                // Starts from minAmount so that a value below the first list entry falls back to
                // the minimum.
                double tempFloorValue = minAmount;
                if (needToRound) {
                    // Walks the list in its stored order and stops at the first entry above
                    // rawValue, keeping the entry before it. With entries 100, 200 and 300 and a
                    // rawValue of 250, the walk keeps 200; if no entry is larger, rawValue and the
                    // text stay unchanged.
                    for (String amount : amountList) {
                        if (Double.parseDouble(amount) > rawValue) {

                            rawValue = tempFloorValue;
                            this.setText(this.getFormattedTextWithCurrencySymbol());

                            break;
                        }
                        tempFloorValue = Double.parseDouble(amount);

                    }
                } else {
                    // Without rounding, an in-range off-step value is kept as is.
                    this.setText(this.getFormattedTextWithCurrencySymbol());
                }
            }
        }

    }
}
