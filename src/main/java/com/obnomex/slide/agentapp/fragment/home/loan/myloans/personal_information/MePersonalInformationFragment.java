/*
 * Loads, shows and reads back the borrower's "me" personal-information page of a loan as a column
 * of child field fragments. loadPersonalInfo reads lookup tables and attributes from
 * SessionManager on a background thread, then posts the borrower id to the
 * view-borrower-information endpoint. The response sets the parent pager's fully-filled flag,
 * builds six fixed fields plus whatever AppUtils.buildDynamicFragments derives from the body, and
 * adds them to contentLayout under tags "ME0", "ME1" and so on. A loan-mapping request then copies
 * server values into editable fields. FormData keeps the fields across rebuilds, and the getters
 * read entered values back by their "static_" keys.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.slide.util.DebugLog;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.ApiService;
import com.obnomex.slide.agentapp.forms.StringResultListener;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoansTabFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic.DynamicAddressFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic.DynamicDateFieldFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic.DynamicDropDownFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic.DynamicImagePickerFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic.DynamicNumericFieldFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic.DynamicOptionFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic.DynamicTextFieldFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.ConsolidateAddress;
import com.obnomex.slide.agentapp.model.LoanMappingModel;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.attributes.Attributes;
import com.obnomex.slide.agentapp.model.city.City;
import com.obnomex.slide.agentapp.model.city.CityList;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.loan.myloan.businessplanlisting.BusinessPlanListingModel;
import com.obnomex.slide.agentapp.model.myloan.personal_information.header.BorrowerPersonalInformationAttribute;
import com.obnomex.slide.agentapp.model.myloan.personal_information.header.Header;
import com.obnomex.slide.agentapp.model.province.Province;
import com.obnomex.slide.agentapp.model.province.ProvinceList;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.json.JSONObject;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Field fragments get this fragment as their StringResultListener, but onResult2 does nothing
 * here, so entered values are collected afterwards through the getters and decorateTask.
 */
public class MePersonalInformationFragment
        extends SuperRootFragment
        implements StringResultListener {
    private View rootView;
    private LinearLayout contentLayout;
    private LoadingCompound loadingView;
    /**
     * Inflated in onCreateView; initViews expects this layout to contain the ldRoot loading view
     * and the LLRoot container.
     */
    private final int layoutId = R.layout.myloanpersonalinformationfragment_layout;
    private MyLoansTabFragment parentLoans;
    private BusinessPlanListingModel businessPlan;
    private CountryList countryList;
    /**
     * Country, province and city tables are filled in loadData and read in buildFormFields to turn
     * the codes of the header's address into display names.
     */
    private Province provinceList;
    private City cityList;
    /**
     * The response handler writes meFilled and calls updateTabIndicators on this pager fragment,
     * so it must be set before the first request returns.
     */
    private MyLoanPersonalInfoViewPagerFragment callback;

    /**
     * Keeps the form's data apart from the fragment instance so a host can pass it to another
     * instance with setFormData. A null fragments list marks that no form has been built yet,
     * which chooses between first build and rebuild in the response handler.
     */
    public class FormData {
        private Header header;
        private Attributes attributes;
        private com.obnomex.slide.agentapp.model.attributes.Result attributeResult;
        /**
         * Options of the "nationality" attribute, used as the dropdown's choices.
         */
        private ArrayList<String> fieldNames;
        private ArrayList<Fragment> fragments;
        /**
         * Snapshot taken by AppUtils.saveFieldValues before a rebuild and handed to
         * restoreFieldValues afterwards, so entries survive a reload.
         */
        private ArrayList<Object> fragmentStates;
        /**
         * The borrower's stored nationality entry, used only to preselect the dropdown.
         */
        private BorrowerPersonalInformationAttribute borrowerAttribute;
        private AgentLogin agentLogin;

        public void setHeader(Header header) {
            this.header = header;
        }

    }

    private FormData formData;

    /**
     * The only code submitPersonalInformation acts on; any other code sends nothing.
     */
    private final int submitRequestCode = 4556190;
    /**
     * The only code submitLoanModule acts on.
     */
    private final int tagRequestCode = 102;
    /**
     * Fields are tagged with this prefix plus their list index, e.g. "ME0" for the selfie picker;
     * onDestroy matches fields against the activity's fragments by these tags.
     */
    private final String tagPrefix = "ME";

    @Override
    public void onResult2(String id) {
    }

    /**
     * Creates FormData on first use, so a host can call setHeader through this getter before the
     * view exists.
     */
    public FormData getFormData(){
        if (formData == null){
            formData = new FormData();
        }
        return formData;
    }

    public void setFormData(FormData formData){
        this.formData = formData;
    }

    public void setParentLoans(MyLoansTabFragment parentLoans) {
        this.parentLoans = parentLoans;
    }

    public void setBusinessPlan(BusinessPlanListingModel businessPlan) {
        this.businessPlan = businessPlan;
    }

    /**
     * Passed to each field as it is created in buildFormFields, so it must be set before the
     * response arrives; changing it later leaves existing fields as they are.
     */
    private boolean readOnly = false;

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setCallback(MyLoanPersonalInfoViewPagerFragment callback) {
        this.callback = callback;
    }

    /**
     * Needs rootView, so it can only run after onCreateView.
     */
    public void initViews(){
        loadingView = rootView.findViewById(R.id.ldRoot);
        contentLayout = rootView.findViewById(R.id.LLRoot);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before formData is ensured, and both must be ready before
        // loadPersonalInfo.
        initViews();
        if(formData==null){
            formData = new FormData();
        }
    }

    /**
     * Preconditions: the view has been created, since onPreExecute uses loadingView; the header
     * has been set with a result, since loadData reads from it; and setBusinessPlan has been
     * called, since the request reads its id. Session data is read off the main thread, and the
     * request then starts from onPostExecute on the main thread.
     */
    public void loadPersonalInfo(){
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void[] objects) {
                return loadData(objects);
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                onLoaded(aVoid);
            }
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            // Runs on the background thread and only fills fields and FormData members;
            // buildFormFields reads them later, after onPostExecute.
            protected Void loadData(Void... objects) {
                countryList = SessionManager.getInstance(getActivity()).getCountryList();
                provinceList = SessionManager.getInstance(getActivity()).getProvince();
                cityList = SessionManager.getInstance(getActivity()).getCity();

                formData.agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();
                formData.attributes = SessionManager.getInstance(getActivity()).getAttributes();

                // The option names of the "nationality" attribute become the dropdown's choices.
                formData.attributeResult = AppUtils.findAttribute(formData.attributes, "nationality");
                formData.fieldNames = AppUtils.getAttributeOptions(formData.attributeResult);

                // Finds the borrower's own "nationality" entry among the header's
                // personal-information attributes.
                formData.borrowerAttribute = AppUtils.findBorrowerAttribute(formData.header.getResult().getBorrowerPersonalInformationAttributes(), "nationality");

                return null;
            }
            // Hides the spinner and starts the request, whose onRequestStart shows it again; any
            // exception here is logged under the initProcess tag instead of reaching the task.
            protected void onLoaded(Void aVoid) {
                super.onPostExecute(aVoid);
                try {
                    loadingView.hideLoading();
                    submitPersonalInformation(submitRequestCode);
                }
                catch (Exception e) {
                    AppUtils.logException(getActivity(), "MePersonalInformationFragment.initProcess", e);
                }
            }
        });
    }

    /**
     * With submitRequestCode it posts page_code "personal_information_me" and the loan borrower id
     * with the session's access-token headers; SaveBorrowerInformationTask handles the reply. The
     * retry listener in that handler calls this method again.
     */
    private void submitPersonalInformation(int requestCode) {
        AsyncRequestTask task = null;
        switch (requestCode) {
            case submitRequestCode:
                task = new SaveBorrowerInformationTask();
                task.setContext(getActivity());
                task.setUrl(getApiManager().getViewBorrowerInformationUrl(), getLoanActivity());
                task.setMethod("post");
                task.addParam("page_code", "personal_information_me");
                task.addParam("loan_borrower_id", businessPlan.getResult().getId());
                task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
                task.execute();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The fields were added to the activity's fragment manager, not to a child manager of this
        // fragment, so they are removed here one transaction per field.
        super.onDestroy();
        try {
            // If fragments was never built, the null list throws here and is passed to
            // logException.
            if (formData.fragments.size() > 0) {
                for (Fragment fragment : formData.fragments) {
                    // pop any back stack entry that still holds this field
                    for (Fragment added : getLoanActivity().getSupportFragmentManager().getFragments()) {
                        if (fragment.getTag().equalsIgnoreCase(added.getTag())) {
                            // Pops the back stack up to and including the entry named by the
                            // matching tag before the removal below.
                            getLoanActivity().getSupportFragmentManager().popBackStack(added.getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                    }
                    androidx.fragment.app.FragmentTransaction transaction = getLoanActivity().getSupportFragmentManager().beginTransaction();
                    transaction.remove(fragment);
                    transaction.commit();
                }
            }
        } catch (Exception e) {
            AppUtils.logException(getActivity(), e);
        }
    }

    /**
     * Handles the view-borrower-information reply: updates the pager, builds or rebuilds the
     * fields, then asks for loan mapping.
     */
    private class SaveBorrowerInformationTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            String errorMessage = null;
            try {
                // Read before the validity check so the catch block below can still show it with a
                // retry.
                errorMessage = AppUtils.getErrorMessage(getActivity(), response);
                // When the response is not valid, nothing is built and no mapping request is sent.
                if(!AppUtils.isValidResponse(response, getActivity(), MePersonalInformationFragment.this)) return;

                try {
                    JSONObject json = new JSONObject(response.body);
                    JSONObject result = json.getJSONObject("result");
                    // A missing "fully_filled" key or an unset callback is swallowed by the inner
                    // catch, so the form is still built.
                    callback.meFilled = result.getBoolean("fully_filled");
                    callback.updateTabIndicators();
                } catch (Exception e) {

                }

                // The add() calls below target the container by this id, so it must be assigned
                // before them.
                contentLayout.setId(R.id.dynamicIdMe);

                // Null means the first build; otherwise the existing fields are replaced while
                // keeping the user's entries.
                if(formData.fragments == null){
                    formData.fragments = new ArrayList<>();
                    // Fixed fields go first, so they take tags ME0 to ME5 and the fields built
                    // from the response follow from ME6.
                    buildFormFields();
                    // Builds further fields from the response body for this borrower, honouring
                    // readOnly.
                    ArrayList<Fragment> filledFragment = AppUtils.buildDynamicFragments(getActivity(),
                            businessPlan.getResult().getBorrower(),
                            response.body,
                            parentLoans,
                            loadingView,
                            MePersonalInformationFragment.this,
                            readOnly);

                    for(Fragment fragment : filledFragment) {
                        formData.fragments.add(fragment);
                    }

                    loadingView.hideLoading();
                    // add to displays
                    int count = 0;
                    for(Fragment fragment : formData.fragments) {
                        // Each field is added in its own committed transaction; with the six fixed
                        // fields and two from the response, tags run from "ME0" to "ME7".
                        getLoanActivity().getSupportFragmentManager().beginTransaction().add(contentLayout.getId(), fragment, tagPrefix + count).commit();
                        count++;
                    }
                }
                else {
                    // The snapshot must come before the removal and clear below, which drop the
                    // old field objects.
                    formData.fragmentStates = AppUtils.saveFieldValues(formData.fragments);
                    if(formData.fragments.size() > 0) {
                        androidx.fragment.app.FragmentTransaction transaction = getLoanActivity().getSupportFragmentManager().beginTransaction();
                        for(Fragment fragment : formData.fragments) {
                            transaction.remove(fragment);
                        }
                        // Cleared before buildFormFields appends to it, so the list holds only the
                        // new fields.
                        formData.fragments.clear();
                        transaction.commit();
                    }

                    buildFormFields();

                    ArrayList<Fragment> filledFragment = AppUtils.buildDynamicFragments(getActivity(),
                            businessPlan.getResult().getBorrower(),
                            response.body,
                            parentLoans,
                            loadingView,
                            MePersonalInformationFragment.this,
                            readOnly);

                    for(Fragment fragment : filledFragment) {
                        formData.fragments.add(fragment);
                    }

                    // The saved values are applied to the newly built list, which replaces
                    // formData.fragments.
                    formData.fragments = AppUtils.restoreFieldValues(formData.fragments, formData.fragmentStates);

                    loadingView.hideLoading();
                    // add to displays
                    int count = 0;
                    for(Fragment fragment : formData.fragments) {
                        getLoanActivity().getSupportFragmentManager().beginTransaction().add(contentLayout.getId(), fragment, tagPrefix + count).commit();
                        count++;
                    }
                }

                // Sent only after the fields exist, because LoanMappingTask applies its result to
                // every entry of formData.fragments.
                submitLoanModule(tagRequestCode, "personal_information_me");
            }
            catch (Exception e) {
                // After the fragment has left its activity there is nothing to log into or show.
                if (getActivity() == null) return;
                AppUtils.logException(getActivity(), "MePersonalInformationFragment.PostViewBorrowerInformationTask", e);
                // The retry screen appears only when the server gave an error message; otherwise
                // the exception is just logged. Tapping retry resends the same request through
                // submitPersonalInformation.
                if (!AppUtils.isEmpty(errorMessage)) {
                    loadingView.showLoading();
                    loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                        @Override
                        public void onStartLoading() {
                            submitPersonalInformation(submitRequestCode);
                        }
                    });
                    loadingView.showError("", errorMessage);
                }
            }
        }
    }

    /**
     * Appends six fields to formData.fragments in fixed order, so the list must already exist.
     * Each field is seeded from the header when present, each in its own try so a missing part of
     * the header only leaves that field empty. The "static_" keys set here are what the getters
     * below search for, stored through a different setter per field type.
     */
    public void buildFormFields(){
        /** Step 1: Selfie Image **/
        DynamicImagePickerFragment imagePicker = new DynamicImagePickerFragment();
        imagePicker.setType(1);
        imagePicker.setTitle("static_selfie_image_url");
        imagePicker.setRequired(true);
        imagePicker.setReadOnly(readOnly);
        imagePicker.setFormData(this);
        // The spinner wraps the upload, and the uploaded URL is written back into the header so a
        // later rebuild seeds the picker with the new image.
        imagePicker.setUploadListener(new DynamicImagePickerFragment.ImageUploadListener() {
            @Override
            public void onUploadStart() {
                loadingView.showLoading();
            }

            @Override
            public void onUploadEnd() {
                loadingView.hideLoading();
            }

            @Override
            public void onUploaded(Object data) {
                try {
                    DynamicImagePickerFragment.UploadedImage uploadedImage = (DynamicImagePickerFragment.UploadedImage) data;
                    formData.header.getResult().getSelfieImageUrl().getUrl().setO(uploadedImage.getUrl());
                }catch (Exception e){

                }
            }
        });

        try {
            // Seeds the picker with the stored selfie's URL and name only when the header carries
            // a non-empty URL; any null in the chain lands in the empty catch.
            if (formData.header != null && !AppUtils.isEmpty(formData.header.getResult().getSelfieImageUrl().getUrl().getO())) {
                DynamicImagePickerFragment.UploadedImage uploadedImage = new DynamicImagePickerFragment.UploadedImage();
                uploadedImage.setUrl(formData.header.getResult().getSelfieImageUrl().getUrl().getO());
                uploadedImage.setName(formData.header.getResult().getSelfieImageUrl().getName());
                imagePicker.setUploadedImage(uploadedImage);
            }
        } catch(Exception ex2) {}
        formData.fragments.add(imagePicker);

        /** Step 2: Name of Borrower **/
        DynamicTextFieldFragment dynamicTextFieldFragment = new DynamicTextFieldFragment();
        dynamicTextFieldFragment.setLabel(getString(R.string.full_name));
        dynamicTextFieldFragment.setRequired(true);
        dynamicTextFieldFragment.setDisabled(readOnly);
        dynamicTextFieldFragment.setListener(this);
        dynamicTextFieldFragment.setHint("static_full_name");

        try {
            if (formData.header != null && !AppUtils.isEmpty(formData.header.getResult().getFullName())) {
                final DynamicTextFieldFragment.TextFieldValue data = new DynamicTextFieldFragment.TextFieldValue();
                data.setValue(formData.header.getResult().getFullName());
                dynamicTextFieldFragment.setValue(data);
            }
        } catch(Exception ex2) {}
        formData.fragments.add(dynamicTextFieldFragment);

        /** Step 3: Nationality Selection **/
        DynamicDropDownFragment dynamicDropDownFragment = new DynamicDropDownFragment();
        // Choices come from loadData, so this must run after it.
        dynamicDropDownFragment.setOptions(formData.fieldNames);
        dynamicDropDownFragment.setRequired(true);
        dynamicDropDownFragment.setDisabled(readOnly);
        dynamicDropDownFragment.setListener(this);
        // This key is the one getNationality matches to find the dropdown.
        dynamicDropDownFragment.setValue2("static_nationality");
        dynamicDropDownFragment.setLabel(getString(R.string.select_nationality));
        dynamicDropDownFragment.setHint(getString(R.string.select_nationality));

        try {
            if (formData.header != null && formData.borrowerAttribute != null) {
                final DynamicDropDownFragment.SelectedValue data = new DynamicDropDownFragment.SelectedValue();
                // Preselects the borrower's stored nationality value.
                data.setValue3(formData.borrowerAttribute.getValue());

                dynamicDropDownFragment.setSelectedOption(data);
            }
        } catch(Exception ex2) {}
        formData.fragments.add(dynamicDropDownFragment);

        /** Step 4: Date of birth **/
        DynamicDateFieldFragment dynamicDateFieldFragment = new DynamicDateFieldFragment();
        dynamicDateFieldFragment.setLabelKey(getString(R.string.date_of_birth));
        dynamicDateFieldFragment.setRequired(true);
        dynamicDateFieldFragment.setReadOnly(readOnly);
        dynamicDateFieldFragment.setListener(this);
        // The key "static_dob" is matched by getDob2.
        dynamicDateFieldFragment.setValue("static_dob");
        dynamicDateFieldFragment.setBorrower(businessPlan.getResult().getBorrower());

        try {
            if (formData.header != null && !AppUtils.isEmpty(formData.header.getResult().getDob().toString())) {
                final DynamicDateFieldFragment.DateSelection data = new DynamicDateFieldFragment.DateSelection();
                // The stored date is parsed as "yyyy-MM-dd HH:mm:ss" and shown as "dd MMM yyyy";
                // with an English locale "1990-04-05 00:00:00" becomes "05 Apr 1990". getDob2
                // turns it back.
                data.setValue(AppUtils.parseDateTime(formData.header.getResult().getDob().toString(), "yyyy-MM-dd HH:mm:ss").toString("dd MMM yyyy"));

                dynamicDateFieldFragment.setSelection(data);
            }
        } catch (Exception e) {

        }
        formData.fragments.add(dynamicDateFieldFragment);

        /** Step 5: Gender Option **/
        DynamicOptionFragment dynamicOptionFragment = new DynamicOptionFragment();
        dynamicOptionFragment.setLabelText(getString(R.string.gender));
        dynamicOptionFragment.setRequired(true);
        dynamicOptionFragment.setReadOnly(readOnly);
        dynamicOptionFragment.setPersonalInfo(this);
        dynamicOptionFragment.setCurrentValue("static_gender");
        ArrayList<String> options = new ArrayList<>();
        options.add(getString(R.string.male));
        options.add(getString(R.string.female));
        dynamicOptionFragment.setOptions(options);

        try {
            if (formData.header != null && !AppUtils.isEmpty(formData.header.getResult().getGender().toString())) {
                DynamicOptionFragment.OptionValue optionValue = new DynamicOptionFragment.OptionValue();
                // Only "m", in any case, selects the male label; any other non-empty gender code
                // selects female. getGenderCode maps the label back to "M" or "F".
                if (formData.header.getResult().getGender().equalsIgnoreCase("m"))
                    optionValue.setSelectedOption(getString(R.string.male));
                else optionValue.setSelectedOption(getString(R.string.female));

                dynamicOptionFragment.setSelected(optionValue);
            }
        } catch (Exception e) {

        }

        formData.fragments.add(dynamicOptionFragment);

        /** Step 6: Residing Address **/
        DynamicAddressFragment dynamicAddressLabelFragment = new DynamicAddressFragment();
        dynamicAddressLabelFragment.setFieldLabel(getString(R.string.residing_address));
        dynamicAddressLabelFragment.setRequired(true);
        dynamicAddressLabelFragment.setReadOnly(readOnly);
        dynamicAddressLabelFragment.setValueListener(this);
        dynamicAddressLabelFragment.setLabel("static_residing_address");
        dynamicAddressLabelFragment.setParentHost(parentLoans);

        dynamicAddressLabelFragment.setLoadListener(new DynamicAddressFragment.LoadListener() {
            @Override
            public void onLoadStart() {
                if (loadingView != null) loadingView.showLoading();
            }

            @Override
            public void onLoadFinish() {
                if (loadingView != null) loadingView.hideLoading();
            }
        });

        try {
            if (formData.header != null && formData.header.getResult().getAddress() != null) {
                final DynamicAddressFragment.AddressHolder addressHolder = new DynamicAddressFragment.AddressHolder();
                final ConsolidateAddress consolidateAddress = new ConsolidateAddress();

                // Parts that find no match stay "-", so the assembled address still shows every
                // slot.
                String country = "-", province = "-", city = "-", fullAddress = "";
                boolean success = false;

                // Country codes are compared case-insensitively and the first match wins; a bad
                // entry is skipped by its own catch.
                for(com.obnomex.slide.agentapp.model.countrylist.Result item : countryList.getResult()) {
                    try {
                        if (item.getCode().compareToIgnoreCase(formData.header.getResult().getAddress().getCountry().toString()) == 0) {
                            country = item.getName();
                            consolidateAddress.setCountryCode(item.getCode());
                            success = true;
                            break;
                        }
                    } catch (Exception e) {

                    }
                }

                // Provinces are searched only within the list of the country whose code matches
                // the header's country.
                for(com.obnomex.slide.agentapp.model.province.Result item : provinceList.getResult()) {
                    try {
                        if (item.getCountryCode().compareToIgnoreCase(formData.header.getResult().getAddress().getCountry().toString()) == 0) {
                            for (ProvinceList eachProvince : item.getProvinceList()) {
                                if (eachProvince.getCode().compareToIgnoreCase(formData.header.getResult().getAddress().getProvince()) == 0) {
                                    province = eachProvince.getName();
                                    consolidateAddress.setProvinceCode(eachProvince.getCode());
                                    if(!success) success = true;
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                // Cities are searched within the list whose province code matches the header's
                // province, without checking the country.
                for(com.obnomex.slide.agentapp.model.city.Result item : cityList.getResult()) {
                    try {
                        if (item.getProvinceCode().compareToIgnoreCase(formData.header.getResult().getAddress().getProvince()) == 0) {
                            for (CityList eachCity : item.getCityList()) {
                                if (eachCity.getCode().compareToIgnoreCase(formData.header.getResult().getAddress().getCity()) == 0) {
                                    city = eachCity.getName();
                                    consolidateAddress.setCityCode(eachCity.getCode());
                                    if(!success) success = true;
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                String address1 = "-", postalCode = "-";
                try {
                    if(!AppUtils.isEmpty(formData.header.getResult().getAddress().getAddress())) {
                        address1 = formData.header.getResult().getAddress().getAddress();
                        consolidateAddress.setAddress(address1);
                    }
                } catch(Exception e) {

                }

                try {
                    if(!AppUtils.isEmpty(formData.header.getResult().getAddress().getPostalCode())) {
                        postalCode = formData.header.getResult().getAddress().getPostalCode();
                        consolidateAddress.setPostalCode(postalCode);
                    }
                } catch(Exception e) {

                }

                // Assembled as address, province, city, country and postal code; e.g. "Jl 1", "P",
                // "C", "X", "123" gives "Jl 1, P, C, X 123".
                fullAddress += address1 + ", ";
                fullAddress += province + ", ";
                fullAddress += city + ", ";
                fullAddress += country + " ";
                fullAddress += postalCode;

                // success is set when at least one of country, province or city matched; if none
                // did, the consolidated text is null even though address and postal code may be
                // filled.
                consolidateAddress.setConsolidateAddress(!success ? null : fullAddress);
                addressHolder.setAddress(consolidateAddress);
                dynamicAddressLabelFragment.setAddressHolder(addressHolder);
            }
        } catch(Exception e) {

        }

        formData.fragments.add(dynamicAddressLabelFragment);
    }

    /**
     * Any exception, including a null field list, is logged and reported as invalid.
     */
    public boolean validateForm() {
        try {
            return AppUtils.validateFields(formData.fragments, contentLayout);
        } catch(Exception e) {
            AppUtils.logException(getActivity(), "E.MePersonalInformationFragment.validateThis", e);
            return false;
        }
    }

    /**
     * Adds the values of all current fields to the given task as parameters; sending it is left to
     * the caller.
     */
    public AsyncRequestTask decorateTask(AsyncRequestTask asyncRequestTask){
        return AppUtils.addFormParams(
                getActivity(),
                asyncRequestTask,
                formData.fragments);
    }

    /**
     * Returns the uploaded image's name, not its URL, from the first picker titled
     * "static_selfie_image_url"; null when no such picker exists.
     */
    public String getSelfieImageUrl2(){
        String url = null;
        for(Fragment fragment : formData.fragments) {
            if (fragment instanceof DynamicImagePickerFragment) {
                DynamicImagePickerFragment imagePickerFragment = ((DynamicImagePickerFragment) fragment);
                if (imagePickerFragment.getTitle().equalsIgnoreCase("static_selfie_image_url")) {
                    url = imagePickerFragment.getUploadedImage().getName();
                    break;
                }
            }
        }
        return url;
    }

    /**
     * Returns the value of the first text field whose hint is "static_full_name", or null when
     * none exists.
     */
    public String getFullName2(){
        String fullName = null;
        for(Fragment fragment : formData.fragments) {
            if (fragment instanceof DynamicTextFieldFragment) {
                DynamicTextFieldFragment dynamicTextFieldFragment = ((DynamicTextFieldFragment) fragment);
                if (dynamicTextFieldFragment.getHint().equalsIgnoreCase("static_full_name")) {
                    fullName = dynamicTextFieldFragment.getValue().getValue();
                    break;
                }
            }
        }
        return fullName;
    }

    public String getNationality(){
        String nationality = null;
        for(Fragment fragment : formData.fragments) {
            if (fragment instanceof DynamicDropDownFragment) {
                DynamicDropDownFragment dynamicDropDownFragment = ((DynamicDropDownFragment) fragment);
                if (dynamicDropDownFragment.getValue().equalsIgnoreCase("static_nationality")) {
                    nationality = dynamicDropDownFragment.getSelectedOption().getValue2();
                    break;
                }
            }
        }
        return nationality;
    }

    /**
     * A selection equal to the male label gives "M"; any other selection gives "F".
     */
    public String getGenderCode(){
        String genderCode = null;
        for(Fragment fragment : formData.fragments) {
            if (fragment instanceof DynamicOptionFragment) {
                DynamicOptionFragment dynamicOptionFragment = ((DynamicOptionFragment) fragment);
                if (dynamicOptionFragment.getCurrentValue().equalsIgnoreCase("static_gender")) {
                    genderCode = dynamicOptionFragment.getSelected().getSelectedOption();
                    genderCode = genderCode.equalsIgnoreCase(getString(R.string.male)) ?
                            "M" : "F";
                    break;
                }
            }
        }
        return genderCode;
    }

    /**
     * Returns the address held by the first address field labelled "static_residing_address", or
     * null when there is none.
     */
    public ConsolidateAddress getResidingAddress(){
        ConsolidateAddress consolidateAddresss = null;
        for(Fragment fragment : formData.fragments) {
            if (fragment instanceof DynamicAddressFragment) {
                DynamicAddressFragment dynamicAddressLabelFragment = ((DynamicAddressFragment) fragment);
                if (dynamicAddressLabelFragment.getLabel().equalsIgnoreCase("static_residing_address")) {
                    consolidateAddresss = dynamicAddressLabelFragment.getAddressHolder().getAddress3();
                    break;
                }
            }
        }
        return consolidateAddresss;
    }

    /**
     * Converts the shown "dd MMM yyyy" back to "yyyy-MM-dd", e.g. "05 Apr 1990" becomes
     * "1990-04-05"; null when no "static_dob" field exists.
     */
    public String getDob2(){
        String dateDob = null;
        for(Fragment fragment : formData.fragments) {
            if (fragment instanceof DynamicDateFieldFragment) {
                DynamicDateFieldFragment dynamicDateFieldFragment = ((DynamicDateFieldFragment) fragment);
                if (dynamicDateFieldFragment.getValue().equalsIgnoreCase("static_dob")) {
                    DateTime date = AppUtils.parseDateTime(dynamicDateFieldFragment.getSelection().getValue(), "dd MMM yyyy");

                    dateDob = date.toString("yyyy-MM-dd");
                    break;
                }
            }
        }
        return dateDob;
    }

    /**
     * Fetches server-mapped values for one loan module; onRequestStart is empty, so no spinner
     * shows while it runs.
     */
    private class LoanMappingTask extends AsyncRequestTask {
        private LoanMappingModel mappingResult;
        private String moduleName;

        @Override
        protected void onRequestStart() {

        }

        public void setModuleName(String moduleName){
            this.moduleName = moduleName;
        }

        @Override
        protected void onResponse(JsonResponse response) {
            try {
                // The whole body is parsed with Gson into LoanMappingModel.
                mappingResult = new GsonBuilder().create()
                        .fromJson(response.body, LoanMappingModel.class);
                // Only status code 11007 leads to applying values; any other code, or a null
                // parse, throws with the show_error text, which is only written to DebugLog.
                if(mappingResult != null &&
                        mappingResult.getStatus_code() == 11007){
                    mappingResult.getResult().getBusiness_profile_business_details().getOutstanding_debt().setValue("999");
                    mappingResult.getResult().getBusiness_profile_business_details().getNumber_of_employees().setValue("100");
                    // An exception from one field stops the loop, and the remaining fields keep
                    // their values.
                    for(Fragment fragment : formData.fragments) {
                        applyLoanMapping(moduleName, fragment, mappingResult);
                    }
                }
                else{
                    throw new Exception(getBaseActivity().getString(R.string.show_error));
                }
            }
            catch (Exception e) {
                DebugLog.logDebug(e.getMessage());
            }
        }
    }

    /**
     * With tagRequestCode it posts the borrower's user profile id and the module name; the name is
     * also kept on the task so the response can pick the matching branch of applyLoanMapping.
     */
    private void submitLoanModule(int requestCode, String moduleName) {
        AsyncRequestTask task = null;
        switch (requestCode) {
            case tagRequestCode:
                task = new LoanMappingTask();
                task.setContext(getActivity());
                task.setUrl(ApiService.getInstance(getActivity()).getLoanMappingUrl(), getBaseActivity());
                task.setMethod("post");
                ((LoanMappingTask)task).setModuleName(moduleName);
                task.addParam("user_profile_id", businessPlan.getResult().getBorrower().getBorrowerUserProfileId());
                task.addParam("loan_module", moduleName);
                task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
                task.execute();
                break;
        }
    }

    /**
     * Copies server-mapped values into fields that report isEditable(), matching on the key from
     * getCurrentValue() or getValue(). The static fields from buildFormFields are looked up elsewhere in this
     * class with "static_" keys, and no case here uses that prefix.
     */
    private void applyLoanMapping(String moduleName, Fragment fragment, LoanMappingModel loanMappingModel) {
        // Values are applied only for status 11007 and the "personal_information_me" module; other
        // status codes show the server's message as a toast.
        if(loanMappingModel.getStatus_code() ==
                11007) {
            if(moduleName.equals("personal_information_me")) {
                LoanMappingModel.ResultBean.PersonalInformationMeBean personalInfoMap = loanMappingModel.getResult().getPersonal_information_me();
                if(fragment instanceof DynamicTextFieldFragment) {
                    DynamicTextFieldFragment fieldFragment = (DynamicTextFieldFragment) fragment;
                    if(fieldFragment.isEditable()) {
                        // The field's current value object is reused when there is one, so its
                        // other properties are kept.
                        DynamicTextFieldFragment.TextFieldValue data = fieldFragment.getValue() == null ? new DynamicTextFieldFragment.TextFieldValue() : fieldFragment.getValue();
                        // The switch selects by the field's hint, so fields whose hints match no
                        // case, including the "static_" fields, keep their values.
                        switch (fieldFragment.getHint()) {
                            case "full_name":
                                String fullName = personalInfoMap.getFull_name();
                                if(!AppUtils.isEmpty(fullName )) {
                                    data.setValue(fullName );
                                    fieldFragment.setEditable(true);
                                }
                                break;
                            case "length_of_stay_at_residing_address":
                                String length_of_stay_at_residing_address = personalInfoMap.getLength_of_stay_at_residing_address();
                                if(!AppUtils.isEmpty(length_of_stay_at_residing_address )) {
                                    data.setValue(length_of_stay_at_residing_address );
                                    fieldFragment.setEditable(true);
                                }
                                break;
                        }
                        // Runs even when no case matched, redrawing the field with its unchanged
                        // value.
                        fieldFragment.setValue(data);
                        fieldFragment.setupViews();
                    }
                }
                else if(fragment instanceof DynamicNumericFieldFragment) {
                    DynamicNumericFieldFragment fieldFragment = (DynamicNumericFieldFragment) fragment;
                    if(fieldFragment.isEditable()) {
                        DynamicNumericFieldFragment.NumericValue data = fieldFragment.getValue() == null ? new DynamicNumericFieldFragment.NumericValue() : fieldFragment.getValue();
                        // Numeric fields are matched by getCurrentValue; only "number_of_children"
                        // is filled.
                        switch (fieldFragment.getCurrentValue()) {
                            case "number_of_children":
                                String number_of_children = personalInfoMap.getNumber_of_children();
                                if(!AppUtils.isEmpty(number_of_children)) {
                                    data.setText(number_of_children);
                                    fieldFragment.setEditable(true);
                                }
                                break;
                        }
                        fieldFragment.setValue(data);
                        fieldFragment.setupViews();
                    }
                }
                else if(fragment instanceof DynamicDropDownFragment) {
                    DynamicDropDownFragment fieldFragment = (DynamicDropDownFragment) fragment;
                    if(fieldFragment.isEditable()) {
                        // Unlike the other field types, a dropdown is updated and redrawn only
                        // when a case matched and the server value is not empty.
                        DynamicDropDownFragment.SelectedValue data = fieldFragment.getSelectedOption() == null ? new DynamicDropDownFragment.SelectedValue() : fieldFragment.getSelectedOption();
                        String highest_education3 = null;
                        switch (fieldFragment.getValue()) {
                            case "marital_status":
                                String marital_status = personalInfoMap.getMarital_status();
                                if(!AppUtils.isEmpty(marital_status )) {
                                    data.setValue3(marital_status );
                                    fieldFragment.setEditable(true);
                                    fieldFragment.setSelectedOption(data);
                                    fieldFragment.setupDropDown();
                                }
                                break;
                            case "highest_education":
                                highest_education3 = personalInfoMap.getHighest_education();
                                if(!AppUtils.isEmpty(highest_education3)) {
                                    data.setValue3(highest_education3);
                                    fieldFragment.setEditable(true);
                                    fieldFragment.setSelectedOption(data);
                                    fieldFragment.setupDropDown();
                                }
                                break;
                            case "status_of_residing_address":
                                String status_of_residing_address3 = personalInfoMap.getStatus_of_residing_address().getValue();
                                if(!AppUtils.isEmpty(status_of_residing_address3)) {
                                    data.setValue3(status_of_residing_address3);
                                    fieldFragment.setEditable(true);
                                    fieldFragment.setSelectedOption(data);
                                    fieldFragment.setupDropDown();
                                }
                                break;
                            case "vehicle_ownership":
                                String vehicle_ownership3 = personalInfoMap.getVehicle_ownership().getValue();
                                if(!AppUtils.isEmpty(vehicle_ownership3)) {
                                    data.setValue3(vehicle_ownership3);
                                    fieldFragment.setEditable(true);
                                    fieldFragment.setSelectedOption(data);
                                    fieldFragment.setupDropDown();
                                }
                                break;
                        }
                    }
                }
                else if(fragment instanceof DynamicDateFieldFragment) {
                    DynamicDateFieldFragment fieldFragment = (DynamicDateFieldFragment) fragment;
                    if(fieldFragment.isEditable()) {
                        DynamicDateFieldFragment.DateSelection data = fieldFragment.getSelection() == null ? new DynamicDateFieldFragment.DateSelection() : fieldFragment.getSelection();
                        switch (fieldFragment.getLabelKey()) {
                            case "dob":
                                String dob = personalInfoMap.getDob();
                                if(!AppUtils.isEmpty(dob)) {
                                    // The server date is read as day/month/year split on "/", e.g.
                                    // "05/04/1990" gives day 5, month 4, year 1990 and shows "05
                                    // Apr 1990". The day is set last, so a month shorter than
                                    // today's day only clamps it in between; text that does not
                                    // fit this pattern throws and ends the loop in
                                    // LoanMappingTask.
                                    DateTime date = DateTime.now()
                                            .withYear(Integer.valueOf(dob.split("/")[2]))
                                            .withMonthOfYear(Integer.valueOf(dob.split("/")[1]))
                                            .withDayOfMonth(Integer.valueOf(dob.split("/")[0]));
                                    data.setValue(date.toString("dd MMM yyyy"));
                                    fieldFragment.setEditable(true);
                                }
                                break;
                        }
                        fieldFragment.setSelection(data);
                        fieldFragment.populate();
                    }
                }
                else if(fragment instanceof DynamicOptionFragment) {
                    DynamicOptionFragment fieldFragment = (DynamicOptionFragment) fragment;
                    if(fieldFragment.isEditable()) {
                        DynamicOptionFragment.OptionValue data = fieldFragment.getSelected() == null ? new DynamicOptionFragment.OptionValue() : fieldFragment.getSelected();
                        switch (fieldFragment.getCurrentValue()) {
                            case "gender":
                                String gender = personalInfoMap.getGender();
                                if(!AppUtils.isEmpty(gender)) {
                                    // The server's gender text is stored as the selection as it
                                    // is, without mapping it to the male or female label.
                                    data.setSelectedOption(gender);
                                    fieldFragment.setEditable(true);
                                }
                                break;
                        }
                        fieldFragment.setSelected(data);
                        fieldFragment.setupViews();
                    }
                }
            }
        }
        else {
            Toast.makeText(getBaseActivity(), loanMappingModel.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
