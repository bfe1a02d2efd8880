/* Stand-in for the android-validator library (com.throrinstudio.android.common.libs.validator), which no
 * Maven registry serves: only the members the app calls, under the names it calls them by. */
package com.throrinstudio.android.common.libs.validator.validator;

import android.content.Context;

/** Fails on empty or blank text. */
public class NotEmptyValidator extends com.throrinstudio.android.common.libs.validator.AbstractValidator {

    public NotEmptyValidator(Context context) {
        super(context, "This field is required");
    }

    @Override
    public boolean isValid(String text) {
        return text != null && text.trim().length() > 0;
    }
}
