/* Stand-in for the android-validator library (com.throrinstudio.android.common.libs.validator), which no
 * Maven registry serves: only the members the app calls, under the names it calls them by. */
package com.throrinstudio.android.common.libs.validator;

import android.content.Context;

/** One rule on a field's text: {@link #a(String)} says whether the text passes, {@link #a()} is the message. */
public abstract class b_2 {

    protected final Context context;
    private final String message;

    public b_2(Context context, int messageResId) {
        this(context, context.getString(messageResId));
    }

    public b_2(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public abstract boolean a(String text);

    public String a() {
        return message;
    }
}
