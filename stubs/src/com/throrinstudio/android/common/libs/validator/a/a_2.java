/* Stand-in for the android-validator library (com.throrinstudio.android.common.libs.validator), which no
 * Maven registry serves: only the members the app calls, under the names it calls them by. */
package com.throrinstudio.android.common.libs.validator.a;

import android.content.Context;
import android.util.Patterns;

/** Fails on text that is not an e-mail address. */
public class a_2 extends com.throrinstudio.android.common.libs.validator.b_2 {

    public a_2(Context context) {
        super(context, "Invalid email address");
    }

    private boolean emptyAllowed;

    /** a(true): an empty text passes (the field is optional); a filled one must still be an address. */
    public void a(boolean emptyAllowed) {
        this.emptyAllowed = emptyAllowed;
    }

    @Override
    public boolean a(String text) {
        if (emptyAllowed && (text == null || text.trim().isEmpty())) return true;
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
    }
}
