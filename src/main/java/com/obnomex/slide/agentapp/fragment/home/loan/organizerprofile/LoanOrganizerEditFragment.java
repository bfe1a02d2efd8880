/*
 * Edits a loan organizer's profile (alias, story, mission, reason for collaboration and company
 * size), filling it from whichever profile model the caller set and saving it back through a POST.
 * After the view is created, initViews binds the fields and the Save title, a background task
 * reads the agent login from the session, and onPostExecute copies the profile into the fields
 * before starting the company-size request. CommonAttributeCallback builds the spinner options and
 * selects the stored size, and SaveProfileCallback reports the server's answer and leaves the
 * screen on success. loanOrganizerId is captured from the profile and sent with both requests;
 * currencyCode is sent back on save.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.organizerprofile;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.loan.profiledetail.LoanOrganizerAttribute;
import com.obnomex.slide.agentapp.model.loan.profiledetail.LoanOrganizerProfileDetailModel;
import com.obnomex.slide.agentapp.model.loan.profiledetail.commonattribute.CommonAttributesModel;
import com.obnomex.slide.agentapp.model.loan.profiledetail.commonattribute.None;
import com.obnomex.slide.agentapp.model.loan.profiledetail.detailcomplete.LoanOrganizerProfileDetailCompleteModel;
import com.obnomex.slide.agentapp.model.loan.profiledetail.saveprofile.SaveProfileModel;
import com.throrinstudio.android.common.libs.validator.Form;
import com.throrinstudio.android.common.libs.validator.Validate;
import com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator;

import java.util.ArrayList;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class LoanOrganizerEditFragment extends SuperRootFragment {
    private LoadingCompound loading;
    /**
     * One of these two must be set before the view is created. profileDetail wins when both are
     * set, and with neither set no field is filled and company sizes are never requested.
     */
    private LoanOrganizerProfileDetailModel profileDetail;
    private LoanOrganizerProfileDetailCompleteModel profileDetailComplete;
    private View rootView;
    private ClearableEditText storyField;
    private ClearableEditText missionField;
    private ClearableEditText aliasField;
    private ClearableEditText reasonField;
    /**
     * Taken from the profile in onPostExecute; both the load and the save request send it as
     * loan_organizer_id.
     */
    private String loanOrganizerId;
    /**
     * Uppercased copy of the profile's currency code, sent back unchanged on save.
     */
    private String currencyCode;
    private AgentLogin agentLogin;
    private ImageView profileImage;

    /**
     * Used as switch labels in performAction; they only need to be distinct constants.
     */
    private final int saveAction = 455619;
    private final int loadAction = 455620;
    private Spinner companySpinner;
    private final int layoutId;

    public LoanOrganizerEditFragment() {
        this.layoutId = R.layout.loanorganizereditprofilefragment_layout;
    }

    /**
     * Call before the view is created, because the profile is read once after that.
     */
    public void setProfileDetail(LoanOrganizerProfileDetailModel profileDetail) {
        this.profileDetail = profileDetail;
    }

    public void setProfileDetailComplete(LoanOrganizerProfileDetailCompleteModel profileDetailComplete) {
        this.profileDetailComplete = profileDetailComplete;
    }

    /**
     * Must run after onCreateView has set rootView, since every lookup goes through it.
     */
    public void initViews() {
        Toolbar toolbar = (Toolbar) rootView
                .findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener,
                LoanOrganizerEditFragment.this, false);
        storyField = (ClearableEditText) rootView.findViewById(R.id.etLoanOrganizerStory);
        missionField = (ClearableEditText) rootView.findViewById(R.id.etMission);
        aliasField = (ClearableEditText) rootView.findViewById(R.id.etAlias);
        reasonField = (ClearableEditText) rootView.findViewById(R.id.etReason);
        loading = (LoadingCompound) rootView.findViewById(R.id.ld);
        companySpinner = (Spinner) rootView.findViewById(R.id.spCompanySize);
        profileImage = (ImageView) rootView.findViewById(R.id.ivProfile);

        TextView tvRightTitle = (TextView) rootView.findViewById(R.id.tvRightTitle);
        tvRightTitle.setText(getString(R.string.save));
        tvRightTitle.setVisibility(View.VISIBLE);

        // Save goes through performAction, which checks the four text fields before any request is
        // sent.
        tvRightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performAction(saveAction);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(this.layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // The session read runs off the UI thread; filling the fields waits for onPostExecute on
        // the UI thread, after initViews has bound the views.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void[] params) {
                return loadSession(params);
            }

            @Override
            protected void onPostExecute(Void result) {
                applyProfile(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            // Fills agentLogin from the session on the worker thread.
            protected Void loadSession(Void... params) {
                agentLogin = SessionManager.getInstance(getActivity())
                        .getAgentLogin();
                return null;
            }

            // profileDetail is checked before profileDetailComplete. Empty values are skipped, so
            // those fields keep the text the layout gave them; in each branch the company-size
            // request starts only after loanOrganizerId is set, because it is sent as a query
            // parameter.
            protected void applyProfile(Void result) {
                super.onPostExecute(result);
                if (profileDetail != null) {
                    loanOrganizerId = profileDetail.getResult().getId();
                    currencyCode = profileDetail.getResult().getCountryCurrencyCode().toUpperCase();

                    if (!AppUtils.isEmpty(profileDetail.getResult().getAlias())) {
                        aliasField.setText(profileDetail.getResult().getAlias());
                    }

                    if (!AppUtils.isEmpty(profileDetail.getResult().getLoanOrganizerStory())) {
                        storyField.setText(profileDetail.getResult().getLoanOrganizerStory());
                    }

                    if (!AppUtils.isEmpty(profileDetail.getResult().getLoanOrganizerMission())) {
                        missionField.setText(profileDetail.getResult().getLoanOrganizerMission());
                    }

                    if (!AppUtils.isEmpty(profileDetail.getResult().getReasonForCollaboration())) {
                        reasonField.setText(profileDetail.getResult().getReasonForCollaboration());
                    }

                    // Any link of the nested image URL chain may be missing; the failure is
                    // swallowed and the image is left unchanged. Only the profileDetail branch
                    // loads an image.
                    try {
                        ImageLoader.loadImage(getActivity(),
                                profileDetail.getResult().getCorporateInfo().getProfileImageUrl().getUrl().getS(),
                                profileImage);
                    } catch (Exception e) {
                    }

                    // loadCompanySize
                    performAction(loadAction);

                } else if (profileDetailComplete != null) {
                    loanOrganizerId = profileDetailComplete.getResult().getId();
                    currencyCode = profileDetailComplete.getResult().getCountryCurrencyCode().toUpperCase();

                    if (!AppUtils.isEmpty(profileDetailComplete.getResult().getAlias())) {
                        aliasField.setText(profileDetailComplete.getResult().getAlias());
                    }

                    if (!AppUtils.isEmpty(profileDetailComplete.getResult().getLoanOrganizerStory())) {
                        storyField.setText(profileDetailComplete.getResult().getLoanOrganizerStory());
                    }

                    if (!AppUtils.isEmpty(profileDetailComplete.getResult().getLoanOrganizerMission())) {
                        missionField.setText(profileDetailComplete.getResult().getLoanOrganizerMission());
                    }

                    if (!AppUtils.isEmpty(profileDetailComplete.getResult().getReasonForCollaboration())) {
                        reasonField.setText(profileDetailComplete.getResult().getReasonForCollaboration());
                    }

                    // loadCompanySize
                    performAction(loadAction);
                }
            }
        });
    }

    /**
     * Starts one of the two requests chosen by actionId; any other id does nothing.
     */
    private void performAction(int actionId) {
        Validate aliasValidator, storyValidator, missionValidator = null;
        Validate reasonValidator;
        Form formValidator;
        SaveProfileCallback saveProfileCallback;
        CommonAttributeCallback loadCommonAttributeCallback;

        switch (actionId) {
            case saveAction:
                aliasValidator = new Validate(aliasField);
                aliasValidator.addValidator(new NotEmptyValidator((getActivity())));

                storyValidator = new Validate(storyField);
                storyValidator.addValidator(new NotEmptyValidator((getActivity())));

                missionValidator = new Validate(missionField);
                missionValidator.addValidator(new NotEmptyValidator((getActivity())));

                reasonValidator = new Validate(reasonField);
                reasonValidator.addValidator(new NotEmptyValidator((getActivity())));

                formValidator = new Form();
                formValidator.addValidates(aliasValidator);
                formValidator.addValidates(storyValidator);
                formValidator.addValidates(missionValidator);
                formValidator.addValidates(reasonValidator);
                // Each of the four text fields gets its own NotEmptyValidator check. The request is sent only
                // when formValidator.validate() returns true.
                if (formValidator.validate()) {
                    saveProfileCallback = new SaveProfileCallback();
                    saveProfileCallback.setContext(getActivity());
                    saveProfileCallback.setUrl(getApiManager().getSaveLoanOrganizerProfileUrl(), getBaseActivity());
                    saveProfileCallback.setMethod("post");
                    saveProfileCallback.addPostParam("loan_organizer_id", loanOrganizerId);
                    saveProfileCallback.addPostParam("alias", aliasField.getText().toString());
                    saveProfileCallback.addPostParam("country_currency_code", currencyCode);
                    saveProfileCallback.addPostParam("loan_organizer_story", storyField.getText().toString());
                    saveProfileCallback.addPostParam("loan_organizer_mission", missionField.getText().toString());
                    saveProfileCallback.addPostParam("reason_for_collaboration", reasonField.getText().toString());
                    // Sends the option text on screen, not its id from company_sizes_id. With no
                    // option selected, for example before the list has loaded, an empty size is
                    // sent.
                    saveProfileCallback.addPostParam("company_size", companySpinner.getSelectedItem() == null ? "" : companySpinner.getSelectedItem().toString());
                    // The headers carry the session's access token as it is at send time.
                    saveProfileCallback.setHeaders(AppUtils.getHeaders(getActivity(),
                            SessionManager.getInstance(getActivity()).getAccessToken()));
                    saveProfileCallback.execute();
                }
                break;
            case loadAction:
                loadCommonAttributeCallback = new CommonAttributeCallback();
                loadCommonAttributeCallback.setContext(getActivity());
                loadCommonAttributeCallback.setUrl(getApiManager().getCommonAttributeValueAllUrl(), getBaseActivity());
                loadCommonAttributeCallback.setMethod("get");
                // Cached under "getCommonAttributeValueAll" with the given lifetime value, so
                // repeat visits can be answered from the cache instead of the network.
                loadCommonAttributeCallback.setCache(getBaseActivity(), true, "getCommonAttributeValueAll", 1440);
                loadCommonAttributeCallback.setHeaders(AppUtils.getHeaders(getActivity(),
                        SessionManager.getInstance(getActivity()).getAccessToken()));
                loadCommonAttributeCallback.addQueryParam("loan_organizer_id", loanOrganizerId);
                loadCommonAttributeCallback.execute();
                break;
            default:
                break;
        }
    }

    private class CommonAttributeCallback extends AsyncRequestTask {

        /**
         * Each request is wrapped by showLoading here and hideLoading in onResponse.
         */
        @Override
        protected void onRequestStart() {
            loading.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse r) {
            loading.hideLoading();
            try {
                // AppUtils.isValidResponse deals with an invalid response, and this handler then
                // stops.
                if (!AppUtils.isValidResponse(r, getActivity(), LoanOrganizerEditFragment.this)) {
                    return;
                }
                Gson gson = new GsonBuilder().create();
                CommonAttributesModel commonAttributesModel = gson.fromJson(r.body, CommonAttributesModel.class);

                // Only this status code with a non-null result rebuilds the spinner; otherwise the
                // spinner keeps whatever adapter it had, which is none on the first load.
                if (commonAttributesModel.getStatusCode() == 16034 && commonAttributesModel.getResult() != null) {
                    //when successfully retrieved and result is not null

                    ArrayList<String> company_sizes = new ArrayList<String>();
                    ArrayList<String> company_sizes_id = new ArrayList<String>();

                    for (com.obnomex.slide.agentapp.model.loan.profiledetail.commonattribute.Result result : commonAttributesModel.getResult()) {
                        // Options come only from results whose attribute code is company_size,
                        // compared ignoring case. String.valueOf turns a null code into "null",
                        // which passes the emptiness check and then fails the match. Example: for
                        // codes "COMPANY_SIZE" and "industry", only the first adds its None
                        // entries.
                        if (!AppHelper.isEmpty(String.valueOf(result.getAttribute().getCode()))) {
                            if (String.valueOf(result.getAttribute().getCode()).equalsIgnoreCase("company_size")) {
                                for (None nones : result.getList().getNone()) {
                                    company_sizes.add(nones.getValue());
                                    company_sizes_id.add(nones.getId());
                                }
                            }
                        }
                    }

                    // The spinner shows the value text. Index i in company_sizes and in
                    // company_sizes_id describes the same option.
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                            getActivity(), android.R.layout.simple_spinner_item, company_sizes);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    companySpinner.setAdapter(dataAdapter);

                    // if edit loan organizer profile and profileDetailComplete is not null
                    if (profileDetailComplete != null) {

                        // The stored size is found by matching its value text against the option
                        // labels; if several company_size attributes are present, the last one
                        // sets the selection.
                        if(profileDetailComplete.getResult().getLoanOrganizerAttributes() != null){
                            for (LoanOrganizerAttribute loanOrganizerAttribute : profileDetailComplete.getResult().getLoanOrganizerAttributes()) {
                                if (loanOrganizerAttribute.getAttributeCode().equalsIgnoreCase("company_size")) {
                                    companySpinner.setSelection(company_sizes.indexOf(loanOrganizerAttribute.getValue()));
                                }
                            }
                        }
                    } else if (profileDetail != null) {
                        if(profileDetail.getResult().getLoanOrganizerAttributes() != null){
                            for (LoanOrganizerAttribute loanOrganizerAttribute : profileDetail.getResult().getLoanOrganizerAttributes()) {
                                if (loanOrganizerAttribute.getAttributeCode().equalsIgnoreCase("company_size")) {
                                    companySpinner.setSelection(company_sizes.indexOf(loanOrganizerAttribute.getValue()));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse or null failure is printed, and the spinner gets no further change
                // from this response.
                e.printStackTrace();
            }
        }
    }

    private class SaveProfileCallback extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loading.showLoading();
        }

        /**
         * msg is read from the response before the validity check, so a status other than success
         * ends in the catch with that message.
         */
        @Override
        protected void onResponse(JsonResponse r) {
            loading.hideLoading();
            String msg = null;
            try {
                // A null response throws while msg is still null, so the message shown is null.
                if (r == null) {
                    throw new Exception(msg);
                }
                msg = AppUtils.getErrorMessage(getActivity(), r);
                if (!AppUtils.isValidResponse(r, getActivity(), LoanOrganizerEditFragment.this)) {
                    return;
                }
                Gson gson = new GsonBuilder().create();
                SaveProfileModel saveProfileModel = gson.fromJson(r.body, SaveProfileModel.class);
                // Only this status code counts as saved: the server's message is shown and the
                // screen closes with a back press.
                if (saveProfileModel.getStatusCode() == 16508) {
                    AppUtils.showMessage(getActivity(), saveProfileModel.getMessage());
                    getLoanActivity().onBackPressed();
                } else {
                    throw new Exception(msg);
                }
            } catch (final Exception e) {
                // The request can finish after the fragment has detached; with no activity there
                // is nowhere to show the message.
                if (getActivity() == null) {
                    return;
                }

                AppUtils.showMessage(getActivity(), msg);
            }
        }
    }
}
