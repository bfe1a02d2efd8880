/*
 * A multi-line text form field with a label. The caller sets the label, required, disabled and any
 * initial value before the view is created. onViewCreated finds the views, shows the label (with
 * "*" when required), attaches listeners and fills the text. The listeners keep value in sync with
 * formatted text, reformat the text when focus leaves and report the keyboard's Next action to the
 * listener. validate applies a not-empty rule only for required fields.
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
import pasca.common.lib.helper.CustomClearableEditTextTwo;

public class DynamicTextAreaFragment extends SuperRootFragment {

    /**
     * Holds the formatted text; getValue returns it to the caller and returns null until text is
     * set or typed.
     */
    public static class TextAreaValue {

        private String value;

        public String getValue(){
            return value;
        }

        public void setValue(String value){
            this.value = value;
        }
    }

    private CustomClearableEditTextTwo textArea;

    private TextView labelView;
    private boolean required = false;
    private String label,hint;
    /**
     * Replaced by a new object on every text change, so a reference the caller kept earlier does
     * not see later edits.
     */
    private TextAreaValue value;
    private View rootView;
    private final int layoutId = R.layout.dynamictextareafieldfragment_layout;
    private StringResultListener listener;
    private boolean disabled = false;

    public void setListener(StringResultListener listener){
        this.listener = listener;
    }

    public void setHint(String hint){
        this.hint = hint;
    }
    public String getHint(){
        return hint;
    }
    public void setRequired(boolean required){
        this.required = required;
    }
    public void setLabel(String label){
        this.label = label;
    }
    public void setValue(TextAreaValue value){
        this.value = value;
    }
    public TextAreaValue getValue(){
        return value;
    }
    public void setDisabled(boolean disabled){
        this.disabled = disabled;
    }
    public void initViews(){
        textArea = rootView.findViewById(R.id.et);
        if(disabled){
            // A disabled field gets a transparent clear-button image, so no clear icon shows.
            textArea.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.md_transparent, null));
        }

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


        // The label is set only when it is non-empty; for example, a required label "Address"
        // shows as "Address*".
        if(!AppUtils.isEmpty(label )){

            if(required)
                labelView.setText(label+"*");
            else
                labelView.setText(label);

        }

        textArea.setOnTextListener(new ClearableEditText.OnTextListener() {
            @Override
            public void onTextChanged(String s) {

                // The stored value is always the formatted form of the text, not the raw
                // keystrokes.
                s = AppUtils.formatText(s);

                value = new TextAreaValue();
                value.setValue(s);
            }
        });
        textArea.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Next action is handed to the listener with this fragment's tag and consumed
                // by returning true; any other action returns false.
                if(actionId== EditorInfo.IME_ACTION_NEXT){

                    if(listener!=null)
                        listener.onResult2(getTag());
                    return true;
                }
                return false;
            }
        });

        textArea.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus leaves, the shown text is replaced by its formatted form, and the
                // empty catch ignores any failure.
                if(!hasFocus){

                    try {

                        String s = textArea.getText().toString();
                        s = AppUtils.formatText(s);
                        textArea.setText(s);

                    }catch (Exception e){}
                }
            }
        });

        // A value set before view creation is shown formatted; otherwise the field starts empty.
        if(value!=null )
            textArea.setText(AppUtils.formatText(value.getValue()));
        else
            textArea.setText("");

        if(disabled  ){
            textArea.setEnabled(false);
        }
    }

    /**
     * Required fields pass only when the text area is not empty; fields that are not required
     * always pass. textArea must already be set by initViews.
     */
    public boolean validate(){
        if(required){

            //do form validation
            com.throrinstudio.android.common.libs.validator.Validate fv1 = new com.throrinstudio.android.common.libs.validator.Validate(textArea);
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
        textArea.requestFocus();
    }
}
