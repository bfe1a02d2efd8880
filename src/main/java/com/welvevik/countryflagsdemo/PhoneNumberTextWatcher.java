/*
 * Only afterTextChanged acts. It trims the whole text, skips a blank result and adds a missing
 * leading plus, so "65 1234" and "+65 1234" both arrive as "+65 1234".
 */
package com.welvevik.countryflagsdemo;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Passes a phone field's text, as a "+"-prefixed number, to a PhoneTextCallback after each change.
 */
public class PhoneNumberTextWatcher implements TextWatcher {
    private final PhoneTextCallback callback;

    public PhoneNumberTextWatcher(PhoneTextCallback callback) {
        this.callback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        // A field cleared to blank calls nothing, so clearing it is never reported.
        if (text.length() == 0) {
            return;
        }
        callback.onPhoneNumberChanged(text.startsWith("+") ? text : "+" + text);
    }
}
