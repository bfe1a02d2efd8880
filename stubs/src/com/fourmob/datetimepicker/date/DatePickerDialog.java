/* Stand-in for the date and time pickers of com.github.flavienlaurent.datetimepicker (packages com.fourmob
 * and com.sleepbot): the served AAR is built on the old support library, which this androidx build has not,
 * and the app calls members of a changed version of it; so this carries the members the app calls. */
package com.fourmob.datetimepicker.date;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/** A date picker dialog: newInstance(listener, year, month, day, vibrate), setDateRange(min y/m/d, max y/m/d)
 * bounds the choice, show(manager, tag) shows it; setVibrate(on) sets vibration. */
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;
    private int year, month, day;
    private int minYear = 1900, maxYear = 2100;
    private Calendar minDate, maxDate;
    private boolean vibrate;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day, boolean vibrate) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = month;
        dialog.day = day;
        dialog.vibrate = vibrate;
        return dialog;
    }

    public void setYearRange(int minYear, int maxYear) {
        this.minYear = minYear;
        this.maxYear = maxYear;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setDateRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        minDate = Calendar.getInstance();
        minDate.set(minYear, minMonth, minDay, 0, 0, 0);
        maxDate = Calendar.getInstance();
        maxDate.set(maxYear, maxMonth, maxDay, 23, 59, 59);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(requireContext(),
                (view, y, m, d) -> {
                    year = y; month = m; day = d;
                    if (listener != null) listener.onDateSet(DatePickerDialog.this, y, m, d);
                }, year, month, day);
        Calendar min = minDate;
        if (min == null) { min = Calendar.getInstance(); min.set(minYear, 0, 1, 0, 0, 0); }
        Calendar max = maxDate;
        if (max == null) { max = Calendar.getInstance(); max.set(maxYear, 11, 31, 23, 59, 59); }
        dialog.getDatePicker().setMinDate(min.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        return dialog;
    }
}
