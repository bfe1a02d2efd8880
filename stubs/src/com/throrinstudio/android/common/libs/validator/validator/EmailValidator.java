/* Stand-in for the android-validator library (com.throrinstudio.android.common.libs.validator), which no
 * Maven registry serves: only the members the app calls, under the names it calls them by. */
package com.throrinstudio.android.common.libs.validator.validator;

import android.content.Context;
import android.util.Patterns;

/** Fails on text that is not an e-mail address. */
public class EmailValidator extends com.throrinstudio.android.common.libs.validator.AbstractValidator {

    public EmailValidator(Context context) {
        super(context, "Invalid email address");
    }

    private boolean emptyAllowed;

    /** setEmptyAllowed(true): an empty text passes (the field is optional); a filled one must still be an address. */
    public void setEmptyAllowed(boolean emptyAllowed) {
        this.emptyAllowed = emptyAllowed;
    }

    @Override
    public boolean isValid(String text) {
        if (emptyAllowed && (text == null || text.trim().isEmpty())) return true;
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
    }
}
