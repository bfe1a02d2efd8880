/*
 * Shows a label and a row of radio buttons, one per option string, inside a FlowLayout, and
 * records the checked option's text in an OptionValue. The buttons share no RadioGroup, so
 * checkListener unchecks the others whenever one is checked. Label, options, required, read-only
 * and the prior selection must be set before the view is created, because setupViews reads them in
 * onViewCreated and rebuilds the buttons. validate accepts a required field only when some button
 * is checked, and shows a message otherwise.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.forms.StringResultListener;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

public class DynamicOptionFragment extends SuperRootFragment {
    public static class OptionValue {

        public String getSelectedOption() {
            return selectedOption;
        }

        public void setSelectedOption(String selectedOption) {
            this.selectedOption = selectedOption;
        }

        private String selectedOption;
    }
    private View rootView;
    private FlowLayout optionsLayout;
    private TextView titleLabel;
    private StringResultListener personalInfo;
    private String currentValue;
    private ArrayList<String> options;
    private OptionValue selected;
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

    public void setOptions(ArrayList<String> options) {
        this.options = options;
    }

    public void setSelected(OptionValue selected) {
        this.selected = selected;
    }

    public OptionValue getSelected() {
        return selected;
    }

    private final int layoutId = R.layout.dynamicoptionfragment_layout;

    public DynamicOptionFragment() {
    }


    public void initViews() {
        titleLabel = (TextView) rootView.findViewById(R.id.tvOptName);
        optionsLayout = (FlowLayout) rootView.findViewById(R.id.flowLayout);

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

    // Keeps a single option checked, since the buttons are not in a RadioGroup
    CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // In read-only mode checks are ignored, so checking the saved option in setupViews
            // leaves selected untouched.
            if (readOnly) {
                return;
            }
            // Unchecking never clears selected; it only changes when some button is checked.
            if (isChecked) {
                try {
                    if(selected==null){
                        selected = new OptionValue();
                    }
                    // The button's own text is stored, so restoring "yes" against an option "Yes"
                    // in editable mode rewrites the selection as "Yes".
                    selected.setSelectedOption(buttonView.getText().toString());
                    // Each setChecked(false) here calls this listener again with isChecked false,
                    // which returns without doing anything. The text match ignores case, so
                    // checking "Yes" leaves an option "yes" checked too.
                    for (int i = 0; i < optionsLayout.getChildCount(); i++) {
                        if(optionsLayout.getChildAt(i) instanceof RadioButton) {
                            // The case of the RadioButton
                            if (!buttonView.getText().toString().equalsIgnoreCase(((RadioButton) optionsLayout.getChildAt(i)).getText().toString())) {
                                ((RadioButton) optionsLayout.getChildAt(i)).setChecked(false);
                            }
                        }
                    }
                }catch (Exception e) {
                }
            }

        }
    };

    public void setupViews() {
        if (!AppUtils.isEmpty(labelText)) {

            if (required) {
                titleLabel.setText(AppUtils.safeString(labelText) + "*");
            } else {
                titleLabel.setText(AppUtils.safeString(labelText));
            }
        }

        // With a null or empty options list the layout's existing children are kept as they are.
        if(options!=null && options.size() > 0) {
            // Clearing first keeps a repeat call of setupViews from adding the buttons a second
            // time.
            optionsLayout.removeAllViews();
            for (String option : options) {
                RadioButton radioButton = new RadioButton(getActivity());
                radioButton.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                radioButton.setText(option);
                radioButton.setOnCheckedChangeListener(checkListener);
                if(readOnly){
                    radioButton.setEnabled(false);
                }
                optionsLayout.addView(radioButton);
            }
        }

        // Checks every button whose text matches the saved option, ignoring case. A null saved
        // text throws inside the loop and is caught, so no button is checked.
        if (selected != null) {
          try {
              for (int i = 0; i < optionsLayout.getChildCount(); i++) {
                  if (optionsLayout.getChildAt(i) instanceof RadioButton) {
                      // The case of the RadioButton
                      if (selected.getSelectedOption().equalsIgnoreCase(((RadioButton) optionsLayout.getChildAt(i)).getText().toString())) {
                          ((RadioButton) optionsLayout.getChildAt(i)).setChecked(true);
                          if (readOnly) {
                              ((RadioButton) optionsLayout.getChildAt(i)).setEnabled(false);
                          }
                      }
                  }
              }
          }catch (Exception e){
          }
        }
    }

    public boolean validate() {
        if (required) {

            try {
                for (int i = 0; i < optionsLayout.getChildCount(); i++) {
                    // Every child is cast to RadioButton. A child of another type throws, and the
                    // catch shows the message only when the label is not empty, while the normal
                    // path always shows it. With no children at all, a required field fails.
                    if (((RadioButton) optionsLayout.getChildAt(i)).isChecked()) {
                        return true;
                    }
                }
                AppUtils.showMessage(getActivity(), labelText + " " + getString(R.string.is_required));
                return false;
            }catch(Exception e){
                if (!AppUtils.isEmpty(labelText)) {
                    AppUtils.showMessage(getActivity(), labelText + " " + getString(R.string.is_required));
                }
                return false;
            }
        }

        return true;
    }

    public void requestFocusOnField() {
        // Focus goes to the title label, not to any button.
        titleLabel.requestFocus();
    }

    /**
     * The title label and the radio buttons follow the new state, and checkListener follows the
     * new readOnly value.
     */
    public void setEditable(boolean editable) {
        this.readOnly = !editable;


        if (readOnly)
            titleLabel.setEnabled(false);
        else
            titleLabel.setEnabled(true);

        // Each button's enabled state follows the argument, and children that are not radio
        // buttons are left unchanged; this requires the view to be created.
        for (int i = 0; i < optionsLayout.getChildCount(); i++) {
            if (optionsLayout.getChildAt(i) instanceof RadioButton) {
                optionsLayout.getChildAt(i).setEnabled(editable);
            }
        }

    }

    public boolean isEditable() {
        return !this.readOnly;
    }
}
