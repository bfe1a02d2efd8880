/* Stand-in for the android-validator library (com.throrinstudio.android.common.libs.validator), which no
 * Maven registry serves: only the members the app calls, under the names it calls them by. */
package com.throrinstudio.android.common.libs.validator.rules;

import android.content.Context;
import android.util.Patterns;

/** Fails on text that is not a phone number. */
public class PhoneRule extends com.throrinstudio.android.common.libs.validator.AbstractValidator {

    public PhoneRule(Context context) {
        super(context, "Invalid phone number");
    }

    @Override
    public boolean isValid(String text) {
        return text != null && Patterns.PHONE.matcher(text.trim()).matches();
    }
}
