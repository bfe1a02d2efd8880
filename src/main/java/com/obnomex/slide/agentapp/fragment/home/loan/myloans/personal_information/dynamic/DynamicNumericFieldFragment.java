/*
 * Shows a single labelled numeric text field whose current text is kept in a NumericValue holder.
 * The setters for label, required, read-only and value must be called before the view is created,
 * because setupViews reads them in onViewCreated. Each text change replaces the holder with a new
 * one holding the text. The keyboard's Next action reports this fragment's tag to the
 * StringResultListener. validate checks only that a required field is not empty.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.forms.StringResultListener;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;

import pasca.common.lib.helper.ClearableEditText;

public class DynamicNumericFieldFragment extends SuperRootFragment {
    /**
     * Wraps the field's text; getValue returns the holder made by the latest edit.
     */
    public static class NumericValue {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    private View rootView;
    private ClearableEditText numericField;
    private TextView valueLabel;
    private StringResultListener personalInfo;

    private String currentValue;
    private NumericValue value;
    private boolean required = false;
    private boolean readOnly = false;
    private String labelText;

    public void setPersonalInfo(StringResultListener personalInfo) {
        this.personalInfo = personalInfo;
    }

    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public NumericValue getValue() {
        return value;
    }

    public void setValue(NumericValue value) {
        this.value = value;
    }

    private final int layoutId = R.layout.dynamicnumericfieldfragment_layout;

    public DynamicNumericFieldFragment() {
    }


    /**
     * Reads rootView, so it works only after onCreateView has inflated the layout.
     */
    public void initViews() {
        numericField = (ClearableEditText) rootView.findViewById(R.id.et);
        valueLabel = (TextView) rootView.findViewById(R.id.tv);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setupViews();
    }

    public void setupViews() {
        if (readOnly) {
            numericField.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.md_transparent, null));
        }
        if (!AppUtils.isEmpty(labelText)) {
            if (required) {
                // A required field shows its label with "*" appended; an empty label leaves the
                // layout's text unchanged.
                valueLabel.setText(AppUtils.safeString(labelText) + "*");
            } else {
                valueLabel.setText(AppUtils.safeString(labelText));
            }
        }


        if (readOnly)
            numericField.setEnabled(false);

        numericField
                .setOnTextListener(new ClearableEditText.OnTextListener() {
                    @Override
                    public void onTextChanged(String text) {
                        // A new holder is made on every change, so a holder given earlier to
                        // setValue does not see later edits; only getValue returns the current
                        // one.
                        value = new NumericValue();
                        value.setText(AppUtils.safeString(text));
                    }
                });


        numericField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Next is consumed here, so the keyboard does not move focus on its own; the host
                // receives this fragment's tag through onResult2 instead.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (personalInfo != null) {
                        personalInfo.onResult2(getTag());
                    }

                    return true;
                }
                return false;
            }
        });

        // Fills the field from the stored holder, or with empty text when none was set.
        if (value != null) {
            numericField.setText(AppUtils.safeString(value.getText()));
        } else {
            numericField.setText("");
        }
    }

    /**
     * A field that is not required always passes. A required one is passed to the library's
     * not-empty validator, and its result is returned.
     */
    public boolean validate() {
        if (required) {
            com.throrinstudio.android.common.libs.validator.Validate etUserIdV = new com.throrinstudio.android.common.libs.validator.Validate(numericField);
            etUserIdV.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

            com.throrinstudio.android.common.libs.validator.Form validator = new com.throrinstudio.android.common.libs.validator.Form();

            validator.addValidates(etUserIdV);

            if (validator.validate()) {
                return true;
            }

            return false;
        }

        return true;
    }

    public void requestFocusOnField() {
        numericField.requestFocus();
    }

    /**
     * Needs the view to exist, since numericField is null before onViewCreated. Only the enabled
     * state changes; the clear-button drawable chosen in setupViews stays.
     */
    public void setEditable(boolean editable) {
        this.readOnly = !editable;


        if (readOnly)
            numericField.setEnabled(false);
        else
            numericField.setEnabled(true);

    }

    public boolean isEditable() {
        return !this.readOnly;
    }
}
