/* Stand-in for the date and time pickers of com.github.flavienlaurent.datetimepicker (packages com.fourmob
 * and com.sleepbot): the served AAR is built on the old support library, which this androidx build has not,
 * and the app calls members of a changed version of it; so this carries the members the app calls. */
package com.sleepbot.datetimepicker.time;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/** A time picker dialog: newInstance(listener, hour, minute, is24h, vibrate) makes one, setStartTime(hour,
 * minute) sets the start time, show(manager or transaction, tag) shows it, setVibrate(on) sets vibration;
 * its listener OnTimeSetListener gets onTimeSet(view, hour, minute). */
public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private OnTimeSetListener listener;
    private int hour, minute;
    private boolean is24Hour;
    private boolean vibrate;

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute,
                                               boolean is24HourMode, boolean vibrate) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.initialize(listener, hourOfDay, minute, is24HourMode, vibrate);
        return dialog;
    }

    void initialize(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode, boolean vibrate) {
        this.listener = listener;
        this.hour = hourOfDay;
        this.minute = minute;
        this.is24Hour = is24HourMode;
        this.vibrate = vibrate;
    }

    public void setStartTime(int hourOfDay, int minute) {
        this.hour = hourOfDay;
        this.minute = minute;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.app.TimePickerDialog(requireContext(), (view, h, m) -> {
            hour = h;
            minute = m;
            if (listener != null) listener.onTimeSet(new RadialPickerLayout(requireContext()), h, m);
        }, hour, minute, is24Hour);
    }
}
