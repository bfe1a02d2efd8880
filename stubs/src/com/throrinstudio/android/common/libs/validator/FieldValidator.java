/* Stand-in for the android-validator library (com.throrinstudio.android.common.libs.validator), which no
 * Maven registry serves: only the members the app calls, under the names it calls them by. */
package com.throrinstudio.android.common.libs.validator;

import android.widget.TextView;

/** The rules on one field, added as rules. */
public class FieldValidator extends Validate {

    public FieldValidator(TextView source) {
        super(source);
    }

    public void addRule(AbstractValidator rule) {
        addValidator(rule);
    }
}
