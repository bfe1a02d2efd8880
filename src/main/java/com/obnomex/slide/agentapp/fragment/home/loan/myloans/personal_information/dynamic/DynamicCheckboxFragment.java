/*
 * Shows a titled group of checkboxes, one per option string, in a flow layout, and keeps the
 * checked labels in a SelectedValues holder. Options, title, required, readOnly and a starting
 * holder are set before the view is created. onViewCreated builds the boxes and then checks those
 * whose text matches a held value, ignoring case. getSelectedList reads the checked state directly
 * from the views, and validate requires at least one checked box when the field is required,
 * showing a message otherwise.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.forms.StringResultListener;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

public class DynamicCheckboxFragment extends SuperRootFragment {

    /**
     * Fixed in the constructor to the layout that onCreateView inflates.
     */
    private final int layoutId;
    private TextView label;

    private ArrayList<String> options;
    private FlowLayout checkboxContainer;
    private boolean required, readOnly;
    private String title;

    private SelectedValues selectedHolder;

    private View rootView;
    private StringResultListener valueListener;
    private String tag;

    public void setValueListener(StringResultListener valueListener) {
        this.valueListener = valueListener;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getFieldTag() {
        return tag;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }



    /**
     * The title is used for the label and in the message validate shows.
     */
    public void setTitle5(String title) {
        this.title = title;
    }



    /**
     * Read once in onViewCreated; changing it later does not add or remove boxes.
     */
    public void setOptions(ArrayList<String> options) {
        this.options = options;
    }


    /**
     * Returns the holder of the checked values: as set through setSelectedHolder until a box changes.
     */
    public SelectedValues getSelectedHolder() {
        return selectedHolder;
    }

    public void setSelectedHolder(SelectedValues selectedHolder) {
        this.selectedHolder = selectedHolder;
    }

    public DynamicCheckboxFragment() {
        layoutId = R.layout.dynamiccheckboxfragment_layout;

    }

    public void initViews() {
        checkboxContainer = (FlowLayout) rootView.findViewById(R.id.flowLayout);
        label = (TextView) rootView.findViewById(R.id.tv);
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(layoutId, parent, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        initViews();

        if (!AppUtils.isEmpty(title)) {
            if (required) {
                label.setText(AppUtils.formatLabel(title) + "*");
            } else {
                label.setText(AppUtils.formatLabel(title));
            }

        }

        // A null or empty list builds no boxes, and a required field then never validates.
        if (options != null) {
            if (options.size() > 0) {
                for (String opt : options) {
                    CheckBox checkbox = new CheckBox(getActivity());
                    LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    checkbox.setLayoutParams(lparam);
                    checkbox.setText(opt);
                    // Each tick replaces the holder with the boxes checked now, so saves and submits carry it.
                    checkbox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                            selectedHolder = new SelectedValues();
                            selectedHolder.setSelected(getSelectedList());
                        }
                    });

                    // Read-only boxes are disabled, so the user cannot change them.
                    if (readOnly) {
                        checkbox.setEnabled(false);
                    }

                    checkboxContainer.addView(checkbox);
                }
            }
        }

        // Restoring starts by unchecking every box; new boxes are already unchecked, so this fires
        // no listener.
        if (selectedHolder != null) {

            try {

                for (int i = 0; i < checkboxContainer.getChildCount(); i++) {
                    ((CheckBox) checkboxContainer.getChildAt(i)).setChecked(false);
                }

                // Checking a box fires its listener, which replaces selectedHolder with the boxes
                // checked so far, while this loop keeps walking the old holder's list it already
                // fetched. Afterwards the holder has the box texts in layout order and in their
                // own case: a held "yes" against a box "Yes" becomes "Yes". A null held list
                // throws, and the catch logs it.
                for (String str : selectedHolder.getSelected()) {
                    for (int i = 0; i < checkboxContainer.getChildCount(); i++) {


                        if (str.equalsIgnoreCase(((CheckBox) checkboxContainer.getChildAt(i)).getText().toString())) {
                            ((CheckBox) checkboxContainer.getChildAt(i)).setChecked(true);

                            if (readOnly) {
                                ((CheckBox) checkboxContainer.getChildAt(i)).setEnabled(false);
                            }

                        }

                    }
                }
            } catch (Exception e) {
                AppUtils.logException(getActivity(), "DynamicCheckboxFragment.onViewCreated", e);
            }
        }
    }

    /**
     * Builds the list from view state in layout order and casts every child to CheckBox; any
     * failure, such as a call before the view exists, is logged and returns null instead of a
     * list.
     */
    public ArrayList<String> getSelectedList() {
        ArrayList<String> selectedList = new ArrayList<>();

        try {
            for (int i = 0; i < checkboxContainer.getChildCount(); i++) {
                if (((CheckBox) checkboxContainer.getChildAt(i)).isChecked()) {
                    selectedList.add(((CheckBox) checkboxContainer.getChildAt(i)).getText().toString());
                }
            }
        } catch (Exception e) {
            AppUtils.logException(getActivity(), "DynamicCheckboxFragment.getSelectedList", e);
            selectedList = null;
        }

        return selectedList;
    }

    /**
     * Passes when the field is optional or any box is checked. Otherwise it shows the title plus
     * the is_required string and returns false; after an exception the message appears only if a
     * title is set.
     */
    public boolean validate() {
        if (required) {
            boolean isFound = false;

            try {
                for (int i = 0; i < checkboxContainer.getChildCount(); i++) {
                    if (((CheckBox) checkboxContainer.getChildAt(i)).isChecked()) {
                        isFound = true;
                        break;
                    }
                }

                if (isFound) {
                    return true;
                } else {

                    AppUtils.showMessage(getActivity(), title + " " + getString(R.string.is_required));
                    return false;
                }
            } catch (Exception e) {
                AppUtils.logException(getActivity(), "DynamicCheckboxFragment.validateThisField", e);

                if (!AppUtils.isEmpty(title)) {
                    AppUtils.showMessage(getActivity(), title + " " + getString(R.string.is_required));
                }


                return false;
            }

        } else {
            return true;
        }
    }

    /**
     * Focus goes to the title label.
     */
    public void requestFocusOnField() {
        label.requestFocus();
    }


    /**
     * Holds the checked labels; getSelected returns null until a list has been set.
     */
    public static class SelectedValues {
        private ArrayList<String> selected;

        public ArrayList<String> getSelected() {
            return selected;
        }

        public void setSelected(ArrayList<String> selected) {
            this.selected = selected;
        }
    }
}
