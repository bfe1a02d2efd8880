/*
 * A single-line text form field with a label, built the same way as the other dynamic fields.
 * Setters configure the label, required, disabled and initial value before the view is created.
 * onViewCreated calls initViews to find the views, then setupViews to label, wire and fill them.
 * setEditable and isEditable change and report the disabled state after creation.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic;

import android.os.Bundle;
import android.text.InputType;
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

public class DynamicTextFieldFragment extends SuperRootFragment {

    /**
     * Holds the formatted text; getValue returns it to the caller and returns null until text is
     * set or typed.
     */
    public static class TextFieldValue {

        private String value;

        public String getValue(){
            return value;
        }

        public void setValue(String value){
            this.value = value;
        }
    }

    private ClearableEditText inputField;
    private TextView labelView;
    private boolean required = false;
    private String label,hint;
    /**
     * Replaced by a new object on every text change, so a reference the caller kept earlier does
     * not see later edits.
     */
    private TextFieldValue value;
    private View rootView;
    private final int layoutId = R.layout.dynamictextfieldfragment_layout;
    private StringResultListener listener;
    private boolean disabled = false;

    public void setListener(StringResultListener listener){
        this.listener = listener;
    }

    public String getHint(){
        return hint;
    }
    public void setHint(String hint){
        this.hint = hint;
    }

    public void setRequired(boolean required){
        this.required = required;
    }
    public void setLabel(String label){
        this.label = label;
    }
    public TextFieldValue getValue(){
        return value;
    }
    public void setValue(TextFieldValue value){
        this.value = value;
    }
    public void setDisabled(boolean disabled){
        this.disabled = disabled;
    }
    public void initViews(){
        inputField = rootView.findViewById(R.id.et);
        // A plain text input with sentence capitalization, so the keyboard starts each sentence
        // with a capital letter.
        inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        labelView = rootView.findViewById(R.id.tv);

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
        setupViews();
    }

    /**
     * Must run after initViews, because it uses inputField and labelView.
     */
    public void setupViews(){

        if(disabled  ){
            // A disabled field gets a transparent clear-button image, so no clear icon shows.
            inputField.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.md_transparent, null));
        }

        // The label is set only when it is non-empty; a required label "Name" shows as "Name*".
        if(!AppUtils.isEmpty(label)){

            if(required)
                labelView.setText(label+"*");
            else
                labelView.setText(label);

        }

        inputField.setOnTextListener(new ClearableEditText.OnTextListener() {
            @Override
            public void onTextChanged(String s) {

                // The stored value is always the formatted form of the text.
                s = AppUtils.formatText(s);

                value = new TextFieldValue();
                value.setValue(s);
            }
        });
        inputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus leaves, the shown text is replaced by its formatted form; the empty
                // catch ignores any failure.
                if(!hasFocus){

                    try {

                        String s = inputField.getText().toString();
                        s = AppUtils.formatText(s);
                        inputField.setText(s);

                    }catch (Exception e){}
                }
            }
        });
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Next action is handed to the listener with this fragment's tag and consumed;
                // any other action returns false.
                if(actionId== EditorInfo.IME_ACTION_NEXT){

                    if(listener!=null)
                        listener.onResult2(getTag());
                    return true;
                }
                return false;
            }
        });


        // A value set before view creation is shown formatted; otherwise the field starts empty.
        if(value!=null)
            inputField.setText(AppUtils.formatText(value.getValue()) );
        else
            inputField.setText( "");

        if(disabled  ){
            inputField.setEnabled(false);
        }
    }

    /**
     * Required fields pass only when the input is not empty; fields that are not required always
     * pass. inputField must already be set by initViews.
     */
    public boolean validate(){
        if(required){

            //do form validation
            com.throrinstudio.android.common.libs.validator.Validate fv1 = new com.throrinstudio.android.common.libs.validator.Validate(inputField);
            fv1.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

            com.throrinstudio.android.common.libs.validator.Form fv = new com.throrinstudio.android.common.libs.validator.Form();
            fv.addValidates(fv1);
            boolean valid = fv.validate();

            if(!valid){
                return false;
            }

            return true;
        }else
            return true;
    }
    public void focusInput(){
        inputField.requestFocus();
    }
    /**
     * Can be called after the view exists, because inputField must be set. It updates disabled so
     * isEditable agrees, but it changes only the enabled state and leaves the clear-button image
     * from setupViews as it is.
     */
    public void setEditable(boolean editable){
        disabled = !editable;
        if(disabled)
            inputField.setEnabled(false);
        else
            inputField.setEnabled(true);
    }
    public boolean isEditable(){
        return !disabled;
    }


}
