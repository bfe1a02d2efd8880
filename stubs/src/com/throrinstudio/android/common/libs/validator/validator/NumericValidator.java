/* Stand-in for the android-validator library (com.throrinstudio.android.common.libs.validator), which no
 * Maven registry serves: only the members the app calls, under the names it calls them by. */
package com.throrinstudio.android.common.libs.validator.validator;

import android.content.Context;

/** Fails on text that is not all digits. */
public class NumericValidator extends com.throrinstudio.android.common.libs.validator.AbstractValidator {

    public NumericValidator(Context context) {
        super(context, "Only digits are allowed");
    }

    @Override
    public boolean isValid(String text) {
        return text != null && text.trim().matches("[0-9]+");
    }
}
