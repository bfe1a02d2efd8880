/* Stand-in for the android-validator library (com.throrinstudio.android.common.libs.validator), which no
 * Maven registry serves: only the members the app calls, under the names it calls them by. */
package com.throrinstudio.android.common.libs.validator;

import android.content.Context;

/** One rule on a field's text: {@link #isValid(String)} says whether the text passes, {@link #getMessage()} is the message. */
public abstract class AbstractValidator {

    protected final Context context;
    private final String message;

    public AbstractValidator(Context context, int messageResId) {
        this(context, context.getString(messageResId));
    }

    public AbstractValidator(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public abstract boolean isValid(String text);

    public String getMessage() {
        return message;
    }
}
