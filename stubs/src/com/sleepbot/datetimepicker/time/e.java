/* Stand-in for the date and time pickers of com.github.flavienlaurent.datetimepicker (packages com.fourmob
 * and com.sleepbot): the served AAR is built on the old support library, which this androidx build has not,
 * and the app calls members of a changed version of it; so this carries the members the app calls. */
package com.sleepbot.datetimepicker.time;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/** A time picker dialog under the shrunk names the app calls: a(listener, hour, minute, is24h, vibrate) makes
 * one, b(hour, minute) sets the start time, a(manager or transaction, tag) shows it, c(on) sets vibration;
 * its listener c gets a(view, hour, minute). */
public class e extends DialogFragment {

    public interface c {
        void a(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private c listener;
    private int hour, minute;
    private boolean is24Hour;
    private boolean vibrate;

    public static e a(c listener, int hourOfDay, int minute, boolean is24HourMode, boolean vibrate) {
        e dialog = new e();
        dialog.init(listener, hourOfDay, minute, is24HourMode, vibrate);
        return dialog;
    }

    void init(c listener, int hourOfDay, int minute, boolean is24HourMode, boolean vibrate) {
        this.listener = listener;
        this.hour = hourOfDay;
        this.minute = minute;
        this.is24Hour = is24HourMode;
        this.vibrate = vibrate;
    }

    public void b(int hourOfDay, int minute) {
        this.hour = hourOfDay;
        this.minute = minute;
    }

    public void c(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void a(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    public void a(FragmentTransaction transaction, String tag) {
        show(transaction, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.app.TimePickerDialog(requireContext(), (view, h, m) -> {
            hour = h;
            minute = m;
            if (listener != null) listener.a(new RadialPickerLayout(requireContext()), h, m);
        }, hour, minute, is24Hour);
    }
}
