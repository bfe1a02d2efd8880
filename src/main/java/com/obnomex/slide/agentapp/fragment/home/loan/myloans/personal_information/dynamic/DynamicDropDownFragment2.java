/*
 * Shows a labelled drop-down that picks one string from items through a searchable
 * AutocompletePopup, keeping the pick in a DropDownSelection. All setup runs once in
 * onViewCreated, so items, labelKey, searchHint, readOnly and selection must be set before the
 * view is created. A pick fills the field, records value and index, and posts a sticky country
 * event to EventBus built from countryList and the picked text. One second later it passes this
 * fragment's tag to the listener. A stored selection is shown only when it equals an item,
 * ignoring case.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.QuickScrollStringAdapter;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.forms.StringResultListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.view.AutocompletePopup;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;

public class DynamicDropDownFragment2 extends SuperRootFragment {

    private TextView labelView;
    private ClearableAutoCompleteTextViewAsDropDown dropDown;

    private AutocompletePopup autoCompleteHelper;
    private QuickScrollStringAdapter itemAdapter;

    /**
     * Text of the last item picked from the popup.
     */
    private String selectedText;

    private CountryList countryList;
    private StringResultListener listener;
    private String value;

    private boolean required = false;
    private String labelKey;
    private String searchHint;
    /**
     * Replaced by a new object on each pick; when set from outside, it restores the shown text,
     * provided the value matches an item.
     */
    private DropDownSelection selection;
    private ArrayList<String> items;
    private boolean readOnly = false;
    public static class DropDownSelection{
        private String value = null;
        private int index = 0;

        public DropDownSelection() {}

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    public void setCountryList(CountryList countryList) {
        this.countryList = countryList;
    }

    public void setListener(StringResultListener listener) {
        this.listener = listener;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setLabelKey(String labelKey) {
        this.labelKey = labelKey;
    }

    public void setSearchHint(String searchHint) {
        this.searchHint = searchHint;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    public DropDownSelection getSelection() {
        return selection;
    }

    public void setSelection(DropDownSelection selection) {
        this.selection = selection;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * The drop-down is made unfocusable, so text is never typed into it; it changes only through
     * the popup or a restored selection.
     */
    public void initViews() {
        dropDown = rootView.findViewById(R.id.act);
        dropDown.setFocusable(false);
        if (readOnly) dropDown.setImgSpinner(R.drawable.md_transparent);
        labelView = rootView.findViewById(R.id.tv);
    }

    private View rootView;
    private final int layoutId = R.layout.dynamicdropdownfragment_layout;;

    public DynamicDropDownFragment2() {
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
        //set label
        if (!AppUtils.isEmpty(labelKey)) {
            // The label's hint, not its text, carries the formatted key, with a trailing asterisk
            // when required.
            if (required)
                labelView.setHint(AppUtils.formatLabel(labelKey) + "*");
            else
                labelView.setHint(AppUtils.formatLabel(labelKey));
        }

        // Without items, no adapter, popup or touch listener is created and the read-only
        // disabling below is skipped.
        if (items != null) {
            this.itemAdapter = new QuickScrollStringAdapter(getActivity(), items);
            this.itemAdapter.setFilterEnabled(true);
            autoCompleteHelper = new AutocompletePopup(getActivity(), searchHint, dropDown.getText().toString(), 11002, dropDown, itemAdapter, itemAdapter, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    if(readOnly)
                        return;

                    // The picked text is read from the adapter at the clicked position, and that
                    // same position is stored as the index.
                    selectedText = itemAdapter.getItemAt(position);
                    dropDown.setText(selectedText);

                    selection = new DropDownSelection();
                    selection.setValue(selectedText);
                    selection.setIndex(position);
                    // Posting sticky keeps the latest country event available to subscribers that
                    // register after this pick.
                    EventBus.getDefault().postSticky(AppUtils.getCountryEvent(countryList, selectedText));
                    // Handler() binds to the current thread's looper, here the main one, so the
                    // listener runs there about 1000 ms later. The listener field is read when the
                    // runnable runs, not when it is posted.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onResult2(getTag());
                        }
                    }, 1000);

                }
            });
            autoCompleteHelper.setActivity(getActivity());
            this.dropDown.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if(b && readOnly)
                        return;
                }
            });
            // Every touch is consumed; only an ACTION_UP on an editable field opens the popup.
            this.dropDown.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if(readOnly)
                            return true;
                        autoCompleteHelper.show();
                    }
                    return true;
                }
            });

            if (readOnly)
                dropDown.setEnabled(false);

        }

        // show the stored selection only if it is still one of the items
        if (items != null && selection != null && !AppUtils.isEmpty(selection.getValue())) {
            // The text shown is the stored value as given, even when the matching item differs in
            // case.
            for (String s : items)
                if (s.equalsIgnoreCase(selection.getValue())) {
                    dropDown.setText(selection.getValue());
                    break;
                }
        }
    }



    /**
     * When required, passes only if the drop-down text is non-empty; optional fields always pass.
     */
    public boolean validate() {
        if (required) {
            com.throrinstudio.android.common.libs.validator.Validate f = new com.throrinstudio.android.common.libs.validator.Validate(dropDown);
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
        labelView.requestFocus();
    }

}
