/* Stand-in for android-datepicker (net.simonvt.datepicker, a backport of the platform date picker; no registry
 * this build reaches serves it): the members the app calls, on top of the platform picker. */
package net.simonvt.datepicker;

import android.content.Context;
import android.util.AttributeSet;

/** The date picker view; updateDate(year, month, day) sets the shown date (month from 0). */
public class DatePicker extends android.widget.DatePicker {

    public DatePicker(Context context) {
        super(context);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
