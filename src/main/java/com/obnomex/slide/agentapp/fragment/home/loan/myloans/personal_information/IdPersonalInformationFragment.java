/*
 * Shows and collects a loan borrower's identity details: an ID type picked from a popup list,
 * issue and expiry dates picked through one shared date dialog, ID and tax numbers, and three
 * image pickers plus a spacer hosted as child fragments. All data lives in an
 * IdPersonalInformationState, which the owner can inject with setState and fill with setHeader.
 * Views are bound in onViewCreated, so loadPersonalInfo must run after that and after the header
 * is set. loadPersonalInfo reads session data on a background thread. On the main thread it then
 * fills the ID type list and fields from the header, wires the date fields, applies read-only mode
 * and adds the pickers to the container through the activity's fragment manager. Callers then use
 * validate and the getters, and onDestroy removes the child fragments again.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SimpleDataAdapter;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoansTabFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic.DynamicAddressFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic.DynamicDropDownFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic.DynamicImagePickerFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic.DynamicOptionFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic.DynamicSpaceFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic.DynamicTextFieldFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.SimpleData;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.attributes.Attributes;
import com.obnomex.slide.agentapp.model.attributes.Result;
import com.obnomex.slide.agentapp.model.loan.myloan.businessplanlisting.BusinessPlanListingModel;
import com.obnomex.slide.agentapp.model.myloan.personal_information.header.BorrowerPersonalInformationAttribute;
import com.obnomex.slide.agentapp.model.myloan.personal_information.header.Header;
import com.obnomex.slide.agentapp.view.AutocompletePopup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePickerDialog;

import org.joda.time.DateTime;

import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.LoadingCompound;

public class IdPersonalInformationFragment extends SuperRootFragment {
    /**
     * Used as the prefix of log locations and of the child fragment tags, so the children are
     * tagged IDPersonalInformationFragment0, IDPersonalInformationFragment1 and so on.
     */
    private final String TAG = "IDPersonalInformationFragment";

    private View rootView;

    /**
     * Kept apart from the views so it can be handed back through setState when the fragment is
     * rebuilt; it also holds the child fragments, so onPostExecute can tell a first build from a
     * rebuild.
     */
    private IdPersonalInformationState state;

    private final int idRequestCode = 455619;
    private final int taxNoRequestCode = 4556190;
    private final int documentRequestCode = 102;

    private MyLoanPersonalInfoViewPagerFragment listener;

    private LinearLayout dynamicContainer;
    private LoadingCompound loadingView;
    private LinearLayout dummyFocusView;
    private ClearableEditText issueDateInput;
    private ClearableEditText validUntilInput;
    private ClearableAutoCompleteTextViewAsDropDown idTypeInput;
    private ClearableEditText workPermitInput;
    private ClearableEditText taxNoInput;

    private DatePickerDialog datePicker;
    /**
     * Set once the user picks an entry from the ID type popup, so a later populateIdType call does
     * not overwrite that choice with the saved value from the header.
     */
    private boolean idTypeSelected = false;

    private AutocompletePopup idTypeDropDown;
    private BusinessPlanListingModel businessPlan;
    private MyLoansTabFragment callback;

    /**
     * Read only when the dialog is built, so the picker opens on the date of creation unless a
     * field already holds a parseable date.
     */
    final Calendar calendar = Calendar.getInstance();

    /**
     * Must be set before loadPersonalInfo runs: it is applied to the inputs during loading and
     * copied into each image picker when it is created.
     */
    private boolean readOnly = false;

    private final int layoutId = R.layout.myloanidpersonalinformationfragment_layout;

    public IdPersonalInformationFragment() {
    }

    /**
     * Creates an empty state on first access, so the owner can call setHeader on it before the
     * view exists.
     */
    public IdPersonalInformationState getState() {
        if (state == null) {
            state = new IdPersonalInformationState();
        }
        return state;
    }

    /**
     * Lets the owner reuse a state that already holds a header and child fragments; onPostExecute
     * then rebuilds the children while keeping their values.
     */
    public void setState(IdPersonalInformationState state) {
        this.state = state;
    }

    public void setCallback(MyLoansTabFragment callback) {
        this.callback = callback;
    }

    public void setBusinessPlan(BusinessPlanListingModel businessPlan) {
        this.businessPlan = businessPlan;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setListener(MyLoanPersonalInfoViewPagerFragment listener) {
        this.listener = listener;
    }

    /**
     * Needs rootView from onCreateView. The listeners wired later in loading use these fields, so
     * they must be bound first.
     */
    public void initViews() {
        loadingView = rootView.findViewById(R.id.ldRoot);
        dynamicContainer = rootView.findViewById(R.id.LLRoot);
        issueDateInput = rootView.findViewById(R.id.etIssueDate);
        validUntilInput = rootView.findViewById(R.id.etValidUntil);
        idTypeInput = rootView.findViewById(R.id.actIdType);
        workPermitInput = rootView.findViewById(R.id.etWorkPermit);
        taxNoInput = rootView.findViewById(R.id.etTaxNo);
        dummyFocusView = rootView.findViewById(R.id.LLDummyFocusView);

        // One dialog serves both date fields; the tag put on its DatePicker before a pick tells
        // onDateSet which field to fill.
        datePicker = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Starts from now and replaces only year, month and day. The time of day
                        // stays, but only the date is formatted. The picker's zero-based month is
                        // shifted to Joda's one-based month.
                        DateTime selectedDate = DateTime.now();
                        selectedDate = selectedDate.withYear(year);
                        selectedDate = selectedDate.withMonthOfYear(monthOfYear+1);
                        selectedDate = selectedDate.withDayOfMonth(dayOfMonth);

                        // The tag is set right after show(), and onDateSet runs only once the user
                        // confirms, so the tag is always in place by then.
                        switch (view.getTag().toString()) {
                            case "datepicker_issuedate":
                                // The field briefly holds a padded year-month-day text with a
                                // trailing space, which is copied into the state before being
                                // replaced by the display form. For example, picker month 2 and
                                // day 7 give -03-07, shown as 07 Mar followed by the year.
                                issueDateInput.setText(year+"-"+ AppUtils.padZero(String.valueOf((monthOfYear+1)))+"-"+AppUtils.padZero(String.valueOf(dayOfMonth))+" ");
                                state.issueDate = issueDateInput.getText().toString();
                                issueDateInput.setText(selectedDate.toString("dd MMM yyyy"));
                                break;

                            case "datepicker_validtill":
                                validUntilInput.setText(year+"-"+ AppUtils.padZero(String.valueOf((monthOfYear+1)))+"-"+AppUtils.padZero(String.valueOf(dayOfMonth))+" ");
                                state.validUntil = validUntilInput.getText().toString();
                                validUntilInput.setText(selectedDate.toString("dd MMM yyyy"));
                                break;

                        }

                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views before the state check. loadPersonalInfo relies on both the views and a
        // non-null state.
        initViews();

        if (state == null) {
            state = new IdPersonalInformationState();
        }
    }

    @Override
    public void onDestroy() {
        // Takes every child fragment added during loading back out of the activity's fragment
        // manager. Any failure, including a state with no child list, is only logged.
        super.onDestroy();
        try {
            if (state.dynamicFragments.size()>0) {
                for (Fragment fragment : state.dynamicFragments) {
                    for (Fragment fragment1 : getLoanActivity().getSupportFragmentManager().getFragments()) {
                        // Fragments are matched to the manager's list by tag, ignoring case, to
                        // find the back stack entry named after each child.
                        if (fragment.getTag().equalsIgnoreCase(fragment1.getTag())) {
                            // 1: the entry with this tag is popped as well
                            getLoanActivity().getSupportFragmentManager().popBackStack(fragment1.getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                    }
                    // Each child is removed in its own transaction, whether or not a matching tag
                    // was found.
                    FragmentTransaction t = getLoanActivity().getSupportFragmentManager().beginTransaction();
                    t.remove(fragment);
                    t.commit();
                }
            }
        } catch (Exception e) {
            AppUtils.logException(getActivity(), e);
        }

    }

    /**
     * Expects state.header to be set and the view to be created. The background step reads the
     * header, and the result step touches the views.
     */
    public void loadPersonalInfo() {
        AppUtils.executeTask(new initProcess());
    }

    /**
     * Splits loading in two. doInBackground reads session data and looks up attributes off the
     * main thread. onPostExecute, on the main thread, does all the view work.
     */
    private class initProcess extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Login and attributes come from the session store. From the attributes, the id_type
            // entry feeds the ID type list. From the header's borrower attributes, the saved
            // id_type gives the value shown first.
            state.agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();
            state.attributes = SessionManager.getInstance(getActivity()).getAttributes();
            state.idTypeAttribute = AppUtils.findAttribute(state.attributes, "id_type");
            state.savedIdType = AppUtils.findBorrowerAttribute(state.header.getResult().getBorrowerPersonalInformationAttributes(), "id_type");

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {

                // Runs before the listeners and the children are set up. It fills the list and the
                // plain fields from the header.
                populateIdType();

                // The touch handler takes over the date field completely: it opens the picker
                // instead of the keyboard, and a touch that handleTouch reports as handled clears
                // the text.
                issueDateInput.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (issueDateInput.handleTouch(v, event)) {
                            issueDateInput.setText("");
                            return true;
                        } else {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                try {
                                    // Presets the picker to the date already shown. Empty or
                                    // unparseable text throws, the error is ignored, and the
                                    // picker keeps its last date.
                                    DateTime selected = AppUtils.parseDateTime(issueDateInput.getText().toString(), "dd MMM yyyy");
                                    // Joda months are one-based and the picker's are zero-based,
                                    // so the shown month is reduced by one.
                                    datePicker.getDatePicker().updateDate(
                                            selected.getYear(),
                                            selected.getMonthOfYear()-1,
                                            selected.getDayOfMonth()
                                    );
                                } catch (Exception e) {}

                                datePicker.show();
                                datePicker.getDatePicker().setTag("datepicker_issuedate");
                            }
                            issueDateInput.isClearIconTouched(v, event);
                            // Returning true consumes every touch, so the field never gets a
                            // cursor or the keyboard from touching it.
                            return true;
                        }
                    }
                });

                issueDateInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Any focus the field still gets, for example from keyboard navigation, is
                        // passed to the hidden view, and the keyboard is closed so the date cannot
                        // be typed.
                        if (hasFocus) {
                            dummyFocusView.requestFocus();
                            AppUtils.hideKeyboard(getActivity());
                        }
                    }
                });

                // Works the same way as the issue date handler but tags the picker for the expiry
                // field.
                validUntilInput.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (validUntilInput.handleTouch(v, event)) {
                            validUntilInput.setText("");
                            return true;
                        } else {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                try {
                                    DateTime selected = AppUtils.parseDateTime(validUntilInput.getText().toString(), "dd MMM yyyy");
                                    datePicker.getDatePicker().updateDate(
                                            selected.getYear(),
                                            selected.getMonthOfYear()-1,
                                            selected.getDayOfMonth()
                                    );
                                } catch (Exception e) {}
                                datePicker.show();
                                datePicker.getDatePicker().setTag("datepicker_validtill");
                            }
                            issueDateInput.isClearIconTouched(v, event);
                            return true;
                        }
                    }
                });

                validUntilInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            dummyFocusView.requestFocus();
                            AppUtils.hideKeyboard(getActivity());
                        }
                    }
                });

               // Disables all five inputs and hides their clear and spinner icons with a
               // transparent drawable. populateIdType has already applied the same block earlier
               // in this call.
               if (readOnly) {
                    issueDateInput.setEnabled(false);
                    issueDateInput.disableClearButton();
                    issueDateInput.setImgClearButton(ResourcesCompat.getDrawable(getResources(),
                            R.drawable.md_transparent, null));

                    validUntilInput.setEnabled(false);
                    validUntilInput.disableClearButton();
                    validUntilInput.setImgClearButton(ResourcesCompat.getDrawable(getResources(),
                            R.drawable.md_transparent, null));

                    idTypeInput.setEnabled(false);
                    idTypeInput.setImgSpinner(R.drawable.md_transparent);
                    idTypeInput.disableClearButton();
                    idTypeInput.disableDropDown();

                    taxNoInput.setEnabled(false);
                    taxNoInput.disableClearButton();
                    taxNoInput.setImgClearButton(ResourcesCompat.getDrawable(getResources(),
                            R.drawable.md_transparent, null));

                    workPermitInput.setEnabled(false);
                    workPermitInput.disableClearButton();
                    workPermitInput.setImgClearButton(ResourcesCompat.getDrawable(getResources(),
                            R.drawable.md_transparent, null));
                }

                // Gives the container a fixed id, which every add transaction below uses as its
                // target.
                dynamicContainer.setId(R.id.dynamicIdID);
                // Serves both as the suffix of each child's tag and as the index into the saved
                // values during a rebuild.
                int v = 0;
                // A null list means this state has never built its children. A non-null list means
                // a reused state whose children must be rebuilt for this new view.
                if (state.dynamicFragments == null) {
                    state.dynamicFragments = new ArrayList<>();
                    createDynamicFragments();

                    for (Fragment df : state.dynamicFragments) {
                        // Each child gets its own commit and a tag built from TAG and its
                        // position. onDestroy later finds the children by these tags.
                        getLoanActivity().getSupportFragmentManager().beginTransaction().add(dynamicContainer.getId(), df, TAG+""+v).commit();
                        v++;
                    }
                } else {
                    // Keep the current values, rebuild the fragments, then restore the values
                    state.dynamicValues = new ArrayList<>();
                    // Copies each child's current value by type, in list order, so the index of
                    // each value matches the position of its child in the rebuilt list.
                    for (Fragment d : state.dynamicFragments) {
                       if (d instanceof DynamicDropDownFragment) {
                            state.dynamicValues.add(((DynamicDropDownFragment) d).getSelectedOption());
                        } else if (d instanceof DynamicAddressFragment) {
                            state.dynamicValues.add(((DynamicAddressFragment) d).getAddressHolder());
                        } else if (d instanceof DynamicImagePickerFragment) {
                            state.dynamicValues.add(((DynamicImagePickerFragment) d).getUploadedImage());
                        } else if (d instanceof DynamicTextFieldFragment) {
                            state.dynamicValues.add(((DynamicTextFieldFragment) d).getValue());
                        } else if (d instanceof DynamicOptionFragment) {
                           state.dynamicValues.add(((DynamicOptionFragment) d).getSelected());
                       } else {
                            // The spacer has no value; the placeholder only keeps later indexes
                            // lined up.
                            state.dynamicValues.add(new Object());
                        }
                    }

                    // All old children are removed in one transaction before the list is cleared.
                    // Clearing it first would lose the references that the remove calls need.
                    if (state.dynamicFragments.size()>0) {
                        FragmentTransaction t = getLoanActivity().getSupportFragmentManager().beginTransaction();
                        for (Fragment fragment : state.dynamicFragments) {
                            t.remove(fragment);
                        }
                        state.dynamicFragments.clear();
                        t.commit();
                    }

                    // Builds the children again in the same fixed order, which the index-based
                    // restore below depends on.
                    createDynamicFragments();
                    // Restores the saved values by position, over any image the new picker took
                    // from the header. The spacer has no branch, so its placeholder is never cast.
                    for (Fragment d : state.dynamicFragments) {
                        if (d instanceof DynamicDropDownFragment) {
                            ((DynamicDropDownFragment) d).setSelectedOption((DynamicDropDownFragment.SelectedValue) state.dynamicValues.get(v));
                        } else if (d instanceof DynamicAddressFragment) {
                            ((DynamicAddressFragment) d).setAddressHolder((DynamicAddressFragment.AddressHolder) state.dynamicValues.get(v));
                        } else if (d instanceof DynamicTextFieldFragment) {
                            ((DynamicTextFieldFragment) d).setValue((DynamicTextFieldFragment.TextFieldValue) state.dynamicValues.get(v));
                        } else if (d instanceof DynamicOptionFragment) {
                            ((DynamicOptionFragment) d).setSelected((DynamicOptionFragment.OptionValue) state.dynamicValues.get(v));
                        } else if (d instanceof DynamicImagePickerFragment) {
                            ((DynamicImagePickerFragment) d).setUploadedImage((DynamicImagePickerFragment.UploadedImage) state.dynamicValues.get(v));
                        }

                        getLoanActivity().getSupportFragmentManager().beginTransaction().add(dynamicContainer.getId(), d, TAG+""+v).commit();
                        v++;
                    }
                }

            } catch (Exception e) {
                // Any failure during view setup is logged with this location; the form stays as
                // far as it got.
                AppUtils.logException(getActivity(), TAG+".initProcess.onPostExecute", e);
            }
        }
    }

    /**
     * Builds the ID type list for the borrower's nationality, sorts it, and wires the popup and
     * input behaviour. It then fills the other fields from the header and applies read-only mode.
     */
    public void populateIdType() {
        try {

            state.idTypes = new ArrayList<>();
            String nationality="";

            // The country comes from the header's address. If any part of that chain throws, the
            // borrower's host address country from the business plan is used instead.
            try {
                nationality = state.header.getResult().getAddress().getCountry().toString();
            } catch (Exception e) {
                nationality = businessPlan.getResult().getBorrower().getUser().getHostAddress().getCountry();
            }

            // The list holds the ID types that AppUtils.findIdTypes returns for the id_type
            // attribute and this nationality.
            state.idTypes = AppUtils.findIdTypes(state.idTypeAttribute, nationality);

            ArrayList<SimpleData> sorted = new ArrayList<>();
            // Sorts by name, ignoring case. A raw Comparator is used, so each element is cast to
            // SimpleData.
            Collections.sort(state.idTypes, new Comparator() {
                @Override
                public int compare(final Object object1, final Object object2) {
                    return compareData(((SimpleData) object1),
                            ((SimpleData) object2));
                }

                public int compareData(final SimpleData simpleData1, final SimpleData simpleData2) {
                    return simpleData1.getName().compareToIgnoreCase(simpleData2.getName());
                }
            });

            // Work Permit, Employment Pass and NRIC go first, the rest follow alphabetically
            int index=0;
            // Only the first entry with each name is moved, and missing names are skipped. The
            // break right after remove stops the for-each before its iterator would throw
            // ConcurrentModificationException. For example, Employment Pass, NRIC, Passport, Work
            // Permit become Work Permit, Employment Pass, NRIC, Passport.
            for (SimpleData id : state.idTypes) {
                if (id.getName().equalsIgnoreCase("Work Permit")) {
                    sorted.add(id);
                    state.idTypes.remove(index);
                    break;
                }
                index++;
            }
            int index2=0;

            for (SimpleData id : state.idTypes) {
                if (id.getName().equalsIgnoreCase("Employment Pass")) {
                    sorted.add(id);
                    state.idTypes.remove(index2);
                    break;
                }
                index2++;
            }

            int index3=0;
            for (SimpleData id : state.idTypes) {
                if (id.getName().equalsIgnoreCase("NRIC")) {
                    sorted.add(id);
                    state.idTypes.remove(index3);
                    break;
                }
                index3++;
            }

            // The rest keep their alphabetical order behind the moved entries, and the merged list
            // replaces state.idTypes.
            sorted.addAll(state.idTypes);
            state.idTypes = sorted;

            final SimpleDataAdapter adapter = new SimpleDataAdapter(getActivity(), state.idTypes);
            // The same adapter is handed to the field and to the popup, so filtering affects the
            // list the popup shows.
            adapter.setFilterEnabled(true);
            idTypeInput.setAdapter(adapter);
            idTypeDropDown = new AutocompletePopup(getActivity(),
                    getString(R.string.identity_type), idTypeInput.getText().toString(), 11001, idTypeInput, adapter,
                    adapter, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    try {
                        idTypeInput.setText(adapter.getItemAt(position).getName());
                        // Marks that the user has made a choice, so the saved header value is not
                        // applied over it on a later call.
                        idTypeSelected = true;

                    } catch (Exception ex) {
                        AppUtils.logException(getActivity(), TAG+".refreshIDType", ex);
                    }
                }
            });

            // Touch on the ID type field always opens the popup, seeded with the current text,
            // instead of the keyboard. Returning true for every event keeps the field from editing
            // text itself.
            idTypeInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        dummyFocusView.requestFocus();
                        AppUtils.hideKeyboard(getActivity());
                        idTypeDropDown.setPendingText(idTypeInput.getText().toString());
                        idTypeDropDown.show();
                        idTypeInput.handleTouch(v, event);
                    }
                    return true;
                }
            });
            idTypeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // On losing focus, the text is snapped to the exact name of a matching entry,
                    // ignoring case, so typed nric becomes NRIC. Text that matches no entry is
                    // cleared.
                    if (!b) {
                        boolean found = false;
                        String id = "";
                        for (SimpleData sd : state.idTypes) {
                            if (sd.getName().equalsIgnoreCase(idTypeInput.getText().toString())) {
                                found = true;
                                id = sd.getName();
                                break;
                            }
                        }
                        if (found) {
                            idTypeInput.setText(id);
                        } else {
                            idTypeInput.setText("");
                        }

                    } else {
                        // On gaining focus, focus is moved to the hidden view and the keyboard
                        // closed, as for the date fields.
                        dummyFocusView.requestFocus();
                        AppUtils.hideKeyboard(getActivity());
                    }
                }
            });

            // The saved ID type from the header is shown only while the user has not picked one
            // from the popup.
            if (state.savedIdType != null) {
                if (!idTypeSelected) {
                    idTypeInput.setText(state.savedIdType.getValue());
                }
            }

            try {
                // Header dates arrive as year-month-day with time and are shown as day, short
                // month name and year. A missing or unparseable issue date leaves the field as it
                // is, without logging.
                DateTime issueDate = AppUtils.parseDateTime(state.header.getResult().getIdentity().getIssueDate().toString(), "yyyy-MM-dd HH:mm:ss");
                issueDateInput.setText(issueDate.toString("dd MMM yyyy"));
            } catch (Exception e) {}

            try {
                // Unlike the issue date, a missing or unparseable expiry date is logged.
                DateTime validUntil = AppUtils.parseDateTime(state.header.getResult().getIdentity().getExpiryDate().toString(), "yyyy-MM-dd HH:mm:ss");
                validUntilInput.setText(validUntil.toString("dd MMM yyyy"));
            } catch (Exception e) {
                AppUtils.logException(getActivity(), TAG+".refreshIDType", e);
            }

            // The identity number from the header fills the work permit input, and getWorkPermit
            // reads it back.
            workPermitInput.setText(state.header.getResult().getIdentity().getNumber());
            taxNoInput.setText(state.header.getResult().getTaxNo());

            // Repeats the read-only setup so that it also holds when this method is called outside
            // onPostExecute.
            if (readOnly) {
                issueDateInput.setEnabled(false);
                issueDateInput.disableClearButton();
                issueDateInput.setImgClearButton(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.md_transparent, null));

                validUntilInput.setEnabled(false);
                validUntilInput.disableClearButton();
                validUntilInput.setImgClearButton(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.md_transparent, null));

                idTypeInput.setEnabled(false);
                idTypeInput.setImgSpinner(R.drawable.md_transparent);
                idTypeInput.disableClearButton();
                idTypeInput.disableDropDown();

                taxNoInput.setEnabled(false);
                taxNoInput.disableClearButton();
                taxNoInput.setImgClearButton(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.md_transparent, null));

                workPermitInput.setEnabled(false);
                workPermitInput.disableClearButton();
                workPermitInput.setImgClearButton(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.md_transparent, null));
            }

        } catch (Exception ex) {
            AppUtils.logException(getActivity(), TAG+".refreshIDType", ex);
        }
    }

    /**
     * Appends to state.dynamicFragments, so the caller must create the list first. The order is
     * always tax photo, ID front, ID back, spacer, and both the rebuild in onPostExecute and the
     * tag numbering rely on it.
     */
    public void createDynamicFragments() {

        DynamicImagePickerFragment taxPhoto = new DynamicImagePickerFragment();
        taxPhoto.setFieldLabel(getString(R.string.tax_photo));
        // The tax photo is the only optional picker; the two ID images are required, which affects
        // AppUtils.validateFields.
        taxPhoto.setRequired(false);
        taxPhoto.setReadOnly(readOnly);
        taxPhoto.setType(6);
        // The title is the key that getTaxPhotoPath uses to find this picker again.
        taxPhoto.setTitle("static_tax_no_pic");
        // Uploads only show and hide the shared loading overlay; the upload result itself is not
        // used here.
        taxPhoto.setUploadListener(new DynamicImagePickerFragment.ImageUploadListener() {
            @Override
            public void onUploadStart() {
                loadingView.showLoading();
            }

            @Override
            public void onUploadEnd() {
                loadingView.hideLoading();
            }

            @Override
            public void onUploaded(Object result) {

            }
        });
        try {
            if (state.header != null) {
                // Prefills the picker when the header holds a non-empty tax image URL. Any null
                // along the chain throws, the error is ignored, and the picker starts empty.
                if (!AppUtils.isEmpty(state.header.getResult().getTaxImageUrl().getUrl().getS())) {
                    DynamicImagePickerFragment.UploadedImage up = new DynamicImagePickerFragment.UploadedImage();
                    up.setName(state.header.getResult().getTaxImageUrl().getName());
                    up.setUrl(state.header.getResult().getTaxImageUrl().getUrl().getS());
                    taxPhoto.setUploadedImage(up);
                }
            }
        } catch (Exception e) {}
        // Added first, so this picker gets tag suffix 0 when the children are added.
        state.dynamicFragments.add(taxPhoto);

        // Set up like the tax photo but marked required and keyed by its own title for
        // getIdFrontImagePath.
        DynamicImagePickerFragment idFront = new DynamicImagePickerFragment();
        idFront.setFieldLabel(getString(R.string.id_fromt));
        idFront.setRequired(true);
        idFront.setReadOnly(readOnly);
        idFront.setType(3);
        idFront.setTitle("static_id_front_image_url");
        idFront.setUploadListener(new DynamicImagePickerFragment.ImageUploadListener() {
            @Override
            public void onUploadStart() {
                loadingView.showLoading();
            }

            @Override
            public void onUploadEnd() {
                loadingView.hideLoading();
            }

            @Override
            public void onUploaded(Object result) {

            }
        });
        try {
            if (state.header != null) {
                if (!AppUtils.isEmpty(state.header.getResult().getIdFrontImageUrl().getUrl().getS())) {
                    DynamicImagePickerFragment.UploadedImage up = new DynamicImagePickerFragment.UploadedImage();
                    up.setName(state.header.getResult().getIdFrontImageUrl().getName());
                    up.setUrl(state.header.getResult().getIdFrontImageUrl().getUrl().getS());
                    idFront.setUploadedImage(up);
                }
            }
        } catch (Exception e) {}
        state.dynamicFragments.add(idFront);

        // Set up like the front image picker, keyed by its own title for getIdBackImagePath.
        DynamicImagePickerFragment idBack = new DynamicImagePickerFragment();
        idBack.setFieldLabel(getString(R.string.id_back));
        idBack.setRequired(true);
        idBack.setReadOnly(readOnly);
        idBack.setTitle("static_id_back_image_url");
        idBack.setType(4);
        idBack.setUploadListener(new DynamicImagePickerFragment.ImageUploadListener() {
            @Override
            public void onUploadStart() {
                loadingView.showLoading();
            }

            @Override
            public void onUploadEnd() {
                loadingView.hideLoading();
            }

            @Override
            public void onUploaded(Object result) {

            }
        });
        try {
            if (state.header != null) {
                if (!AppUtils.isEmpty(state.header.getResult().getIdBackImageUrl().getUrl().getS())) {
                    DynamicImagePickerFragment.UploadedImage up = new DynamicImagePickerFragment.UploadedImage();
                    up.setName(state.header.getResult().getIdBackImageUrl().getName());
                    up.setUrl(state.header.getResult().getIdBackImageUrl().getUrl().getS());
                    idBack.setUploadedImage(up);
                }
            }
        } catch (Exception e) {}
        state.dynamicFragments.add(idBack);

        // The spacer has no value and is skipped by the value save and restore, apart from its
        // placeholder.
        DynamicSpaceFragment space = new DynamicSpaceFragment();
        state.dynamicFragments.add(space);

    }

    /**
     * Checks only that the issue date is not empty, then delegates the children to
     * AppUtils.validateFields. Failure of either check, or any exception, gives false.
     */
    public boolean validate() {
        try {

            com.throrinstudio.android.common.libs.validator.Validate validator4 =
                    new com.throrinstudio.android.common.libs.validator.Validate(issueDateInput);
            validator4.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

            com.throrinstudio.android.common.libs.validator.Form validatorThis =
                    new com.throrinstudio.android.common.libs.validator.Form();
            validatorThis.addValidates(validator4);

            if (validatorThis.validate()) {
                // The children are checked only once the issue date passes.
                return AppUtils.validateFields(state.dynamicFragments, dynamicContainer);
            } else {
                return false;
            }
        } catch (Exception e) {
            // An exception while validating is logged with its stack trace and treated as invalid.
            AppUtils.logError(getActivity(), "E."+TAG+".validateThis", AppUtils.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Finds the picker by its title and returns the name of its uploaded image, not its URL. Gives
     * null when no picker with that title is in the list.
     */
    public String getTaxPhotoPath() {
        for (Fragment df : state.dynamicFragments) {
            if (df instanceof DynamicImagePickerFragment) {
                DynamicImagePickerFragment dif = (DynamicImagePickerFragment) df;
                if (dif.getTitle().equalsIgnoreCase("static_tax_no_pic")) {
                    // The name comes from an image set from the header, restored on rebuild, or
                    // uploaded through the picker.
                    return dif.getUploadedImage().getName();
                }
            }
        }
        return null;
    }

    /**
     * Works like getTaxPhotoPath, using the front image title.
     */
    public String getIdFrontImagePath() {
        for (Fragment df : state.dynamicFragments) {
            if (df instanceof DynamicImagePickerFragment) {
                DynamicImagePickerFragment dif = (DynamicImagePickerFragment) df;
                if (dif.getTitle().equalsIgnoreCase("static_id_front_image_url")) {
                    return dif.getUploadedImage().getName();
                }
            }
        }
        return null;
    }

    /**
     * Works like getTaxPhotoPath, using the back image title.
     */
    public String getIdBackImagePath() {
        for (Fragment df : state.dynamicFragments) {
            if (df instanceof DynamicImagePickerFragment) {
                DynamicImagePickerFragment dif = (DynamicImagePickerFragment) df;
                if (dif.getTitle().equalsIgnoreCase("static_id_back_image_url")) {
                    return dif.getUploadedImage().getName();
                }
            }
        }
        return null;
    }

    /**
     * Reads the shown text, not state.issueDate, and turns day, short month and year into
     * year-month-day without time. For example, a field showing 07 Mar gives -03-07 after the
     * year.
     */
    public String getIssueDateIso() {
        return AppUtils.parseDateTime(issueDateInput.getText().toString(),"dd MMM yyyy").toString("yyyy-MM-dd");
    }

    /**
     * Converts the shown expiry date in the same way as getIssueDateIso.
     */
    public String getValidUntilIso() {
        return AppUtils.parseDateTime(validUntilInput.getText().toString(),"dd MMM yyyy").toString("yyyy-MM-dd");
    }

    public String getTaxNo2() {
        return taxNoInput.getText().toString();
    }

    /**
     * Returns the text of the input that populateIdType fills with the identity number from the
     * header.
     */
    public String getWorkPermit() {
        return workPermitInput.getText().toString();
    }

    /**
     * Returns the field text, which losing focus snaps to a listed name or clears.
     */
    public String getIdType() {
        return idTypeInput.getText().toString();
    }

    /**
     * Holds everything the form must keep while its views are recreated: session data, the header,
     * the sorted ID types, the child fragments and their saved values. It is an inner class, so
     * each instance belongs to a fragment instance.
     */
    public class IdPersonalInformationState {
        private AgentLogin agentLogin;
        private Attributes attributes;
        private Result idTypeAttribute;
        private Header header;
        private ArrayList<SimpleData> idTypes;
        private BorrowerPersonalInformationAttribute savedIdType;
        private ArrayList<Fragment> dynamicFragments;
        /**
         * Filled only while a rebuild runs. Each entry lines up by index with dynamicFragments,
         * and a plain Object stands in for the spacer.
         */
        private ArrayList<Object> dynamicValues;
        /**
         * Set only by the date dialog, in the padded year-month-day form with a trailing space.
         * Dates loaded from the header do not change it.
         */
        public String issueDate;
        public String validUntil;

        /**
         * Must be called before loadPersonalInfo. The background step, populateIdType and the
         * picker prefill all read from this header.
         */
        public void setHeader(Header header) {
            this.header = header;
        }
    }
}
