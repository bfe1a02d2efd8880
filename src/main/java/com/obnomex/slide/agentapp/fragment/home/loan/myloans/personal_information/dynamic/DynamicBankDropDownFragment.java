/*
 * Offers a bank name as a form dropdown whose choices depend on a country. Bank names come from a
 * multimap of bank beans keyed by the code of a country-list Result, loaded when the fragment
 * object is built. The constructor fills the list for one key, and each sticky Result event from
 * EventBus swaps the list through selectByKey and clears any picked bank. Tapping the field opens
 * an AutocompletePopup over a filtering adapter that shares the items list; a pick stores a
 * SelectedItem and notifies the value listener a second later. setRequired, setHintText,
 * setDataKey, setReadOnly and setSelectedItem work only if called before the view is created.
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

import com.google.common.collect.LinkedListMultimap;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.application.SlideApplication;
import com.obnomex.slide.agentapp.forms.StringResultListener;
import com.obnomex.slide.agentapp.fragment.QuickScrollStringAdapter;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.bankname.BankNameListResult;
import com.obnomex.slide.agentapp.model.countrylist.Result;
import com.obnomex.slide.agentapp.view.AutocompletePopup;
import com.throrinstudio.android.common.libs.validator.Form;
import com.throrinstudio.android.common.libs.validator.Validate;
import com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;

public class DynamicBankDropDownFragment extends SuperRootFragment {

    /**
     * Fixed in the constructor to the layout that onCreateView inflates.
     */
    private final int layoutId;
    private View rootView;
    private boolean required;
    private String hintText;
    private String dataKey;
    private ArrayList<String> items;
    private QuickScrollStringAdapter adapter;
    private ClearableAutoCompleteTextViewAsDropDown dropdownView;
    /**
     * Text of the last bank picked in the popup; selectByKey clears it.
     */
    private String selectedValue;
    private AutocompletePopup popup;
    /**
     * Last key passed to selectByKey.
     */
    private String defaultKey;
    private StringResultListener valueListener;
    private SelectedItem selectedItem;
    private boolean readOnly = false;
    private String tag;
    private TextView hintView;
    /**
     * Set before the constructor body runs, so the constructor can already read it; when it is
     * null, no bank list is ever loaded.
     */
    private LinkedListMultimap<String, BankNameListResult.BankBean> bankNameMap = AppUtils.getBankNameMap(SlideApplication.getInstance());

    /**
     * Clears a bank picked in this field: its value, its holder and the shown text. A selection set
     * through setSelectedItem, which the sticky event meets on start, stays. The item list is
     * replaced only when bankNameMap exists and key is non-empty; otherwise the old items stay.
     */
    public void selectByKey(String key) {
        defaultKey = key;
        if (selectedValue != null) {
            selectedValue = null;
            selectedItem = null;
            if (dropdownView != null) {
                dropdownView.setText("");
            }
        }

        if (bankNameMap != null) {

            if (!TextUtils.isEmpty(key)) {
                setItems(AppUtils.getBankNames(bankNameMap.get(key) ));
            }
        }
    }

    public void setValueListener(StringResultListener passwordInputListener) {
        this.valueListener = passwordInputListener;
    }

    public String getFieldTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    /**
     * The first call stores the given list object itself. Later calls clear and refill that same
     * object, so the adapter built on it in onViewCreated shows the new names after
     * notifyDataSetChanged.
     */
    public void setItems(ArrayList<String> items) {
        if (this.items == null) {
            this.items = items;
        } else {
            this.items.clear();
            this.items.addAll(items);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public SelectedItem getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(SelectedItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Field initialisers have run here, but defaultKey is still null, so whenever bankNameMap
     * exists the list starts with the names under key "KH".
     */
    public DynamicBankDropDownFragment() {
        layoutId = R.layout.dynamicdropdownfragment_layout;

        if (bankNameMap != null) {

            if (this.items == null) {

                if (TextUtils.isEmpty(defaultKey)) {
                    setItems(AppUtils.getBankNames(bankNameMap.get("KH")));

                } else {
                    setItems(AppUtils.getBankNames(bankNameMap.get(defaultKey)));

                }


            }
        }
    }

    /**
     * The dropdown is not focusable, so its text changes only through the popup; in read-only mode
     * the spinner arrow is hidden behind a transparent image.
     */
    public void initViews() {
        dropdownView = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.act);
        dropdownView.setFocusable(false);

        if (readOnly) {
            dropdownView.setImgSpinner(R.drawable.md_transparent);
        }
        hintView = (TextView) rootView.findViewById(R.id.tv);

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

        if (!AppUtils.isEmpty(hintText)) {

            if (required) {
                hintView.setHint(AppUtils.formatLabel(hintText) + "*");
            } else {
                hintView.setHint(AppUtils.formatLabel(hintText));
            }

        }

        // When items is null, the field gets no adapter, popup or touch listener and cannot be
        // changed.
        if (items != null) {

            adapter = new QuickScrollStringAdapter(getActivity(), items);
            adapter.setFilterEnabled(true);

            // The popup receives the adapter in two argument slots and the current text as its
            // start value.
            popup = new AutocompletePopup(getActivity(), dataKey, dropdownView.getText().toString(), 11002, dropdownView, adapter, adapter, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (readOnly) {
                        return;
                    }

                    // position refers to the adapter, which may be filtered, so the value is read
                    // through getItemAt and not from items.
                    selectedValue = adapter.getItemAt(position);
                    dropdownView.setText(selectedValue);

                    selectedItem = new SelectedItem();
                    selectedItem.setValue(selectedValue);
                    selectedItem.setIndex(position);

                    // The listener is called one second later on the main thread, with the
                    // fragment's own tag from getTag().
                    new Handler().postDelayed(new java.lang.Runnable() {
                        @Override
                        public void run() {
                            if (valueListener != null) {
                                valueListener.onResult2(getTag());
                            }
                        }
                    }, 1000);
                }
            });

            popup.setActivity(getActivity());

            dropdownView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        if (readOnly) {
                            return;
                        }
                    } else {

                    }
                }
            });
            // Consumes every touch; when the finger lifts, the popup opens unless the field is
            // read-only.
            dropdownView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if (readOnly) {
                            return true;
                        }
                        popup.show();
                    }
                    return true;
                }
            });

            if (readOnly) {
                dropdownView.setEnabled(false);
            }

        }

        // A stored selection is shown only if it matches an item ignoring case, and the stored
        // text is shown unchanged: stored "abc bank" matched against item "ABC Bank" shows "abc
        // bank". With no match the field stays empty.
        if (selectedItem != null) {
            if (items != null && !AppUtils.isEmpty(selectedItem.getValue())) {

                for (String str : items) {
                    if (str.equalsIgnoreCase(selectedItem.getValue())) {
                        dropdownView.setText(selectedItem.getValue());
                        break;
                    }
                }
            }
        }
    }

    /**
     * An optional field always passes; a required one passes only if NotEmptyValidator accepts the
     * dropdown's text.
     */
    public boolean validate() {
        if (required) {

            Validate fieldValidator = new Validate(dropdownView);

            fieldValidator.addValidator(new NotEmptyValidator(getActivity()));

            Form formValidator = new Form();
            formValidator.addValidates(fieldValidator);

            if (formValidator.validate()) {

                return true;
            } else {

                return false;
            }

        } else {
            return true;
        }
    }

    /**
     * Focus goes to the hint view, because the dropdown itself is not focusable.
     */
    public void requestFocusOnField() {
        hintView.requestFocus();
    }


    /**
     * Value and adapter position of a pick; index can be written but has no getter here.
     */
    public static class SelectedItem {
        private String value = null;
        private int index = 0;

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


    /**
     * As a sticky subscriber, it receives the latest Result already posted as soon as it
     * registers, and each later post arrives on the posting thread; every event reloads the bank
     * names for that code.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void getEventCountry(Result result) {
        String str = result.getCode();
        selectByKey(str);
    }


    /**
     * Registers on each start if not already registered; it unregisters only in onDestroy, so
     * events still arrive while the fragment is stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
