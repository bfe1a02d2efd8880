/*
 * Builds the household finance loan form. When the view is created, it posts for the page's field
 * definitions and turns the response into dynamic field fragments inside one container. It then
 * chains two mapping requests, income first and then debts, whose results prefill editable fields.
 * Saving validates the fields and posts their values with the page code and borrower id; on the
 * expected status code the screen goes back, and a separate household finance type request is sent
 * straight after the save without waiting for it. fragmentState keeps the field fragments and
 * saved values across reloads. businessPlanModel must be set before the view is created, because
 * every request reads the borrower from it.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.slide.util.DebugLog;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.ApiService;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic.DynamicCurrencyAmountFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic.DynamicDropDownFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic.DynamicNumericFieldFragment;
import com.obnomex.slide.agentapp.forms.StringResultListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.LoanMappingModel;
import com.obnomex.slide.agentapp.model.loan.myloan.businessplanlisting.BusinessPlanListingModel;

import java.util.ArrayList;

import org.json.JSONObject;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Passed as this to AppUtils.isValidResponse and AppUtils.buildDynamicFragments, so both helpers
 * receive this fragment along with the response.
 */
public class HouseholdFinanceFragment extends SuperRootFragment implements StringResultListener{

    private View rootView;

    private ScrollView                  scrollView;
    private LoadingCompound             loadingView;
    private TextView                    saveTextView;
    /**
     * Created in onViewCreated only when null. A recreated view therefore keeps the previous
     * fragment list, and LoadFieldsCallback takes its rebuild branch instead of the first-load
     * branch.
     */
    private FragmentState               fragmentState;
    private LinearLayout                contentLayout;
    /**
     * Not used here directly; it is handed to AppUtils.buildDynamicFragments with every field
     * build.
     */
    private MyLoansTabFragment          listener;
    private BusinessPlanListingModel    businessPlanModel;
    private final int                   layoutResId = R.layout.fragment_house_hold_finance;
    /**
     * Prefix of each field fragment's tag, suffixed with its position in the list:
     * HOUSEHOLD_FINANCE0, HOUSEHOLD_FINANCE1, and so on.
     */
    private final String                fragmentTag = "HOUSEHOLD_FINANCE";
    /**
     * Action codes compared by value in runAction and requestMapping; they only need to differ
     * from each other.
     */
    private int                         loadAction = 100,
                                        saveAction = 101,
                                        mappingAction = 102;

    /**
     * Read in initViews to hide the save button and passed to buildDynamicFragments, so it has to
     * be set before onViewCreated runs.
     */
    private boolean readOnly = false;

    @Override
    public void onResult2(String result) {
                FragmentState state = fragmentState;
    }


    //INIT


    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Required before the view is created: the load, save, type and mapping requests all
     * dereference getResult() on this model.
     */
    public void setBusinessPlanModel(BusinessPlanListingModel businessPlanModel) {
        this.businessPlanModel = businessPlanModel;
    }

    public void setListener(MyLoansTabFragment listener){
        this.listener = listener;
    }

    private void initViews(){
        final Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // The toolbar's back action goes through loanBackListener.
        AppUtils.setupToolbar(getActivity(), toolbar, loanBackListener, this, false);

        saveTextView = rootView.findViewById(R.id.tvSave);
        contentLayout = rootView.findViewById(R.id.LLRoot);
        loadingView = rootView.findViewById(R.id.ld);
        scrollView = rootView.findViewById(R.id.sv);

        // In read-only mode the save button is hidden, so the save action cannot be started from
        // the screen even though its click listener is still attached.
        if (this.readOnly){
            saveTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutResId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        if (fragmentState == null) fragmentState = new FragmentState();


        // initViews must run before this line because setupSaveListener uses saveTextView. The
        // load starts immediately after the listener is attached.
        setupSaveListener();
        runAction(loadAction);

    }

    private void setupSaveListener() {
        saveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runAction(saveAction);
            }
        });
    }

    /**
     * Dispatches on the action code; any code other than loadAction or saveAction does nothing.
     */
    private void runAction(int action){

        if (action == loadAction){
            LoadFieldsCallback loadFieldsCallback = new LoadFieldsCallback();
            loadFieldsCallback.setContext(getActivity());
            loadFieldsCallback.setUrl(getApiManager().getLoanFormFieldsUrl(), getLoanActivity());
            loadFieldsCallback.setMethod("post");
            // The same page_code and loan_borrower_id are sent on save, so the server reads and
            // writes the same field set.
            loadFieldsCallback.addPostParam("page_code", "household_finance");
            loadFieldsCallback.addPostParam("loan_borrower_id", businessPlanModel.getResult().getId());
            loadFieldsCallback.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            loadFieldsCallback.execute();
            return;
        }

        if (action == saveAction){


            // If validation fails, nothing is sent: neither the save nor the household finance
            // type request.
            if (!AppUtils.validateFields(fragmentState.fragments, contentLayout)) {
                return;
            }

            SaveCallback saveCallback = new SaveCallback();
            saveCallback.setContext(getActivity());
            saveCallback.setUrl(ApiService.getInstance(getActivity()).getSaveLoanFormUrl(), getLoanActivity());
            saveCallback.setMethod("post");
            saveCallback.addPostParam("page_code", "household_finance");
            saveCallback.addPostParam("loan_borrower_id", businessPlanModel.getResult().getId());

            // The result is cast back to SaveCallback, so addFormParams has to return a
            // SaveCallback object; any other type throws ClassCastException here.
            saveCallback = (SaveCallback) AppUtils.addFormParams(getActivity(), saveCallback, fragmentState.fragments);
            saveCallback.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            saveCallback.execute();



            // Sent right after the save is executed, not after its response, so it goes out
            // whether or not the save succeeds. Its response is ignored by EmptyCallback.
            EmptyCallback emptyCallback = new EmptyCallback();
            emptyCallback.setContext(getActivity());
            emptyCallback.setUrl(ApiService.getInstance(getActivity()).getHouseholdFinanceTypeUrl(), getBaseActivity());
            emptyCallback.addPostParam("reference_id", businessPlanModel.getResult().getId());
            emptyCallback.addPostParam("household_finance_type", "loan");
            emptyCallback.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            emptyCallback.execute();
        }
    }

    /**
     * Only mappingAction starts a request. The module is stored on the callback so the response is
     * applied to the matching result block.
     */
    private void requestMapping(int action , String module){
                if(action == mappingAction){
                    MappingCallback mappingCallback = new MappingCallback();
                    mappingCallback.setContext(getActivity());
                    mappingCallback.setUrl(ApiService.getInstance(getActivity()).getLoanMappingUrl(), getBaseActivity());
                    mappingCallback.setMethod("post");
                    mappingCallback.setLoanModule(module);
                    // Mapping data is looked up by the borrower's user profile id, not by the loan
                    // borrower id used by the form requests.
                    mappingCallback.addPostParam("user_profile_id", businessPlanModel.getResult().getBorrower().getBorrowerUserProfileId());
                    mappingCallback.addPostParam("loan_module", module);
                    mappingCallback.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
                    mappingCallback.execute();
                }
    }

    // Fills the editable form fields with the values of the loan mapping model
    private void applyMapping(String module, Fragment fragment, LoanMappingModel mappingModel){

        // Only a response with status code 11007 is applied. Any other code shows the server
        // message as a toast and leaves every field unchanged.
        if (mappingModel.getStatus_code() == 11007){

            // Each module reads its own result block. A module other than the income and debts
            // modules changes nothing.
            if(module.equals("household_finance_household_income")) {

               LoanMappingModel.ResultBean.HouseholdFinanceHouseholdIncomeBean field =  mappingModel.getResult().getHousehold_finance_household_income();

                // Each field type supplies its switch key from a different getter: currency fields
                // use getLabelKey, numeric fields use getCurrentValue, and drop-downs use
                // getValue.
                if (fragment instanceof DynamicCurrencyAmountFragment) {
                    DynamicCurrencyAmountFragment currencyAmountFragment = (DynamicCurrencyAmountFragment) fragment;

                    // Only editable fields are prefilled; non-editable fields keep what they show.
                    if (currencyAmountFragment.isEditable()) {
                        // Reuses the field's current selection when there is one, so only its
                        // amount is replaced and its other properties stay.
                        DynamicCurrencyAmountFragment.CurrencyAmount object = currencyAmountFragment.getSelection() == null ? new DynamicCurrencyAmountFragment.CurrencyAmount() : currencyAmountFragment.getSelection();
                        String keyResult = currencyAmountFragment.getLabelKey();

                        // A null key makes this switch throw NullPointerException. That exception
                        // reaches MappingCallback's catch, which only logs it and stops applying
                        // the mapping to the remaining fragments.
                        switch (keyResult) {

                            case "earning_12month":

                                // An empty mapped value keeps the existing amount. A non-empty one
                                // replaces it and the field stays editable.
                                if (!AppUtils.isEmpty(field.getEarning_12month().getValue())){
                                    object.setAmount(field.getEarning_12month().getValue());
                                    currencyAmountFragment.setEditable(true);
                                }

                                break;

                            case "earning_3month":

                                if (!AppUtils.isEmpty(field.getEarning_3month().getValue())){
                                    object.setAmount(field.getEarning_3month().getValue());
                                    currencyAmountFragment.setEditable(true);
                                }


                                break;

                        }

                        // The selection is written back and redrawn even when no case matched, so
                        // a field with an unmatched key is redrawn with its unchanged value.
                        currencyAmountFragment.setSelection(object);
                        currencyAmountFragment.populate();
                    }
                }
                else if (fragment instanceof DynamicNumericFieldFragment){
                    DynamicNumericFieldFragment dynamicNumericFieldFragment = (DynamicNumericFieldFragment) fragment;

                    if (dynamicNumericFieldFragment.isEditable()){
                        DynamicNumericFieldFragment.NumericValue object = dynamicNumericFieldFragment.getValue() == null ? new DynamicNumericFieldFragment.NumericValue() : dynamicNumericFieldFragment.getValue();

                        // Only the "dependent" key is mapped for numeric fields; its value is
                        // written through setText.
                        String keyResult = dynamicNumericFieldFragment.getCurrentValue();

                        switch (keyResult){

                            case "dependent":

                                if (!AppUtils.isEmpty(field.getDependent().getValue())){
                                    object.setText(field.getDependent().getValue());
                                    dynamicNumericFieldFragment.setEditable(true);
                                }

                                break;


                        }

                        // setupViews redraws the field from the value just set.
                        dynamicNumericFieldFragment.setValue(object);
                        dynamicNumericFieldFragment.setupViews();
                    }


                }
                else if (fragment instanceof DynamicDropDownFragment) {

                    DynamicDropDownFragment dynamicDropDownFragment = ((DynamicDropDownFragment) fragment);

                    if (dynamicDropDownFragment.isEditable()) {
                        DynamicDropDownFragment.SelectedValue object = dynamicDropDownFragment.getSelectedOption() == null
                                ? new DynamicDropDownFragment.SelectedValue() : dynamicDropDownFragment.getSelectedOption();
                        // Only the "family_health" key is mapped for drop-downs, and the mapped
                        // value is stored through setValue3.
                        String keyResult = dynamicDropDownFragment.getValue();

                        switch (keyResult){

                            case "family_health":

                                if (!AppUtils.isEmpty(field.getFamily_health().getValue())){
                                    object.setValue3(field.getFamily_health().getValue());
                                    dynamicDropDownFragment.setEditable(true);
                                }
                                break;
                        }

                        // setupDropDown rebuilds the drop-down from the option just set.
                        dynamicDropDownFragment.setSelectedOption(object);
                        dynamicDropDownFragment.setupDropDown();
                    }
                }
            }

            else if (module.equals("household_finance_household_debts")){
                // The debts block maps currency fields only; numeric and drop-down fields are left
                // as they are for this module.
                LoanMappingModel.ResultBean.HouseholdFinanceHouseholdDebtsBean field = mappingModel.getResult().getHousehold_finance_household_debts();

                if (fragment instanceof DynamicCurrencyAmountFragment) {
                    DynamicCurrencyAmountFragment currencyAmountFragment = (DynamicCurrencyAmountFragment) fragment;

                    if (currencyAmountFragment.isEditable()) {
                        DynamicCurrencyAmountFragment.CurrencyAmount object = currencyAmountFragment.getSelection() == null ? new DynamicCurrencyAmountFragment.CurrencyAmount() : currencyAmountFragment.getSelection();
                        String keyResult = currencyAmountFragment.getLabelKey();

                        // Four keys are mapped here. For example, a field with label key
                        // "monthly_mortgage" takes the mortgage value when that value is
                        // non-empty.
                        switch (keyResult) {

                            case "debt_90days_late":

                                if (!AppUtils.isEmpty(field.getDebt_90days_late().getValue())){
                                    object.setAmount(field.getDebt_90days_late().getValue());
                                    currencyAmountFragment.setEditable(true);
                                }

                                break;

                            case "monthly_credit_card":

                                if (!AppUtils.isEmpty(field.getMonthly_credit_card().getValue())){
                                    object.setAmount(field.getMonthly_credit_card().getValue());
                                    currencyAmountFragment.setEditable(true);
                                }


                                break;

                            case "monthly_mortgage" :


                                if (!AppUtils.isEmpty(field.getMonthly_mortgage().getValue())){
                                    object.setAmount(field.getMonthly_mortgage().getValue());
                                    currencyAmountFragment.setEditable(true);
                                }

                                break;

                                case "outstanding_credit" :

                                if (!AppUtils.isEmpty(field.getOutstanding_credit().getValue())){
                                    object.setAmount(field.getOutstanding_credit().getValue());
                                    currencyAmountFragment.setEditable(true);
                                }

                                break;



                        }

                        currencyAmountFragment.setSelection(object);
                        currencyAmountFragment.populate();
                    }
                }
            }

        }
        else {
            // Shows the server's message for any status code other than 11007.
            Toast.makeText(getBaseActivity(), mappingModel.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    //CALLBACKS


    private class EmptyCallback extends AsyncRequestTask{

        /**
         * Neither hook does anything, so the type request shows no loading state and its result
         * never reaches the screen.
         */
        @Override
        protected void onRequestStart() {

        }

        @Override
        protected void onResponse(JsonResponse response) {

        }
    }

    private class LoadFieldsCallback extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            // The loading view stays up until content or an error is shown.
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            String message = null;

            try{
                // The error message is read before anything else, so the catch block can show it
                // if a later step throws.
                message = AppUtils.getErrorMessage(getActivity(), response);
                if (!AppUtils.isValidResponse(response, getActivity(), HouseholdFinanceFragment.this)) return;


                contentLayout.setId(R.id.dynamicIdHousehold); //fixed container id for the dynamic field fragments
                int tag = 0;

                // A null list means this is the first load: the fields are built and added as they
                // are. Otherwise the current values are saved, the old fragments are removed, and
                // the rebuilt fields are refilled.
                if (fragmentState.fragments == null) {
                    fragmentState.fragments = AppUtils.buildDynamicFragments(getActivity(), businessPlanModel.getResult().getBorrower(), response.body, listener, loadingView, HouseholdFinanceFragment.this, readOnly);

                    // Each fragment is added in its own transaction, into the container whose id
                    // was set just above.
                    for (Fragment f : fragmentState.fragments) {//add each fragment to the container
                        getLoanActivity().getSupportFragmentManager().beginTransaction()
                                .add(contentLayout.getId(), f, fragmentTag + tag)
                                .commit();
                        tag += 1;
                    }
                } else {

                    // The values are captured before the fragments are removed, because
                    // restoreFieldValues needs them after the rebuild.
                    fragmentState.values = AppUtils.saveFieldValues(fragmentState.fragments);
                    // All old fragments are removed in one transaction, and the list is cleared
                    // before the new list replaces it.
                    if (fragmentState.fragments.size() > 0) {//take the old fragments out of the container
                        FragmentTransaction transaction = getLoanActivity().getSupportFragmentManager().beginTransaction();
                        for (Fragment f : fragmentState.fragments) {
                            transaction.remove(f);
                        }
                        fragmentState.fragments.clear();
                        transaction.commit();
                    }

                    fragmentState.fragments = AppUtils.buildDynamicFragments(getActivity(), businessPlanModel.getResult().getBorrower(), response.body, listener, loadingView, HouseholdFinanceFragment.this, readOnly);
                    // The rebuilt fragments are refilled from the values captured before removal.
                    fragmentState.fragments = AppUtils.restoreFieldValues(fragmentState.fragments, fragmentState.values);//populate
                    for (Fragment f : fragmentState.fragments) {//add each fragment to the container
                        getLoanActivity().getSupportFragmentManager().beginTransaction()
                                .add(contentLayout.getId(), f, fragmentTag + tag)
                                .commit();
                        tag += 1;
                    }
                }



                // The form is shown before the mapping chain starts. The income mapping is
                // requested first; MappingCallback then requests the debts mapping.
                AppUtils.showContent(scrollView, loadingView);
                requestMapping(mappingAction,"household_finance_household_income");


            }catch (Exception e){
                // If the fragment is no longer attached, the error is dropped.
                if (getActivity() == null) return;
                loadingView.hideLoading();
                // The error view with a retry is shown only when a message exists; retrying reruns
                // the load. With no message, the loading view is hidden and nothing else is shown.
                if(!AppUtils.isEmpty(message)) {
                    loadingView.showLoading();
                    loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                        @Override
                        public void onStartLoading() {
                            runAction(loadAction);
                        }
                    });
                    loadingView.showError("", message);
                }
            }
        }
    }

    private class MappingCallback extends AsyncRequestTask{

       /**
        * Parsed from each response and then applied to every field fragment.
        */
       private LoanMappingModel mappingModel;
       private String loanModule; //set page module

       public void setLoanModule(String loanModule) {
           this.loanModule = loanModule;
       }

       @Override
        protected void onRequestStart() {

        }

        @Override
        protected void onResponse(JsonResponse response)
        {
            try{
                            // A null body makes Gson return null. A null model or an unexpected
                            // status code becomes an exception that is only logged, so no field is
                            // prefilled.
                            mappingModel = new GsonBuilder().create().fromJson(response.body, LoanMappingModel.class);
                            if (mappingModel == null || mappingModel.getStatus_code() != 11007)
                                throw new Exception(getBaseActivity().getString(R.string.show_error));

                            // fragmentState.fragments must already be built; the mapping chain
                            // starts only after a successful load.
                            for (Fragment f : fragmentState.fragments) {
                                applyMapping(this.loanModule, f, mappingModel);
                            }

                            // This chains the requests: the income response triggers the debts
                            // request, and the debts response ends the chain because its module
                            // does not match.
                            if(loanModule.equals("household_finance_household_income"))
                                requestMapping(mappingAction,"household_finance_household_debts");


                        }catch (Exception e){
                            DebugLog.logDebug(e.getMessage());
                        }
        }
    }

    private class SaveCallback extends AsyncRequestTask{

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            // The loading view is hidden before the response is checked, so it clears on every
            // outcome.
            loadingView.hideLoading();
            String  message = "";

            try{
                message = AppUtils.getErrorMessage(getActivity(), response);
                // A null response returns without showing a dialog.
                if (response == null) return;
                JSONObject jsonObject = new JSONObject(response.body);
                // Any status code other than 16303, or a body that is not JSON, ends in the error
                // dialog with the message read above.
                if (jsonObject.getInt("status_code") != 16303) throw new Exception(message);

                // A successful save leaves the screen through the loan activity's back handling.
                getLoanActivity().onBackPressed();
            }catch (Exception e){
                AppUtils.showErrorDialog(getActivity(), message);
            }
        }
    }

    //CLASS

    public class FragmentState {
        /**
         * Null until the first successful load, then holds the field fragments in the order they
         * were added.
         */
        private ArrayList<Fragment>         fragments;
        /**
         * Set only on a reload, from the fields' values just before they are removed.
         */
        private ArrayList<Object>           values;
    }

}
