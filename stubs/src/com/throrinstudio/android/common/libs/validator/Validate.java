/* Stand-in for the android-validator library (com.throrinstudio.android.common.libs.validator), which no
 * Maven registry serves: only the members the app calls, under the names it calls them by. */
package com.throrinstudio.android.common.libs.validator;

import android.widget.TextView;

/** The rules on one field, under the library's own names. */
public class Validate extends e {

    public Validate(TextView source) {
        super(source);
    }

    public void addValidator(b_2 validator) {
        a(validator);
    }

    public boolean isValid() {
        return a();
    }
}
