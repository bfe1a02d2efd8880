/* Stand-in for the android-validator library (com.throrinstudio.android.common.libs.validator), which no
 * Maven registry serves: only the members the app calls, under the names it calls them by. */
package com.throrinstudio.android.common.libs.validator.rules;

import android.content.Context;

/** Fails on empty or blank text. */
public class RequiredRule extends com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator {

    public RequiredRule(Context context) {
        super(context);
    }
}
