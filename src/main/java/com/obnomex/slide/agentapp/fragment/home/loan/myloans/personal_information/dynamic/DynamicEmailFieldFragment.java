/*
 * Shows one e-mail question of a dynamic form, made of a label TextView and a ClearableEditText
 * whose text is mirrored into an EmailAnswer. The owner sets the label, the flags, the listener
 * and any earlier answer through the setters before the view exists, because onViewCreated reads
 * them once to fill the label, lock the field and prefill the text. After that, each text change
 * replaces the answer, and the keyboard Next action reports the fragment tag to the listener.
 * validate and requestInputFocus work on the field, so they need the view to have been created.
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
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.forms.StringResultListener;
import com.obnomex.slide.agentapp.helper.AppUtils;

import pasca.common.lib.helper.ClearableEditText;

public class DynamicEmailFieldFragment extends SuperRootFragment {

    private ClearableEditText et;
    private TextView tv;

    /**
     * Both flags are read only in initViews and onViewCreated, so changing them after the view is
     * built does not update it.
     */
    private boolean required = false,
            readOnly = false;

    private String label, value;
    /**
     * Rebuilt from the field on every text change; an answer set before the view is created
     * prefills the field.
     */
    private EmailAnswer answer;

    private final int layoutId = R.layout.dynamicemailfieldfragment_layout;
    private StringResultListener listener;
    private View rootView;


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

    public void setLabel(String label) {
        this.label = label;
    }

    public EmailAnswer getAnswer() {
        return answer;
    }

    public void setAnswer(EmailAnswer answer) {
        this.answer = answer;
    }

    /**
     * Needs rootView from onCreateView, so it runs from onViewCreated; in read-only mode the clear
     * button gets a transparent drawable so that it does not show.
     */
    public void initViews() {
        et = rootView.findViewById(R.id.et);

        if (readOnly) {
            et.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.md_transparent, null));
        }

        tv = rootView.findViewById(R.id.tv);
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

        if (!AppUtils.isEmpty(label)) {

            // A required field gets an asterisk, so the label "Email" shows as "Email*"; an empty
            // label leaves the TextView as laid out.
            if (required) {
                tv.setText(AppUtils.safeString(label) + "*");
            } else {
                tv.setText(AppUtils.safeString(label));
            }
        }

        if (readOnly) {
            et.setEnabled(false);
        }

        et.setOnTextListener(new ClearableEditText.OnTextListener() {
            @Override
            public void onTextChanged(String string) {

                // Each change makes a fresh EmailAnswer, so a reference taken earlier from
                // getAnswer keeps the older text.
                answer = new EmailAnswer();
                answer.setValue(string);
            }
        });

        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Next is consumed and passed on as the fragment tag so the listener can move on;
                // any other action returns false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {

                    if (listener != null) {
                        listener.onResult2(getTag());
                    }

                    return true;

                } else {
                    return false;
                }
            }
        });

        // Prefill from a stored answer, otherwise clear the field.
        if (answer != null) {
            et.setText(answer.getValue());
        } else {
            et.setText("");
        }
    }

    /**
     * Non-required fields always pass; required ones pass when the Form's NotEmptyValidator
     * accepts the field's text, so only presence is checked, not e-mail format.
     */
    public boolean validate() {
        if (required) {

            com.throrinstudio.android.common.libs.validator.Validate emailField =
                    new com.throrinstudio.android.common.libs.validator.Validate(et);
            emailField.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

            final com.throrinstudio.android.common.libs.validator.Form validator =
                    new com.throrinstudio.android.common.libs.validator.Form();
            validator.addValidates(emailField);
            if (validator.validate()) {
                return true;
            } else {
                return false;
            }

        } else {
            return true;
        }
    }

    /**
     * Uses et, so call only after onViewCreated.
     */
    public void requestInputFocus() {

        et.requestFocus();
    }

    /***
     * Answer entered in the e-mail field.
     */
    public static class EmailAnswer {
        private String text;

        public String getValue() {
            return text;
        }

        public void setValue(String text) {
            this.text = text;
        }
    }
}
