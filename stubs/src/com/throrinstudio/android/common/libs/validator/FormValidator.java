/* Stand-in for the android-validator library (com.throrinstudio.android.common.libs.validator), which no
 * Maven registry serves: only the members the app calls, under the names it calls them by. */
package com.throrinstudio.android.common.libs.validator;

/** A form of fields, added as fields. */
public class FormValidator extends Form {

    public void addField(Validate field) {
        addValidates(field);
    }
}
