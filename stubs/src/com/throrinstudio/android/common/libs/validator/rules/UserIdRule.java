/* Stand-in for the android-validator library (com.throrinstudio.android.common.libs.validator), which no
 * Maven registry serves: only the members the app calls, under the names it calls them by. */
package com.throrinstudio.android.common.libs.validator.rules;

import android.content.Context;

/** Fails on text that is not a user id: letters, digits, dots, dashes, underscores or an e-mail address, no spaces. */
public class UserIdRule extends com.throrinstudio.android.common.libs.validator.AbstractValidator {

    public UserIdRule(Context context) {
        super(context, "Invalid user id");
    }

    @Override
    public boolean isValid(String text) {
        return text != null && text.trim().matches("[A-Za-z0-9._@+-]+");
    }
}
