/*
 * Shows one dropdown field of a generated form and tracks its selection. The setters store the
 * label, hint, options, required and disabled state, and a stored selection, before the view
 * exists. onViewCreated binds the views, then setupDropDown applies that state: it builds a
 * filterable popup that opens on touch release and fills the field from the stored selection. The
 * selection is matched either against plain option text or against the code of JSON options.
 * Picking an item records its text and position in a SelectedValue and, one second later, tells
 * the listener this fragment's tag. isValid requires non-empty text only when the field is
 * required.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.forms.StringResultListener;
import com.obnomex.slide.agentapp.fragment.QuickScrollStringAdapter;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.view.AutocompletePopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;

public class DynamicDropDownFragment extends SuperRootFragment {
    /**
     * Receives onResult2 with this fragment's tag after a pick.
     */
    private StringResultListener listener;

    private boolean required = false;
    private boolean disabled = false;

    private ClearableAutoCompleteTextViewAsDropDown autoComplete;

    private String hint;
    /**
     * Set by setValue2 and returned by getValue; setupDropDown does not read it.
     */
    private String value;
    /**
     * Text of the item picked most recently in the popup.
     */
    private String selectedValue;
    private String label;
    private AutocompletePopup dropDownPopup;
    private TextView hintText;
    private QuickScrollStringAdapter dropDownAdapter;
    private ArrayList<String> options;
    private View rootView;

    /**
     * Selection state that the owning form reads back: the stored value applied during setup, or a
     * new object after each pick.
     */
    private SelectedValue selectedOption;
    
    private final int layoutId = R.layout.dynamicdropdownfragment_layout;

    public void setListener(StringResultListener listeners) {
        listener = listeners;
    }

    public String getValue() {
        return value;
    }

    public void setValue2(String values) {
        value = values;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setLabel(String labels) {
        label = labels;
    }

    public void setHint(String hints) {
        hint = hints;
    }

    public void setOptions(ArrayList<String> optionss) {
        options = optionss;
    }

    public SelectedValue getSelectedOption() {
        return selectedOption;
    }

    public void setSelectedOption(SelectedValue selectedOptions) {
        selectedOption = selectedOptions;
    }

    public void setDisabled(boolean disableds) {
        disabled = disableds;
    }

    public void initViews() {
        autoComplete = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.act);
        // Not focusable, so a tap reaches the touch listener below and no keyboard opens.
        autoComplete.setFocusable(false);

        hintText = (TextView) rootView.findViewById(R.id.tv);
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

        setupDropDown();
    }

    /**
     * Needs the views bound by initViews, which onViewCreated calls first. Setters such
     * as setDisabled take effect only if called before this runs.
     */
    public void setupDropDown() {
        // A disabled field hides its spinner arrow by swapping in a transparent drawable.
        if (disabled) {
            autoComplete.setImgSpinner(R.drawable.md_transparent);
        }

        if (!AppUtils.isEmpty(label)) {
            // A required field shows its formatted label followed by "*".
            if (required) {
                hintText.setHint(AppUtils.formatLabel(label) + "*");
            } else {
                hintText.setHint(AppUtils.formatLabel(label));
            }
        }

        // Without options there is no popup and no touch handler, so the field only shows text.
        if (options != null) {
            dropDownAdapter = new QuickScrollStringAdapter(getActivity(), options);
            dropDownAdapter.setFilterEnabled(true);
            // The popup starts from the field's current text and uses the same adapter for both of
            // its adapter arguments.
            dropDownPopup = new AutocompletePopup(getActivity(), hint, autoComplete.getText().toString(), 11002, autoComplete, dropDownAdapter, dropDownAdapter, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The disabled flag is checked again here because setEditable can change it
                    // after the popup was built.
                    if (disabled) {
                        return;
                    }

                    // The text comes from the adapter at the clicked position, and that position
                    // is stored with it.
                    selectedValue = dropDownAdapter.getItemAt(position);
                    autoComplete.setText(selectedValue);

                    selectedOption = new SelectedValue();
                    selectedOption.setValue3(selectedValue);
                    selectedOption.setPosition(position);

                    // Notify the listener after a short delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onResult2(getTag());
                            }
                        }
                    }, 1000);
                }
            });

            dropDownPopup.setActivity(getActivity());

            autoComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        if (disabled) {
                            return;
                        }
                    }
                }
            });

            autoComplete.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // The popup opens only on ACTION_UP and only when enabled; returning true for
                    // every event keeps the text view from handling touches itself.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (disabled) {
                            return true;
                        }
                        dropDownPopup.show();
                    }
                    return true;
                }
            });

            // Disabling at setup also disables the widget; setEditable(true) can enable it again
            // later.
            if (disabled) {
                autoComplete.setEnabled(false);
            }
        }

        if (selectedOption != null) {
            if (!AppUtils.isEmpty(selectedOption.getValue2())) {

                if (selectedOption.getJsonOptions() == null) {

                    // Plain options are matched ignoring case, but the field shows the stored
                    // value as it was stored, not in the option's casing; this branch needs
                    // options to be set.
                    Iterator<String> iterating = options.iterator();
                    while (iterating.hasNext()) {
                        String option = iterating.next();
                        if (option.equalsIgnoreCase(selectedOption.getValue2())) {
                            autoComplete.setText(selectedOption.getValue2());
                        }
                    }
                } else {
                    // Options carry a code; show the value whose code matches the stored one
                    List<DynamicOptionWithCodeBean> dynamicOption = new ArrayList<>();

                    // Each JSON entry is parsed by Gson into a code and value pair; an entry whose
                    // get throws JSONException is skipped.
                    for (int i = 0; i < selectedOption.getJsonOptions().length(); i++) {
                        try {
                            String s = selectedOption.getJsonOptions().get(i).toString();
                            DynamicOptionWithCodeBean option = new Gson().fromJson(s, DynamicOptionWithCodeBean.class);
                            dynamicOption.add(option);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (dynamicOption.size() > 0) {
                        for (DynamicOptionWithCodeBean option : dynamicOption) {
                            // Codes match exactly, with case. On a match the displayed value
                            // replaces the code, e.g. stored "A" with {"code":"A","value":"Alpha"}
                            // shows Alpha and stores Alpha.
                            if (option.getCode().equals(selectedOption.getValue2())) {
                                autoComplete.setText(option.getValue());
                                selectedOption.setValue3(option.getValue());
                            }
                        }
                    }
                }

                // If nothing matched, the field stays empty and the stored value is cleared to "".
                if (TextUtils.isEmpty(autoComplete.getText().toString())) {
                    selectedOption.setValue3("");
                }
            }
        }
    }

    /**
     * Only a required field is checked, and only for non-empty text; an optional field is always
     * valid.
     */
    public boolean isValid() {
        if (required) {
            com.throrinstudio.android.common.libs.validator.Validate vText = new com.throrinstudio.android.common.libs.validator.Validate(autoComplete);
            vText.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

            com.throrinstudio.android.common.libs.validator.Form formValidator = new com.throrinstudio.android.common.libs.validator.Form();
            formValidator.addValidates(vText);

            if (formValidator.validate()) {
                return true;
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Needs the views bound by initViews, or autoComplete is null.
     */
    public void setEditable(boolean editable) {
        disabled = !editable;

        if (disabled) {
            autoComplete.setEnabled(false);
        } else {
            autoComplete.setEnabled(true);
        }
    }

    public boolean isEditable() {
        return !disabled;
    }

    /**
     * Holds the selection text, its position and optional JSON options; jsonOptions has only a
     * getter here, so while it is null setupDropDown uses the plain options path.
     */
    public static class SelectedValue {
        private String value = null;
        private int position = 0;
        private JSONArray jsonOptions;

        public String getValue2() {
            return value;
        }

        public void setValue3(String values) {
            value = values;
        }

        public void setPosition(int positions) {
            position = positions;
        }

        public JSONArray getJsonOptions() {
            return jsonOptions;
        }
    }

    /**
     * Shape that Gson fills from each JSON option: a "code" key and a "value" key.
     */
    public class DynamicOptionWithCodeBean implements Serializable {
        private String code;
        private String value;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
