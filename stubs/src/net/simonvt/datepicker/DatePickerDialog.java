/* Stand-in for android-datepicker (net.simonvt.datepicker, a backport of the platform date picker; no registry
 * this build reaches serves it): the members the app calls, on top of the platform picker. */
package net.simonvt.datepicker;

import android.content.Context;

/** The date picker dialog under its own names. */
public class DatePickerDialog extends b_2 {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    public DatePickerDialog(Context context, final OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, null, year, monthOfYear, dayOfMonth);
        setOnDateSetListener(callBack);
    }

    public void setOnDateSetListener(final OnDateSetListener listener) {
        setCallBack(listener == null ? null : (view, y, m, d) -> listener.onDateSet(view, y, m, d));
    }

    public DatePicker getDatePicker() {
        return a();
    }

    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        a().updateDate(year, monthOfYear, dayOfMonth);
    }
}
