/* Stand-in for android-datepicker (net.simonvt.datepicker, a backport of the platform date picker; no registry
 * this build reaches serves it): the members the app calls, on top of the platform picker. */
package net.simonvt.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** The date picker dialog: getDatePicker() is its picker; its listener OnDateSetListener gets
 * onDateSet(picker, year, month, day) when the date is set (month from 0). */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker picker;
    private OnDateSetListener callBack;

    public DatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context);
        this.callBack = callBack;
        picker = new DatePicker(context);
        picker.init(year, monthOfYear, dayOfMonth, null);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.callBack = listener;
    }

    public DatePicker getDatePicker() {
        return picker;
    }

    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        picker.updateDate(year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && callBack != null) {
            picker.clearFocus();
            callBack.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        }
    }
}
