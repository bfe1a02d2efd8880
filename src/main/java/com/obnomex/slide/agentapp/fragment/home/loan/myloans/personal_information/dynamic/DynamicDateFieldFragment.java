/*
 * Shows a labelled date field that cannot be typed into; it opens a date picker dialog and stores
 * the chosen date, as "dd MMM yyyy" text, in a DateSelection read through getSelection. populate
 * sets the label, builds the dialog starting at the current date and routes all touches through
 * handleTouch. It then fills the starting text: a saved selection first, then the borrower's date
 * of birth, else empty. Only a pick in the dialog creates a selection; clearing sets it back to
 * null. validate checks only that the text is non-empty.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.forms.StringResultListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.loan.myloan.businessplanlisting.Borrower;

import java.util.Calendar;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePickerDialog;

import org.joda.time.DateTime;

import pasca.common.lib.helper.ClearableEditText;

public class DynamicDateFieldFragment extends SuperRootFragment {
    /**
     * Read only once, when the dialog is built, to start it at today's date.
     */
    final Calendar calendar = Calendar.getInstance();
    private String value;


    private StringResultListener listener;
    private String labelKey;
    private boolean required = false;
    private boolean readOnly = false;
    private TextView labelView;
    private ClearableEditText dateField;
    private DatePickerDialog datePicker;

    /**
     * Replaced by a new object on each dialog pick and set to null on clear; text loaded from the
     * borrower does not create one.
     */
    private DateSelection selection;

    private Borrower borrower;

    public static class DateSelection{
        private String value = null;

        public DateSelection() {}

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
    public void setListener(StringResultListener listener) {
        this.listener = listener;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }


    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /** The field's attribute code: the label is drawn from it and callers match fields by it. */
    public String getLabelKey() {
        return labelKey;
    }

    public void setLabelKey(String labelKey) {
        this.labelKey = labelKey;
    }

    public void setBorrower(Borrower borrower) {
        this.borrower = borrower;
    }

    public DateSelection getSelection() {
        return selection;
    }

    public void setSelection(DateSelection selection) {
        this.selection = selection;
    }

    /**
     * Making the field unfocusable keeps typing out of it, so its text changes only through the
     * dialog, clearing or populate.
     */
    public void initViews() {
        dateField = rootView.findViewById(R.id.et);
        dateField.setFocusable(false);
        focusDummy = rootView.findViewById(R.id.LLDummyFocusView);
        labelView = rootView.findViewById(R.id.tv);
    }

    private LinearLayout focusDummy;
    private View rootView;
    private final int layoutId = R.layout.dynamicdatefieldfragment_layout;;

    public DynamicDateFieldFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        populate();
    }

    /**
     * Needs initViews first. The read-only check that hides the clear icon runs only here;
     * setEditable later changes just the enabled state.
     */
    public void populate() {

        if(readOnly) {
            dateField.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.md_transparent, null));
        }
        //set label
        if (!AppUtils.isEmpty(labelKey)) {
            if (required)
                labelView.setText(AppUtils.formatLabel(labelKey) + "*");
            else
                labelView.setText(AppUtils.formatLabel(labelKey));
        }

        datePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                // The picker passes a zero-based month, hence i1 + 1; January arrives as 0 and
                // becomes month 1. Month is set before day, so the day is checked against the
                // chosen month, and the time of day taken from now is dropped by the display
                // pattern.
                DateTime currentDate = DateTime.now().withYear(i).withMonthOfYear(i1 + 1).withDayOfMonth(i2);
                dateField.setText(i + "-" + AppUtils.padZero(String.valueOf(i1 + 1)) + "-" + AppUtils.padZero(String.valueOf(i2)) + " ");
                dateField.setText(currentDate.toString("dd MMM yyyy"));
                // A fresh selection replaces any earlier one and holds the same text shown in the
                // field.
                selection = new DateSelection();
                selection.setValue(currentDate.toString("dd MMM yyyy"));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Every touch goes through handleTouch and is consumed, so the field's default touch
        // handling does not run.
        this.dateField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                handleTouch(event);
                return true;
            }
        });

        // Clearing empties the text and drops the selection.
        this.dateField.setOnClearListener(new ClearableEditText.OnClearListener() {
            @Override
            public void onClear() {
                if (readOnly)
                    return;
                dateField.setText("");
                selection = null;
            }
        });
        // Read-only disables the field here, in addition to the early return in handleTouch.
        if (readOnly)
            dateField.setEnabled(false);

        // The order is an existing selection, then the borrower's date of birth converted from
        // yyyy-MM-dd, then empty text. Any exception while reading or converting the date of birth
        // leaves the field empty.
        if (selection != null) {
            dateField.setText(selection.getValue());
        } else if (borrower != null) {
            try {
                String dob = borrower.getUser().getDob();
                dateField.setText(AppUtils.reformatDate(dob, "yyyy-MM-dd", "dd MMM yyyy"));
            } catch (Exception e) {
                dateField.setText("");
            }
        } else {
            dateField.setText("");
        }

    }


    /**
     * A read-only field consumes the touch and does nothing. A touch on the clear area empties the
     * text and drops the selection. On ACTION_UP the dialog is first moved to the field's
     * date, with the month made zero-based again. If parsing fails, the dialog keeps its last
     * date.
     */
    public boolean handleTouch(MotionEvent motionEvent) {
        if (readOnly)
            return true;
        if (dateField.isClearIconTouched(rootView, motionEvent)) {
            dateField.setText("");
            selection = null;
            return true;
        }
        // Focus moves to the root view before the dialog step.
        rootView.requestFocus();
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            try {
                DateTime d = AppUtils.parseDateTime(dateField.getText().toString(), "dd MMM yyyy");
                datePicker.getDatePicker().updateDate(d.getYear(), d.getMonthOfYear() - 1, d.getDayOfMonth());
            } catch (Exception e) {
            }
            datePicker.show();
        }
        // Every other touch, not only ACTION_UP, is then passed to the field's own handleTouch
        // along with the root view.
        dateField.handleTouch(rootView, motionEvent);
        return true;
    }
    /**
     * When required, passes only if the date text is non-empty; optional fields always pass.
     */
    public boolean validate() {
        if (required) {
            com.throrinstudio.android.common.libs.validator.Validate f = new com.throrinstudio.android.common.libs.validator.Validate(dateField);
            f.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

            com.throrinstudio.android.common.libs.validator.Form form = new com.throrinstudio.android.common.libs.validator.Form();
            form.addValidates(f);
            if (form.validate()) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    public void requestFieldFocus() {
        dateField.requestFocus();
    }

    /**
     * Unlike populate, this updates the enabled state at once in both directions; the clear icon
     * chosen in populate stays as it was.
     */
    public void setEditable(boolean edit) {
        readOnly = !edit;
        if (readOnly)
            dateField.setEnabled(false);
        else {
            dateField.setEnabled(true);
        }
    }

    public boolean isEditable() {
        return !readOnly;
    }
}
