/* Stand-in for the date and time pickers of com.github.flavienlaurent.datetimepicker (packages com.fourmob
 * and com.sleepbot): the served AAR is built on the old support library, which this androidx build has not,
 * and the app calls members of a changed version of it; so this carries the members the app calls. */
package com.sleepbot.datetimepicker.time;

/** The time picker dialog under its own name, with a listener under its own name. */
public class TimePickerDialog extends e {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    public static TimePickerDialog newInstance(final OnTimeSetListener listener, int hourOfDay, int minute,
                                               boolean is24HourMode, boolean vibrate) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.init((view, h, m) -> listener.onTimeSet(view, h, m), hourOfDay, minute, is24HourMode, vibrate);
        return dialog;
    }
}
