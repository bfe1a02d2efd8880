/* Stand-in for the android-validator library (com.throrinstudio.android.common.libs.validator), which no
 * Maven registry serves: only the members the app calls, under the names it calls them by. */
package com.throrinstudio.android.common.libs.validator;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The rules on one field: the field passes when every rule passes; the first failing rule's message is set as the field's error. */
public class Validate {

    private final TextView source;
    private final List<AbstractValidator> rules = new ArrayList<>();

    public Validate(TextView source) {
        this.source = source;
    }

    public void addValidator(AbstractValidator rule) {
        rules.add(rule);
    }

    public TextView getSource() {
        return source;
    }

    public boolean isValid() {
        String text = source.getText() == null ? "" : source.getText().toString();
        for (AbstractValidator rule : rules) {
            if (!rule.isValid(text)) {
                source.setError(rule.getMessage());
                return false;
            }
        }
        source.setError(null);
        return true;
    }
}
