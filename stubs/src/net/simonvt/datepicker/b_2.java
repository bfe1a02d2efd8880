/* Stand-in for android-datepicker (net.simonvt.datepicker, a backport of the platform date picker; no registry
 * this build reaches serves it): the members the app calls, on top of the platform picker. */
package net.simonvt.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** The date picker dialog under the shrunk names the app calls: a() is its picker; its listener a_2 gets
 * a(picker, year, month, day) when the date is set (month from 0). */
public class b_2 extends AlertDialog implements DialogInterface.OnClickListener {

    public interface a_2 {
        void a(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker picker;
    private a_2 callBack;

    public b_2(Context context, a_2 callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context);
        this.callBack = callBack;
        picker = new DatePicker(context);
        picker.init(year, monthOfYear, dayOfMonth, null);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    void setCallBack(a_2 callBack) {
        this.callBack = callBack;
    }

    public DatePicker a() {
        return picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && callBack != null) {
            picker.clearFocus();
            callBack.a(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        }
    }
}
