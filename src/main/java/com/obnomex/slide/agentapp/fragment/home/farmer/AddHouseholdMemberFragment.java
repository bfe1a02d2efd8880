/*
 * Shows a form for adding a member to a farmer's household, prefilled from an existing member when
 * one is supplied, and posts it to the server. The text fields and the three radio groups are kept
 * as drafts in SessionStore under the farmer's account ID joined to each view's tag. initForm
 * restores these drafts, and they are cleared only after a successful save. When the fragment
 * becomes visible, performRequest starts the country dialing-code and relationship-dictionary
 * loads, and their async responses fill the two dropdowns. The farmer profile, and for editing the
 * member, must be set before the view is created, because initForm reads them.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.slide.util.DateFormats;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionStore;
import com.obnomex.slide.agentapp.model.country.CountryListModel;
import com.obnomex.slide.agentapp.model.farmer.AccountDictListModel;
import com.obnomex.slide.agentapp.model.farmer.FarmerProfile;
import com.obnomex.slide.agentapp.model.farmer.HouseholdAddModel;
import com.obnomex.slide.agentapp.model.farmer.HouseholdListModel;
import com.obnomex.slide.agentapp.view.AutoCompleteTextViewAsDropDown;
import com.obnomex.slide.model.ItemAdapter;
import com.obnomex.slide.model.ListItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.objects.JsonResponse;

public class AddHouseholdMemberFragment extends SuperRootFragment {
    /**
     * countryAdapter is created once in onCreate over countryItems; relationshipAdapter is rebuilt
     * on each relationship response.
     */
    ItemAdapter countryAdapter,relationshipAdapter;
    /**
     * Display entries for the dialing-code dropdown, in the same index order as countryResults;
     * replaced in onCreate before the adapter is bound to it.
     */
    List<ListItem> countryItems=new ArrayList<>();
    List<CountryListModel.ResultBean> countryResults=new ArrayList<>();
    @BindView(R.id.ivBack)
    ImageView ivBack;
    Unbinder unbinder;
    @BindView(R.id.tvRight)
    TextView tbTvRight;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.tvHeaderName)
    TextView tvHeaderName;
    @BindView(R.id.tiName)
    TextInputLayout tiName;
    @BindView(R.id.etMemberName)
    EditText etName;
    @BindView(R.id.actMemberRelationship)
    AutoCompleteTextViewAsDropDown actRelationship;
    @BindView(R.id.llGender)
    LinearLayout llGender;
    @BindView(R.id.rgMemberGender)
    RadioGroup rgGender;
    @BindView(R.id.rbMale)
    RadioButton rbMale;
    @BindView(R.id.rbFemale)
    RadioButton rbFemale;
    @BindView(R.id.tiDob)
    TextInputLayout tiDob;
    @BindView(R.id.etMemberDob)
    EditText etDob;
    /**
     * Birth date in the dash-separated form sent to the server, set by the date picker or by an
     * edit-mode load. It is not stored with the drafts, so performRequest falls back to the DOB
     * field text when it is empty.
     */
    private String dateOfBirth;
    @BindView(R.id.tiIdentityNo)
    TextInputLayout tiIdentityNo;
    @BindView(R.id.etMemberIdentityNo)
    EditText etIdentityNo;
    @BindView(R.id.llEmployed)
    LinearLayout llEmployed;
    @BindView(R.id.rgMemberEmployed)
    RadioGroup rgEmployed;
    @BindView(R.id.rbEmployedY)
    RadioButton rbEmployedY;
    @BindView(R.id.rbEmployedN)
    RadioButton rbEmployedN;
    @BindView(R.id.llStudying)
    LinearLayout llStudying;
    @BindView(R.id.rgMemberStudying)
    RadioGroup rgStudying;
    @BindView(R.id.rbStudyingY)
    RadioButton rbStudyingY;
    @BindView(R.id.rbStudyingN)
    RadioButton rbStudyingN;
    @BindView(R.id.tiMobileNo)
    TextInputLayout tiMobileNo;
    @BindView(R.id.actMemberCountryCode)
    AutoCompleteTextViewAsDropDown countryDrop;
    @BindView(R.id.etMemberMobileNo)
    EditText etMobileNo;
    @BindView(R.id.tiMonthlyIncome)
    TextInputLayout tiMonthlyIncome;
    @BindView(R.id.etMemberMonthlyIncome)
    EditText etMonthlyIncome;
    @BindView(R.id.btnSubmit)
    Button btnSubmit;
    private View rootView;
    private MyFarmTabFragment farmTab;
    private FarmerProfile farmerProfile;
    /**
     * When non-null, initForm fills the form from this member and shows the toolbar Save action
     * instead of the submit button.
     */
    private HouseholdListModel.ResultBean householdMember;
    List<ListItem> relationshipItems=new ArrayList<>();
    /**
     * Last parsed country response; its results are copied into countryResults and countryItems.
     */
    private CountryListModel countryModel;

    /**
     * Views whose text is mirrored into SessionStore drafts and whose draft keys are removed after
     * a successful save; filled in initForm.
     */
    List<TextView> textFields=new ArrayList<>();

    public void setFarmTab(MyFarmTabFragment farmTab) {
        this.farmTab = farmTab;
    }

    /**
     * Required before onViewCreated: every draft key starts with this profile's account ID, and
     * the save request sends its id.
     */
    public void setFarmerProfile(FarmerProfile farmerProfile) {
        this.farmerProfile = farmerProfile;
    }

    /**
     * Optional; must be set before onViewCreated to take effect, since initForm reads it only
     * once.
     */
    public void setHouseholdMember(HouseholdListModel.ResultBean householdMember) {
        this.householdMember = householdMember;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists are recreated before the adapter is built, so the adapter and LoadCountryTask
        // share the same list instances. The task clears and refills them in place so the adapter
        // sees the new rows.
        countryItems=new ArrayList<>();
        countryResults=new ArrayList<>();
        countryAdapter=new ItemAdapter<>(getActivity(),countryItems);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.frag_add_household_member,container,false);
        // Binds the @BindView fields to this layout; the binding is released in onDestroyView.
        unbinder= ButterKnife.bind(this,rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the dropdown adapters are attached, so restored text goes into the fields
        // without filtering against any list.
        initForm();

        countryAdapter.setDropDownViewResource(R.layout.spinner_style_drop);
        countryAdapter.setSpinnerLayout(true);
        countryDrop.setAdapter(countryAdapter);
        // Resets the dropdown text colour to black whenever the list opens or closes, then redraws
        // the rows.
        countryDrop.setSpinnerEventsListener(new AutoCompleteTextViewAsDropDown.SpinnerEventsListener() {
            @Override
            public void onSpinnerOpened(AutoCompleteTextViewAsDropDown autoCompleteTextViewAsDropDown) {
                countryAdapter.setTextColor(Color.BLACK);
                countryAdapter.notifyDataSetChanged();
            }
            @Override
            public void onSpinnerClosed(AutoCompleteTextViewAsDropDown autoCompleteTextViewAsDropDown) {
                countryAdapter.setTextColor(Color.BLACK);
                countryAdapter.notifyDataSetChanged();
            }
        });
        countryDrop.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // On finger-up, takes focus, hides the soft keyboard and opens the dialing-code
                // list instead of starting text entry.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    countryDrop.showDropDown();
                    countryDrop.prepareDropDown();
                    countryDrop.handleTouch(view, motionEvent);
                }

                // Consuming every touch event keeps the field from handling the touch itself, so
                // taps only open the list.
                return true;
            }
        });

        countryDrop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes countryItems, which matches the adapter's rows because the
                // adapter is built over that list.
                String text = countryItems.get(position).getTitle();
                countryDrop.setText(text);
            }
        });
    }

    /**
     * Member values are written first and drafts are restored afterwards, so any non-empty draft
     * for this account overrides the member's data. Each radio listener is attached before its
     * restore loop, so a restored check is saved again under the same key.
     */
    private void initForm() {
        // fills the form and restores values saved per farmer account
        ivBack.setVisibility(View.VISIBLE);
        tbTitle.setText(getString(R.string._add_household_member));
        if(householdMember!=null){
            tbTvRight.setText(getString(R.string.save));
            tbTvRight.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.GONE);

            etName.setText(householdMember.getName());
            actRelationship.setText(householdMember.getRelationship());
            // Only an exact case-insensitive "Male" or "Female" selects a button; any other value
            // leaves gender unchecked.
            if ("Male".equalsIgnoreCase(householdMember.getGender())) {
                rbMale.setChecked(true);
            } else if ("Female".equalsIgnoreCase(householdMember.getGender())) {
                rbFemale.setChecked(true);
            }
            String date_of_birth=householdMember.getDate_of_birth();
            // The server value is converted from the slash form to the dash form. If the
            // conversion yields an empty result, the raw value is kept as is.
            if (!AppUtils.isEmpty(date_of_birth)) {
                dateOfBirth = AppUtils.reformatDate(date_of_birth, DateFormats.slashDatePattern, DateFormats.datePattern);
                if (AppUtils.isEmpty(dateOfBirth)) {
                    dateOfBirth = date_of_birth;
                }
            }
            // Converts back to the slash form for display, so the field shows, for example,
            // 05/09/2000 while dateOfBirth holds 2000-09-05.
            etDob.setText(AppUtils.reformatDate(dateOfBirth, DateFormats.datePattern, DateFormats.slashDatePattern));
            etIdentityNo.setText(householdMember.getIdentity_no());
            // Any value other than a case-insensitive "Yes", including null, selects No; the
            // studying group below works the same way.
            if ("Yes".equalsIgnoreCase(householdMember.getEmployed())) {
                rbEmployedY.setChecked(true);
            } else {
                rbEmployedN.setChecked(true);
            }
            if ("Yes".equalsIgnoreCase(householdMember.getStudying())) {
                rbStudyingY.setChecked(true);
            } else {
                rbStudyingN.setChecked(true);
            }
            // The stored code has no plus sign, so one is added to match the dropdown entries,
            // which are built as "+" plus the dialing code.
            countryDrop.setText("+"+householdMember.getDialing_code());
            etMobileNo.setText(householdMember.getMobile_number());
            // A zero income is left blank rather than shown as "0".
            if (!AppUtils.isEmpty(householdMember.getMonthly_income()) && !householdMember.getMonthly_income().equals("0")) {
                etMonthlyIncome.setText(householdMember.getMonthly_income());
            }
        }else{
            tbTvRight.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.VISIBLE);
        }
        textFields.add(etName);
        textFields.add(actRelationship);
        textFields.add(etDob);
        textFields.add(etIdentityNo);
        textFields.add(countryDrop);
        textFields.add(etMobileNo);
        textFields.add(etMonthlyIncome);
        // restoreField loads a field's draft before attaching its watcher, so later edits are
        // saved but the restore itself does not depend on the watcher.
        for (TextView field : textFields) {
            restoreField(field);
        }
        // Falls back to a default dialing code when neither the member nor a draft supplied one.
        if (AppUtils.isEmpty(countryDrop.getText().toString())) {
            countryDrop.setText("+62");
        }
        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton)group.findViewById(checkedId);
                // Saves the checked button's label as the draft value. The restore loop below
                // matches buttons by this same label, so a label change in the layout invalidates
                // old drafts.
                SessionStore.getInstance(getContext()).savePreference(farmerProfile.getAccountID()+group.getTag().toString(), rb.getText().toString());
            }
        });
        // Checks whichever child's label equals the saved draft. If no draft exists, no label
        // matches and the current selection stays.
        for (int c = 0; c < rgGender.getChildCount(); c++) {
            if (((RadioButton) rgGender.getChildAt(c)).getText().toString().equals(SessionStore.getInstance(getContext()).getPreference(farmerProfile.getAccountID()+rgGender.getTag().toString()))) {
                rgGender.check(rgGender.getChildAt(c).getId());
            }
        }

        rgEmployed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton)group.findViewById(checkedId);
                SessionStore.getInstance(getContext()).savePreference(farmerProfile.getAccountID()+group.getTag().toString(), rb.getText().toString());
            }
        });
        for (int c = 0; c < rgEmployed.getChildCount(); c++) {
            if (((RadioButton) rgEmployed.getChildAt(c)).getText().toString().equals(SessionStore.getInstance(getContext()).getPreference(farmerProfile.getAccountID()+rgEmployed.getTag().toString()))) {
                rgEmployed.check(rgEmployed.getChildAt(c).getId());
            }
        }


        rgStudying.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton)group.findViewById(checkedId);
                SessionStore.getInstance(getContext()).savePreference(farmerProfile.getAccountID()+group.getTag().toString(), rb.getText().toString());
            }
        });
        for (int c = 0; c < rgStudying.getChildCount(); c++) {
            if (((RadioButton) rgStudying.getChildAt(c)).getText().toString().equals(SessionStore.getInstance(getContext()).getPreference(farmerProfile.getAccountID()+rgStudying.getTag().toString()))) {
                rgStudying.check(rgStudying.getChildAt(c).getId());
            }
        }



    }

    /**
     * Each tracked view must carry a tag in the layout, because getTag().toString() forms the key
     * suffix; for account ID A and tag t the key is A+t.
     */
    private void restoreField(TextView tv) {
        if (!AppUtils.isEmpty(SessionStore.getInstance(getContext()).getPreference(farmerProfile.getAccountID()+tv.getTag().toString()))) {
            tv.setText(SessionStore.getInstance(getContext()).getPreference(farmerProfile.getAccountID()+tv.getTag().toString()));
        }
        // After this, every text change overwrites the draft, including programmatic setText calls
        // made later, such as dropdown picks.
        watchFieldChanges(tv);
    }
    /**
     * Removes a field's draft key only if a non-empty value is stored under it.
     */
    private void clearSavedField(TextView tv) {
        if (!AppUtils.isEmpty(SessionStore.getInstance(getContext()).getPreference(farmerProfile.getAccountID()+tv.getTag().toString()))) {
            SessionStore.getInstance(getContext()).removePreference(farmerProfile.getAccountID()+tv.getTag().toString());
        }
    }

    private void watchFieldChanges(final TextView tv) {
        tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Saves the whole current text, so clearing the field stores an empty string,
                // which restoreField then ignores.
                SessionStore.getInstance(getContext()).savePreference(farmerProfile.getAccountID()+tv.getTag().toString(), tv.getText().toString());
            }
        });
    }

    /**
     * One handler for the back arrow, the DOB field, the submit button and the toolbar Save
     * action, dispatched on the view id.
     */
    @OnClick({R.id.etMemberDob,R.id.ivBack,R.id.btnSubmit,R.id.tvRight})
    public void onViewClicked(View view) {
        int id= view.getId();
        if(id==R.id.ivBack){
            // Leaving this way keeps the drafts, so the form reopens with the same values for this
            // account.
            getBaseActivity().onBackPressed();
        }else if(id==R.id.etMemberDob){
            Date curDate = new Date();
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);
            // From API 24 the context-only constructor opens on the current date. Older versions
            // need the year, month and day read above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                DatePickerDialog mDatePicker = new DatePickerDialog(getContext());
                mDatePicker.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datepicker, int year, int month, int selectedday) {
                        String sYear = "" + year;
                        // DatePicker months are zero-based, so month 8 becomes "09" and month 9
                        // becomes "10". Days below 10 get a leading zero, so day 5 becomes "05".
                        String sMonth = month < 9 ? "0" + (month + 1) : "" + (month + 1);
                        String sDate = selectedday < 10 ? "0" + selectedday : "" + selectedday;
                        // The dash form is kept for the request and the slash form is shown. For
                        // 2000, month 8, day 5 this gives "2000-09-05" and "05/09/2000".
                        dateOfBirth = sYear + "-" + sMonth + "-" + sDate;
                        // Display Selected date in textbox
                        etDob.setText(sDate + "/" + sMonth + "/" + sYear);
                    }
                });
                // Dates after today cannot be picked.
                mDatePicker.getDatePicker().setMaxDate(curDate.getTime());
                mDatePicker.show();
            }else{
                DatePickerDialog mDatePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        String sYear = "" + year;
                        String sMonth = month < 9 ? "0" + (month + 1) : "" + (month + 1);
                        String sDate = day < 10 ? "0" + day : "" + day;
                        dateOfBirth = sYear + "-" + sMonth + "-" + sDate;
                        etDob.setText(sDate + "/" + sMonth + "/" + sYear);
                    }
                }, mYear, mMonth, mDay);
                // Same limit as the API 24 branch: dates after today cannot be picked.
                mDatePicker.getDatePicker().setMaxDate(curDate.getTime());
                mDatePicker.show();
            }
        }else if(id==R.id.btnSubmit){
            // save household member
            performRequest(101);
        }else if(id==R.id.tvRight){
            Integer selectedGenderId=rgGender.getCheckedRadioButtonId();
            String gender="";
            if(selectedGenderId== R.id.rbMale){
                gender=getString(R.string.male);
            }else if(selectedGenderId==R.id.rbFemale){
                gender=getString(R.string.female);
            }
            Integer selectedEmployedId=rgEmployed.getCheckedRadioButtonId();
            String employed="";
            if(selectedEmployedId==R.id.rbEmployedY){
                employed=getString(R.string.yes_);
            }else if(selectedEmployedId==R.id.rbEmployedN){
                employed=getString(R.string.no_);
            }
            Integer selectedStudyingId=rgStudying.getCheckedRadioButtonId();
            String studying="";
            if(selectedStudyingId==R.id.rbStudyingY){
                studying=getString(R.string.yes_);
            }else if(selectedStudyingId==R.id.rbStudyingN){
                studying=getString(R.string.no_);
            }

            String name=etName.getText().toString();
            String relationship=actRelationship.getText().toString();
            String monthly_income=etMonthlyIncome.getText().toString();
            String date_Of_birth=dateOfBirth;
            String identity_no=etIdentityNo.getText().toString();
            String dialing_code=countryDrop.getText().toString().replace("+","");
            String mobile_number=etMobileNo.getText().toString();

        }
    }

    /**
     * Both lists are requested each time the fragment becomes visible; the country request may be
     * served from its cache.
     */
    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        // load country list and relationship dictionary
        performRequest(100);
        performRequest(102);
    }

    @Override
    protected void onFragmentHidden() {
        super.onFragmentHidden();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; async responses that arrive later still reach the bound-view
        // fields.
        unbinder.unbind();
    }
    /**
     * Dispatches on a request code: 100 loads countries, 101 posts the member and 102 loads the
     * relationship dictionary. Any other code does nothing.
     */
    public void performRequest(int requestAction){
        if(requestAction==100){
            LoadCountryTask loadCountryTask = new LoadCountryTask();
            loadCountryTask.setUrl(getApiManager().getCountryListUrl(), getBaseActivity());
            loadCountryTask.setContext(getActivity());
            // Caches the country response under the key "getCountryList" with the given lifetime,
            // so repeat visits can skip the network.
            loadCountryTask.setCache(getActivity(), true, "getCountryList", 10080);
            loadCountryTask.setMethod("get");
            loadCountryTask.setHeaders(AppUtils.getHeaders(getActivity()));
            loadCountryTask.execute();
        }  else if( requestAction == 101){
            String gender="";
            // The radio groups are mapped to localized string resources, so the server receives
            // the resource text. An unchecked group sends an empty string.
            Integer selectedGenderId=rgGender.getCheckedRadioButtonId();
            if(selectedGenderId== R.id.rbMale){
                gender=getString(R.string.male);
            }else if(selectedGenderId==R.id.rbFemale){
                gender=getString(R.string.female);
            }
            String employed="";
            Integer selectedEmployedId=rgEmployed.getCheckedRadioButtonId();
            if(selectedEmployedId==R.id.rbEmployedY){
                employed=getString(R.string.yes_);
            }else if(selectedEmployedId==R.id.rbEmployedN){
                employed=getString(R.string.no_);
            }
            String studying="";
            Integer selectedStudyingId=rgStudying.getCheckedRadioButtonId();
            if(selectedStudyingId==R.id.rbStudyingY){
                studying=getString(R.string.yes_);
            }else if(selectedStudyingId==R.id.rbStudyingN){
                studying=getString(R.string.no_);
            }

            // Text values are trimmed before sending; the relationship is the typed or chosen
            // title, not the dictionary code.
            String name=etName.getText().toString().trim();
            String relationship=actRelationship.getText().toString().trim();
            String monthly_income=etMonthlyIncome.getText().toString().trim();
            String date_Of_birth=dateOfBirth;
            // Change to correct format
            if(AppUtils.isEmpty(date_Of_birth)){
                // dateOfBirth is empty when the DOB text came only from a restored draft. The
                // displayed slash form is then converted to the dash form.
                String dob=etDob.getText().toString().trim();
                date_Of_birth = AppUtils.reformatDate(dob, DateFormats.slashDatePattern, DateFormats.datePattern);
            }
            String identity_no=etIdentityNo.getText().toString().trim();
            // Strips the plus sign, so "+62" is sent as "62".
            String dialing_code=countryDrop.getText().toString().trim().replace("+","");
            String mobile_number=etMobileNo.getText().toString().trim();

            // Posts a new member; the response is handled by SaveHouseholdTask.
            SaveHouseholdTask saveHouseholdTask = new SaveHouseholdTask();
            saveHouseholdTask.setUrl(getApiManager().getAddHouseholdRequest(), getBaseActivity());
            saveHouseholdTask.setContext(getActivity());
            saveHouseholdTask.setMethod("post");
            saveHouseholdTask.addParam("name",name);
            saveHouseholdTask.addParam("relationship",relationship);
            saveHouseholdTask.addParam("gender",gender);
            saveHouseholdTask.addParam("date_of_birth",date_Of_birth);
            saveHouseholdTask.addParam("identity_no",identity_no);
            saveHouseholdTask.addParam("employed",employed);
            saveHouseholdTask.addParam("studying",studying);
            saveHouseholdTask.addParam("mobile_number",mobile_number);
            saveHouseholdTask.addParam("monthly_income",monthly_income);
            saveHouseholdTask.addParam("dialing_code",dialing_code);
            // Links the member to the farmer whose profile was set on this fragment.
            saveHouseholdTask.addParam("farmer_profile_id",farmerProfile.getId());
            saveHouseholdTask.setHeaders(AppUtils.getHeaders(getActivity()));
            saveHouseholdTask.execute();
        } else if(requestAction==102){
            LoadRelationshipTask loadRelationshipTask = new LoadRelationshipTask();
            loadRelationshipTask.setUrl(getApiManager().getRelationshipRequest(), getBaseActivity());
            loadRelationshipTask.setContext(getActivity());
            loadRelationshipTask.setMethod("post");
            // Asks the server for the dictionary named "relationship"; the response goes to
            // onRelationshipsLoaded.
            loadRelationshipTask.addParam("dictionary", "relationship");
            loadRelationshipTask.setHeaders(AppUtils.getHeaders(getActivity()));
            loadRelationshipTask.execute();
        }
    }
    /**
     * Fills the dialing-code dropdown from the country response. Errors show a toast only while
     * the fragment is visible to the user.
     */
    private class LoadCountryTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {

        }
        @Override
        protected void onResponse(JsonResponse response) {
            try {
                // Read before parsing so that a null parse result can be reported with the
                // server's own message.
                String message = AppUtils.getErrorMessage(getActivity(), response);
                // An invalid response is reported with a generic error string instead of the
                // server message.
                if (!AppUtils.isValidResponse(response, getActivity(), AddHouseholdMemberFragment.this)) {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
                Gson gson = new GsonBuilder().create();
                countryModel = gson.fromJson(response.body, CountryListModel.class);
                if (countryModel == null) {
                    throw new Exception(message);
                }
                // Both lists are cleared together so their indexes stay aligned after the refill.
                countryResults.clear();
                countryItems.clear();
                countryResults.addAll(countryModel.getResult());
                for (int i = 0; i < countryResults.size(); i++) {

                    CountryListModel.ResultBean result = countryResults.get(i);
                    // Each dialing code is prefixed with "+", the same form used for the default
                    // and for edit-mode values.
                    countryItems.add(new ListItem(result.getCountry_code(),"+"+result.getDialing_code()));
                }
                // The adapter holds countryItems itself, so notifying it is enough to show the new
                // rows.
                countryAdapter.notifyDataSetChanged();
            }catch (Exception e) {
                // Errors from a load that finishes while the fragment is not visible to the user
                // are dropped silently.
                if (getUserVisibleHint()) {
                    Toast.makeText(getActivity(), e.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    private class LoadRelationshipTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {

        }
        @Override
        protected void onResponse(JsonResponse response) {
            try {
                // Same flow as LoadCountryTask: the server message is read first, then validity
                // and parse checks run, and either failure becomes a toast shown only while
                // visible.
                String message = AppUtils.getErrorMessage(getActivity(), response);
                if (!AppUtils.isValidResponse(response, getActivity(), AddHouseholdMemberFragment.this)) {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
                Gson gson = new GsonBuilder().create();
                AccountDictListModel relationshipModel = gson.fromJson(response.body, AccountDictListModel.class);
                if (relationshipModel == null) {
                    throw new Exception(message);
                }
                // Called only with a non-null model, so onRelationshipsLoaded rebuilds the list
                // from it.
                onRelationshipsLoaded(relationshipModel);
            }catch (Exception e) {
                if (getUserVisibleHint()) {
                    Toast.makeText(getActivity(), e.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * Rebuilds the relationship list as code/value pairs, then attaches a new adapter and the same
     * open, touch and pick handlers the country dropdown uses.
     */
    public void onRelationshipsLoaded(AccountDictListModel relationshipModel){
        // A null model leaves the previous items in place, but the adapter is still rebuilt over
        // them.
        if(relationshipModel!=null){
            relationshipItems.clear();
            for(int index=0;index<relationshipModel.getResult().getList().size();index++){
                AccountDictListModel.ResultBean.ListBean result = relationshipModel.getResult().getList().get(index);
                relationshipItems.add(new ListItem(result.getCode(),result.getValue()));
            }

        }

            // A new adapter is made on every response, so the field always reads the current
            // relationshipItems.
            relationshipAdapter=new ItemAdapter<>(getActivity(),relationshipItems);
            relationshipAdapter.setDropDownViewResource(R.layout.spinner_style_drop);
            relationshipAdapter.setSpinnerLayout(true);
            actRelationship.setAdapter(relationshipAdapter);
            actRelationship.setSpinnerEventsListener(new AutoCompleteTextViewAsDropDown.SpinnerEventsListener() {
                @Override
                public void onSpinnerOpened(AutoCompleteTextViewAsDropDown autoCompleteTextViewAsDropDown) {
                    relationshipAdapter.setTextColor(Color.BLACK);
                    relationshipAdapter.notifyDataSetChanged();
                }
                @Override
                public void onSpinnerClosed(AutoCompleteTextViewAsDropDown autoCompleteTextViewAsDropDown) {
                    relationshipAdapter.setTextColor(Color.BLACK);
                    relationshipAdapter.notifyDataSetChanged();
                }
            });
            // Consumes all touches and opens the list on finger-up, as the country dropdown does.
            actRelationship.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        view.requestFocus();
                        AppUtils.hideKeyboard(getActivity());
                        actRelationship.showDropDown();
                        actRelationship.prepareDropDown();
                        actRelationship.handleTouch(view, motionEvent);
                    }

                    return true;
                }
            });

            actRelationship.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Writing the chosen title triggers the field's draft watcher, so the pick is
                    // saved as a draft.
                    String text = relationshipItems.get(position).getTitle();
                    actRelationship.setText(text);
                }
            });

    }

    /**
     * Handles the create-member response; on success it clears this account's drafts and leaves
     * the screen.
     */
    private class SaveHouseholdTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
        }
        @Override
        protected void onResponse(JsonResponse response) {
            try {
                String message = AppUtils.getErrorMessage(getActivity(), response);
                if (!AppUtils.isValidResponse(response, getActivity(), AddHouseholdMemberFragment.this)) {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
                Gson gson = new GsonBuilder().create();
                HouseholdAddModel householdAddModel = gson.fromJson(response.body, HouseholdAddModel.class);
                // Only a parsed body with status code 3024 counts as success. Anything else,
                // including a null body, is reported with the server message from
                // getErrorMessage.
                if (householdAddModel == null || householdAddModel.getStatus_code()!=3024) {
                    throw new Exception(message);
                }else{
                    // Drafts are cleared before leaving, so the next form for this account opens
                    // empty. Both the text-field keys and the three radio-group keys are removed.
                    for(TextView field:textFields){
                        clearSavedField(field);
                    }
                    SessionStore.getInstance(getContext()).removePreference(farmerProfile.getAccountID()+rgGender.getTag().toString());
                    SessionStore.getInstance(getContext()).removePreference(farmerProfile.getAccountID()+rgEmployed.getTag().toString());
                    SessionStore.getInstance(getContext()).removePreference(farmerProfile.getAccountID()+rgStudying.getTag().toString());
                    getBaseActivity().onBackPressed();
                }
            } catch (Exception e) {
                // Unlike the load tasks, a failure here is toasted even when the fragment is not
                // visible to the user.
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
