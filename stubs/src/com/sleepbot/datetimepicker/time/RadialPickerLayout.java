/* Stand-in for the date and time pickers of com.github.flavienlaurent.datetimepicker (packages com.fourmob
 * and com.sleepbot): the served AAR is built on the old support library, which this androidx build has not,
 * and the app calls members of a changed version of it; so this carries the members the app calls. */
package com.sleepbot.datetimepicker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The clock face view that a time-set callback names; here only its type is needed. */
public class RadialPickerLayout extends FrameLayout {

    public RadialPickerLayout(Context context) {
        super(context);
    }

    public RadialPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
