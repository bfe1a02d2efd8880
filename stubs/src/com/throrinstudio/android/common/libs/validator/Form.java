/* Stand-in for the android-validator library (com.throrinstudio.android.common.libs.validator), which no
 * Maven registry serves: only the members the app calls, under the names it calls them by. */
package com.throrinstudio.android.common.libs.validator;

import java.util.ArrayList;
import java.util.List;

/** A form: its fields all checked on {@link #validate()}, which is true only when every field passes. */
public class Form {

    private final List<Validate> fields = new ArrayList<>();

    public void addValidates(Validate field) {
        fields.add(field);
    }

    public boolean validate() {
        boolean valid = true;
        for (Validate field : fields) {
            valid &= field.isValid();
        }
        return valid;
    }
}
