/* Stand-in for the android-validator library (com.throrinstudio.android.common.libs.validator), which no
 * Maven registry serves: only the members the app calls, under the names it calls them by. */
package com.throrinstudio.android.common.libs.validator;

/** A form of fields, under the library's own names. */
public class Form extends c {

    public void addValidates(e field) {
        a(field);
    }

    public boolean validate() {
        return a();
    }
}
