/* Stand-in for the android-validator library (com.throrinstudio.android.common.libs.validator), which no
 * Maven registry serves: only the members the app calls, under the names it calls them by. */
package com.throrinstudio.android.common.libs.validator;

import java.util.ArrayList;
import java.util.List;

/** A form: its fields all checked on {@link #a()}, which is true only when every field passes. */
public class c {

    private final List<e> fields = new ArrayList<>();

    public void a(e field) {
        fields.add(field);
    }

    public boolean a() {
        boolean valid = true;
        for (e field : fields) {
            valid &= field.a();
        }
        return valid;
    }
}
