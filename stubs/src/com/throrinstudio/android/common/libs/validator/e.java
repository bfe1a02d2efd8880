/* Stand-in for the android-validator library (com.throrinstudio.android.common.libs.validator), which no
 * Maven registry serves: only the members the app calls, under the names it calls them by. */
package com.throrinstudio.android.common.libs.validator;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The rules on one field: the field passes when every rule passes; the first failing rule's message is set as the field's error. */
public class e {

    private final TextView source;
    private final List<b_2> rules = new ArrayList<>();

    public e(TextView source) {
        this.source = source;
    }

    public void a(b_2 rule) {
        rules.add(rule);
    }

    public TextView b() {
        return source;
    }

    public boolean a() {
        String text = source.getText() == null ? "" : source.getText().toString();
        for (b_2 rule : rules) {
            if (!rule.a(text)) {
                source.setError(rule.a());
                return false;
            }
        }
        source.setError(null);
        return true;
    }
}
