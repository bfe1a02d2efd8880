/*
 * Shows a time picker that starts at a preset hour and minute, using the current time for any
 * value left unset, and passes the chosen time to a registered listener. The setters must be
 * called before the dialog is created to have any effect.
 */
package com.obnomex.slide.agentapp.helper;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    /**
     * -1 marks a value as unset; real values are hour 0 to 23 and minute 0 to 59.
     */
    private int hour = -1, minute = -1;

    private TimeSetListener listener;

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setListener(TimeSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Calendar c = Calendar.getInstance();
        // An unset value is replaced by the current time and written back to the field.
        if (hour == -1) {
            hour = c.get(Calendar.HOUR_OF_DAY);
        }
        if (minute == -1) {
            minute = c.get(Calendar.MINUTE);
        }

        // Create a new instance of TimePickerDialog and return it
        final TimePickerDialog dialog = new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
        dialog.setTitle("");
        return dialog;

    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        // With no listener set, the chosen time is ignored.
        if (listener != null) {
            listener.onTimeSelected(timePicker, hour, minute);
        }
    }

    public interface TimeSetListener {
        void onTimeSelected(TimePicker timePicker, int hour, int minute);
    }
}
