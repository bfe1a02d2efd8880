/*
 * Shows a locked review of a user's KYC details and sends them for verification. A host passes its
 * inputs through setters before the view exists; onViewCreated fills a first pass, loads cached
 * lookup lists on a background task, then calls populateFields. That method does one of three
 * things: it fills empty fields from the stored profile, shows an EditKYC draft with "Changed
 * from" errors on values that differ, or opens KycVerificationFragment when the profile is
 * incomplete. Submit posts the shown values, and a 3025 or 3080 reply chains into verify. Editing
 * a profile that is not unverified first passes an SMS OTP round trip, and pendingMode chooses the
 * step that follows it.
 */
package com.obnomex.slide.agentapp.fragment.home.address;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.forms.ForceUpdateListener;
import com.obnomex.slide.agentapp.forms.RefreshListener;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoansTabFragment;
import com.obnomex.slide.agentapp.fragment.ImagePreviewFragment;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.MinLengthValidator;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.ConsolidateAddress;
import com.obnomex.slide.agentapp.model.EditKYC;
import com.obnomex.slide.agentapp.model.SimpleData;
import com.obnomex.slide.agentapp.model.attributes.Attributes;
import com.obnomex.slide.agentapp.model.city.City;
import com.obnomex.slide.agentapp.model.city.CityList;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.forceupdate.ForceUpdate;
import com.obnomex.slide.agentapp.model.kycverification.KYCVerification;
import com.obnomex.slide.agentapp.model.province.Province;
import com.obnomex.slide.agentapp.model.province.ProvinceList;
import com.obnomex.slide.agentapp.model.remittance.OTP.RemitOTP;
import com.obnomex.slide.agentapp.model.remittance.OTPLogin.OtpLogin;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;
import com.obnomex.slide.agentapp.model.userprofile.UserAttribute;
import com.obnomex.slide.agentapp.model.userprofile.UserProfile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Holds all state for one review session: view references, lookup results resolved during the
 * load, and request state. The nested AsyncRequestTask callbacks read and write that state
 * directly, for example otpLogin, remitOtp, completeOnSubmit and hostAddress, so they and
 * requestAction work as one state machine.
 */
public class ConfirmKycFragment extends SuperRootFragment {

    private static final int layoutResId = R.layout.confirmkycverificationfragment_layout;

    /**
     * Draft of edited KYC values. When it is non-null, populateFields shows these values and
     * compares each with the stored profile. The submit request also prefers its upload strings
     * for the three images.
     */
    public EditKYC editKyc;
    private View rootView;
    private Toolbar toolbar;
    private LinearLayout rootLayout;
    private AppCompatButton submitButton11, idFrontButton, idBackButton;
    private TextInputLayout identityNumberInputLayout, validUntilInputLayout, dobInputLayout, genderInputLayout,
            workPermitInputLayout, idTypeInputLayout, issueDateInputLayout, workPassportValidUntilInputLayout,
            idAddressInputLayout, residingAddressInputLayout, sourceOfIncomeInputLayout, natureBusinessInputLayout,
            occupationInputLayout, companyInputLayout, currencyInputLayout, salaryInputLayout;
    private EditText issueDateField, sourceOfIncomeField, natureBusinessField, idTypeField;
    private LinearLayout natureBusinessLayout, occupationLayout;
    /**
     * OTP popup built by showOtpDialog2. otpSubmitButton and otpField point into the dialog's
     * current custom view and are replaced each time the dialog is rebuilt.
     */
    private MaterialDialog otpDialog2;
    private AppCompatButton otpSubmitButton;
    private EditText otpField;
    private CountryList countryList;
    private AppCompatButton faceButton;
    private LoadingCompound loadingView;

    private EditText validUntilField, workPassportValidUntilField, idAddressField, residingAddressField,
            dobField, identityNumberField, companyField, salaryField,
            workPermitField, fullNameField, currencyField, occupationField, nationalityField, genderField;

    private LinearLayout idFrontLayout, idBackLayout, faceLayout, workPassportValidUntilLayout;

    private TextView editLabel, frontLabel, backLabel, selfieLabel;

    private TextInputLayout fullNameInputLayout, nationalityInputLayout;

    /**
     * Lookup lists, like countryList, are read from SessionManager in the background load.
     * populateFields reads them only after that load finishes, to turn stored address codes into
     * names and currency codes into currency details.
     */
    private Province provinceList;
    private City cityList;
    private CountryCurrency countryCurrencyList;
    /**
     * Attribute definitions. The Result fields below are the entries found in them by key during
     * the load; the nationality entry supplies the list of accepted nationality values.
     */
    private Attributes attributes;
    private com.obnomex.slide.agentapp.model.attributes.Result occupationResult, idTypeResult, natureBusinessResult,
            incomeSourceResult, nationalityResult;
    /**
     * The user's stored values, found by key in the profile during the load. populateFields checks
     * each for null before use and treats null as no stored value for that row.
     */
    private UserAttribute salaryAttribute, salaryCurrencyAttribute, occupationAttribute, idTypeAttribute,
            natureBusinessAttribute, nationalityAttribute, incomeSourceAttribute, companyAttribute;
    /**
     * homeAddress feeds the ID address field and hostAddress the residing address. populateFields
     * replaces hostAddress with a rebuilt copy, and the submit request sends that copy's codes.
     */
    private ConsolidateAddress homeAddress, hostAddress;
    /**
     * The *File values are local image paths used by the preview buttons, while the *UploadString
     * values are sent as image URLs on submit. currencySymbol and the *Name strings feed the first
     * fill in onViewCreated.
     */
    private String faceFile, idFrontFile, idBackFile, currencySymbol, nationalityName, occupationName, companyName, sourceOfIncome,
            natureOfBusiness, idTypeName, faceUploadString, idFrontUploadString, idBackUploadString, idTypeValue;
    /**
     * Income source choices. Wherever this list is non-null, position 0 is treated as nature of
     * business and position 1 as salary.
     */
    private ArrayList<SimpleData> sourceOfIncomeOptions;
    /**
     * Code typed in the OTP dialog. It is copied when the dialog is submitted and sent by the
     * verify-OTP request.
     */
    private String otpCode;
    /**
     * Last parsed reply of an OTP request or resend; its resend period drives the countdown values
     * saved in SessionManager.
     */
    private RemitOTP remitOtp;
    /**
     * Result of the last OTP login. The KYC submit uses its user token in the headers for users
     * who are not unverified.
     */
    private OtpLogin otpLogin;
    /**
     * Value sent as income_source, either Nature of Business or Salary. It is set wherever the
     * income source row is resolved and stays null if no branch sets it.
     */
    private String incomeSourceLabel;
    private UserProfile userProfile;
    private UserLogin userLogin;
    /**
     * OTP login handed in by the host. Each OTP login with status 3074 replaces it.
     */
    private OtpLogin otpLoginState;
    /**
     * Request whose parameter map holds form values. onViewCreated reads dob, gender, salary and
     * identity keys from it, and actionSubmitForm posts the same map.
     */
    private AsyncRequestTask formData;
    private String currencyCode;
    /**
     * Dates in yyyy-MM-dd form for the request, kept next to the dd MMM yyyy text on screen. For
     * example, a stored 1990-03-05 00:00:00 shows as 05 Mar 1990 and is kept here as 1990-03-05.
     */
    private String dobIso, issueDateIso, expiryDateIso;
    /**
     * Login reply. Its image URLs back the previews when no local file exists, and its birth date
     * is the one compared in the edit branch.
     */
    private UserLogin userLoginResponse;
    /**
     * Navigation owners. flowListener serves previews, back confirmation and the verify reply;
     * altFlowListener is used only when openKycProfile finds flowListener null.
     */
    private HomeTabFragment flowListener;
    private MyLoansTabFragment altFlowListener;
    /**
     * True while the leave confirmation dialog is open, so further back key events are ignored
     * until the user answers.
     */
    private boolean cancelInProgress;
    /**
     * When true, the submit button sends the full KYC submit; when false, it sends only the verify
     * call. openKycProfile also hands the value to the KYC form as its flag.
     */
    private boolean completeOnSubmit;
    /**
     * Action codes dispatched by requestAction. Any other value makes requestAction do nothing.
     */
    public final int actionSubmitForm = 104;
    public final int actionUpdateProfile = 105;
    public final int actionResendOtp = 106;
    public final int actionVerifyOtp = 107;
    public final int actionSubmitKyc = 108;
    public final int actionVerifyKyc = 109;
    /**
     * pendingMode records why OTP was needed. After an OTP login with status 3074, modeUpdate
     * opens the KYC form and modeSubmit sends the KYC submit.
     */
    private final int modeUpdate = 1;
    private final int modeSubmit = 2;
    private int pendingMode = modeUpdate;

    private final String smsType = "sms";
    /**
     * Turns each incoming SMS body into a possible OTP through extractOtpFromSms.
     */
    private SmsReceiver smsReceiver = new SmsReceiver();
    /**
     * Set after an OTP login in update mode, so a later tap on the edit link opens the form
     * without asking for another OTP.
     */
    private boolean otpVerified = false;
    /**
     * Selects the populateFields branch and whether openKycProfile passes the current images
     * along. With this true and editKyc null, populateFields fills nothing.
     */
    public boolean isEditMode = false;

    /**
     * The toolbar back arrow goes through the same leave confirmation as the hardware back key.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    public ConfirmKycFragment() {
        cancelInProgress = false;
        completeOnSubmit = false;
    }

    /**
     * These setters must run before the view is created, because onViewCreated, isProfileComplete
     * and most of populateFields read the values directly.
     */
    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public void setUserLogin(UserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public void setOtpLogin(OtpLogin otpLoginState) {
        this.otpLoginState = otpLoginState;
    }

    public void setIdBackUploadString(String idBackUploadString) {
        this.idBackUploadString = idBackUploadString;
    }

    public void setFaceUploadString(String faceUploadString) {
        this.faceUploadString = faceUploadString;
    }

    public void setIdFrontUploadString(String idFrontUploadString) {
        this.idFrontUploadString = idFrontUploadString;
    }

    /**
     * Local paths of the three images. A non-empty path makes its preview button show the local
     * file instead of the server URL.
     */
    public void setFaceFile(String faceFile) {
        this.faceFile = faceFile;
    }

    public void setIdFrontFile(String idFrontFile) {
        this.idFrontFile = idFrontFile;
    }

    public void setIdBackFile(String idBackFile) {
        this.idBackFile = idBackFile;
    }

    public void setUserLoginResponse(UserLogin userLoginResponse) {
        this.userLoginResponse = userLoginResponse;
    }

    /**
     * Also used by the preview buttons, the back confirmation and the verify reply. openKycProfile
     * falls back to altFlowListener only when this is null.
     */
    public void setFlowListener(HomeTabFragment flowListener) {
        this.flowListener = flowListener;
    }

    public void setAltFlowListener(MyLoansTabFragment altFlowListener) {
        this.altFlowListener = altFlowListener;
    }

    public void setEditKyc(EditKYC editKyc) {
        this.editKyc = editKyc;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    public void setCompleteOnSubmit(boolean completeOnSubmit) {
        this.completeOnSubmit = completeOnSubmit;
    }

    /**
     * Binds views, sets up the toolbar and root layout, wires the edit link and takes over the
     * back key. It runs from onViewCreated because it calls getView(), which returns null until
     * onCreateView has returned the view.
     */
    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        AppUtils.setupRootLayout(getActivity(), rootLayout);

        idFrontButton = (AppCompatButton) rootView.findViewById(R.id.btnViewIDFront);
        idBackButton = (AppCompatButton) rootView.findViewById(R.id.btnViewIDBack);
        faceButton = (AppCompatButton) rootView.findViewById(R.id.btnViewFace);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);

        submitButton11 = (AppCompatButton) rootView.findViewById(R.id.btnSubmit);
        nationalityField = (EditText) rootView.findViewById(R.id.etNationality);
        occupationField = (EditText) rootView.findViewById(R.id.etOccupation);
        validUntilField = (EditText) rootView.findViewById(R.id.etValidUntil);
        dobField = (EditText) rootView.findViewById(R.id.etDOB);
        idAddressField = (EditText) rootView.findViewById(R.id.etIDAddress);
        workPassportValidUntilField = (EditText) rootView.findViewById(R.id.etValidUntilWorkOrPassport);
        idFrontLayout = (LinearLayout) rootView.findViewById(R.id.LLIDFront);
        idBackLayout = (LinearLayout) rootView.findViewById(R.id.LLIDBack);
        faceLayout = (LinearLayout) rootView.findViewById(R.id.LLIDFace);
        fullNameField = (EditText) rootView.findViewById(R.id.etFullName);
        identityNumberField = (EditText) rootView.findViewById(R.id.etIdentityNumber);
        companyField = (EditText) rootView.findViewById(R.id.etCompany);
        salaryField = (EditText) rootView.findViewById(R.id.etSalary);
        workPermitField = (EditText) rootView.findViewById(R.id.etWorkPermit);
        residingAddressField = (EditText) rootView.findViewById(R.id.etResidingAddress);
        currencyField = (EditText) rootView.findViewById(R.id.etCurrency);
        genderField = (EditText) rootView.findViewById(R.id.etGender);
        idTypeField = (EditText) rootView.findViewById(R.id.etIdType);
        issueDateField = (EditText) rootView.findViewById(R.id.etIssueDate);
        sourceOfIncomeField = (EditText) rootView.findViewById(R.id.etSourceOfIncome);
        natureBusinessField = (EditText) rootView.findViewById(R.id.etNatureBusiness);
        natureBusinessLayout = (LinearLayout) rootView.findViewById(R.id.LLNatureBusiness);
        occupationLayout = (LinearLayout) rootView.findViewById(R.id.LLOccupation);
        workPassportValidUntilLayout = (LinearLayout) rootView.findViewById(R.id.LLValidUntilWorkOrPassport);

        editLabel = (TextView) rootView.findViewById(R.id.tvEdit);
        frontLabel = (TextView) rootView.findViewById(R.id.tvFront);
        backLabel = (TextView) rootView.findViewById(R.id.tvBack);
        selfieLabel = (TextView) rootView.findViewById(R.id.tvSelfie);

        // After the user confirms, an unverified user goes straight to the form. Others need a
        // verified OTP first; without one, an OTP is requested and the form opens once OTP login
        // succeeds. Either way completeOnSubmit becomes true, so the form is flagged for full
        // submit.
        editLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.showConfirmDialog(getActivity(),
                        getString(R.string.by_editing_profile_information),
                        new AppHelper.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                if (!userProfile.getResult().getUserStatus().equalsIgnoreCase("unverified")) {
                                    if (otpVerified) {
                                        openKycProfile();
                                    } else {
                                        // The value 1 is modeUpdate, so OtpLoginCallback opens the
                                        // form after a 3074 reply instead of submitting.
                                        pendingMode = 1;
                                        requestAction(actionUpdateProfile);
                                    }
                                    completeOnSubmit = true;
                                } else {
                                    completeOnSubmit = true;
                                    openKycProfile();
                                }
                            }
                        }, new AppHelper.CancelCallback() {
                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });

        bindInputLayouts();

        // The root view must be focusable and hold focus to receive key events through
        // setOnKeyListener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is always consumed. The listener sees both key down and key up; the first
                // event sets cancelInProgress through onBackPressed, so the second does not open a
                // second dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!cancelInProgress) {
                        onBackPressed();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Binds the TextInputLayout wrappers. populateFields sets the "Changed from" errors on them
     * and uses their visibility to hide rows with no value.
     */
    private void bindInputLayouts() {
        fullNameInputLayout = (TextInputLayout) rootView.findViewById(R.id.tiFullName);
        nationalityInputLayout = (TextInputLayout) rootView.findViewById(R.id.tiNationality);
        identityNumberInputLayout = (TextInputLayout) rootView.findViewById(R.id.tiIdentityNumber);
        validUntilInputLayout = (TextInputLayout) rootView.findViewById(R.id.tiValidUntil);
        dobInputLayout = (TextInputLayout) rootView.findViewById(R.id.tiDOB);
        genderInputLayout = (TextInputLayout) rootView.findViewById(R.id.tiGender);
        workPermitInputLayout = (TextInputLayout) rootView.findViewById(R.id.tiWorkPermit);
        idTypeInputLayout = (TextInputLayout) rootView.findViewById(R.id.tiIdentityType);
        issueDateInputLayout = (TextInputLayout) rootView.findViewById(R.id.tiIssueDate);
        workPassportValidUntilInputLayout = (TextInputLayout) rootView.findViewById(R.id.tiValidUntilWorkOrPassport);
        idAddressInputLayout = (TextInputLayout) rootView.findViewById(R.id.tiIDAddress);
        residingAddressInputLayout = (TextInputLayout) rootView.findViewById(R.id.tiResidingAddress);
        sourceOfIncomeInputLayout = (TextInputLayout) rootView.findViewById(R.id.tiSourceOfIncome);
        natureBusinessInputLayout = (TextInputLayout) rootView.findViewById(R.id.tiNatureBusiness);
        occupationInputLayout = (TextInputLayout) rootView.findViewById(R.id.tiOccupation);
        companyInputLayout = (TextInputLayout) rootView.findViewById(R.id.tiCompany);
        currencyInputLayout = (TextInputLayout) rootView.findViewById(R.id.tiCurrency);
        salaryInputLayout = (TextInputLayout) rootView.findViewById(R.id.tiSalary);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(layoutResId, viewGroup, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        initViews();
        AppUtils.trackScreen(getActivity(), "Screen: Confirm KYC Verification");

        // Each value is copied into its field and the field is disabled. One exception skips every
        // later line of the block, and the catch only logs it, so the remaining fields stay as
        // inflated.
        try {
            nationalityField.setText(nationalityName);
            nationalityField.setEnabled(false);

            occupationField.setText(occupationName);
            occupationField.setEnabled(false);

            String birthday = (String) formData.getParams().get("dob");
            // Request dates use yyyy-MM-dd and are shown as dd MMM yyyy; for example, 1990-03-05
            // becomes 05 Mar 1990.
            String formattedBirthday = AppUtils.reformatDate(birthday, "yyyy-MM-dd", "dd MMM yyyy");
            dobField.setText(formattedBirthday);
            dobField.setEnabled(false);

            // The expiry row is shown only when the request carries a non-empty
            // host_identity_expiry.
            if (!AppHelper.isEmpty((String) formData.getParams().get("host_identity_expiry"))) {
                workPassportValidUntilLayout.setVisibility(View.VISIBLE);
                String expiryBirthday = (String) formData.getParams().get("host_identity_expiry");
                String formattedExpiryBirthday = AppUtils.reformatDate(expiryBirthday, "yyyy-MM-dd", "dd MMM yyyy");
                workPassportValidUntilField.setText(formattedExpiryBirthday);
            } else {
                workPassportValidUntilLayout.setVisibility(View.GONE);
            }

            workPassportValidUntilField.setEnabled(false);

            String issueBirthday = (String) formData.getParams().get("host_identity_issue");
            String formattedIssueBirthday = AppUtils.reformatDate(issueBirthday, "yyyy-MM-dd", "dd MMM yyyy");
            issueDateField.setText(formattedIssueBirthday);
            issueDateField.setEnabled(false);

            fullNameField.setText((CharSequence) formData.getParams().get("full_name"));
            fullNameField.setEnabled(false);

            // An empty company name hides the whole company row.
            if (!AppHelper.isEmpty(companyName)) {
                companyField.setText(companyName);
            } else {
                companyInputLayout.setVisibility(View.GONE);
            }

            companyField.setEnabled(false);

            salaryField.setText((CharSequence) formData.getParams().get("salary"));
            salaryField.setEnabled(false);

            workPermitField.setText((CharSequence) formData.getParams().get("host_identity_number"));
            workPermitField.setEnabled(false);

            residingAddressField.setText(hostAddress.getConsolidateAddress());
            residingAddressField.setEnabled(false);

            currencyField.setText(currencySymbol);
            currencyField.setEnabled(false);

            // Any gender value other than M, compared ignoring case, shows the female label. A
            // null value throws and ends the block.
            genderField.setText(getString(((String) formData.getParams().get("gender")).compareToIgnoreCase("M") == 0 ?
                    R.string.male : R.string.female));
            genderField.setEnabled(false);

            idTypeField.setText(idTypeName);
            idTypeField.setEnabled(false);

            sourceOfIncomeField.setText(sourceOfIncome);
            sourceOfIncomeField.setEnabled(false);

            // An income source of Salary, ignoring case, shows the occupation row and hides nature
            // of business; any other value does the opposite.
            if (sourceOfIncome.compareToIgnoreCase("Salary") == 0) {
                natureBusinessLayout.setVisibility(View.GONE);
                occupationLayout.setVisibility(View.VISIBLE);
                occupationField.setText(occupationName);
                occupationField.setEnabled(false);
            } else {
                natureBusinessLayout.setVisibility(View.VISIBLE);
                occupationLayout.setVisibility(View.GONE);
                natureBusinessField.setText(natureOfBusiness);
                natureBusinessField.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The value 2 is modeSubmit. With completeOnSubmit set, the full KYC data is posted and a
        // successful submit then calls verify; otherwise only the verify call runs.
        submitButton11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingMode = 2;
                if (completeOnSubmit) {
                    requestAction(actionSubmitKyc);
                } else {
                    requestAction(actionVerifyKyc);
                }
            }
        });

        // A non-empty local path is previewed directly. Otherwise source type 102 is set with the
        // server URL from userLoginResponse. Any exception, such as a null in that chain, is
        // swallowed, and the tap does nothing.
        idFrontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ImagePreviewFragment previewFragment = new ImagePreviewFragment();
                    if (!AppHelper.isEmpty(idFrontFile)) {
                        previewFragment.setImagePath(idFrontFile);
                    } else {
                        previewFragment.setSourceType(102);
                        previewFragment.setImagePath(userLoginResponse.getResult().getIdFrontImageUrl().getUrl().getS().toString());
                    }

                    flowListener.pushFragment(previewFragment);
                } catch (Exception e) {
                }
            }

        });

        // Same choice as the front preview, for the back image of the ID.
        idBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ImagePreviewFragment previewFragment = new ImagePreviewFragment();
                    if (!AppHelper.isEmpty(idBackFile)) {
                        previewFragment.setImagePath(idBackFile);
                    } else {
                        previewFragment.setSourceType(102);
                        previewFragment.setImagePath(userLoginResponse.getResult().getIdBackImageUrl().getUrl().getS().toString());
                    }

                    flowListener.pushFragment(previewFragment);
                } catch (Exception e) {
                }
            }
        });

        // Same choice as the front preview, for the face photo.
        faceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ImagePreviewFragment previewFragment = new ImagePreviewFragment();
                    if (!AppHelper.isEmpty(faceFile)) {
                        previewFragment.setImagePath(faceFile);
                    } else {
                        previewFragment.setSourceType(102);
                        previewFragment.setImagePath(userLoginResponse.getResult().getPhotoImageUrl().getUrl().getS().toString());
                    }

                    flowListener.pushFragment(previewFragment);
                } catch (Exception e) {
                }
            }
        });

        // onPreExecute shows the loader on the main thread, and loadData reads cached data in the
        // background. onPostExecute hands over to onLoadComplete, which hides the loader and calls
        // populateFields on the main thread, since views may only be changed there.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return loadData(params);
            }

            @Override
            protected void onPostExecute(Void items) {
                onLoadComplete(items);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            // Only assigns fields and touches no views, so it can run off the main thread.
            // userProfile must already be set for the user attribute lookups.
            protected Void loadData(Void... params) {
                countryList = SessionManager.getInstance(getActivity()).getCountryList();
                provinceList = SessionManager.getInstance(getActivity()).getProvince();
                cityList = SessionManager.getInstance(getActivity()).getCity();
                countryCurrencyList = SessionManager.getInstance(getActivity()).getCountryCurrency();
                attributes = SessionManager.getInstance(getActivity()).getAttributes();

                // Attribute definitions are found by key. The nationality entry later supplies the
                // list that a stored nationality must appear in before it is shown.
                occupationResult = AppUtils.findAttribute(attributes, "occupation");
                idTypeResult = AppUtils.findAttribute(attributes, "id_type");
                natureBusinessResult = AppUtils.findAttribute(attributes, "nature_business");
                incomeSourceResult = AppUtils.findAttribute(attributes, "income_source");
                nationalityResult = AppUtils.findAttribute(attributes, "nationality");

                salaryAttribute = AppUtils.findUserAttribute(userProfile, "salary");
                salaryCurrencyAttribute = AppUtils.findUserAttribute(userProfile, "salary_currency_code");
                idTypeAttribute = AppUtils.findUserAttribute(userProfile, "id_type");
                incomeSourceAttribute = AppUtils.findUserAttribute(userProfile, "income_source");
                nationalityAttribute = AppUtils.findUserAttribute(userProfile, "nationality");
                occupationAttribute = AppUtils.findUserAttribute(userProfile, "occupation");
                companyAttribute = AppUtils.findUserAttribute(userProfile, "company_name");
                natureBusinessAttribute = AppUtils.findUserAttribute(userProfile, "nature_business");

                return null;
            }

            protected void onLoadComplete(Void aVoid) {
                super.onPostExecute(aVoid);
                loadingView.hideLoading(true);
                populateFields();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        showHomeAddress();
        showHostAddress();
    }

    /**
     * Returns false for an unverified user. For any other status, including ready_for_kyc, it
     * returns true only when the back, front and photo image URL objects are all non-null.
     */
    private boolean isProfileComplete() {
        if (userProfile.getResult().getUserStatus().compareToIgnoreCase("unverified") == 0) {
            return false;
        } else {
            if (userProfile.getResult().getUserStatus().compareToIgnoreCase("ready_for_kyc") == 0) {
                return !(userProfile.getResult().getIdBackImageUrl() == null
                        || userProfile.getResult().getIdFrontImageUrl() == null
                        || userProfile.getResult().getPhotoImageUrl() == null);
            }

            return !(userProfile.getResult().getIdBackImageUrl() == null
                    || userProfile.getResult().getIdFrontImageUrl() == null
                    || userProfile.getResult().getPhotoImageUrl() == null);
        }
    }

    /**
     * Stores the address only; showHomeAddress or onResume puts it on screen.
     */
    public void setHomeAddress(ConsolidateAddress consolidateAddress) {
        homeAddress = consolidateAddress;
    }

    /**
     * Does nothing before initViews has bound the field or while no address is set.
     */
    public void showHomeAddress() {
        if (idAddressField != null) {
            if (homeAddress != null)
                idAddressField.setText(homeAddress.getConsolidateAddress());
        }
    }

    /**
     * Stores the residing address only. populateFields may later replace it with a rebuilt copy.
     */
    public void setHostAddress(ConsolidateAddress consolidateAddress) {
        hostAddress = consolidateAddress;
    }

    /**
     * Like showHomeAddress; the field keeps its text while hostAddress is null.
     */
    public void showHostAddress() {
        if (residingAddressField != null) {
            if (hostAddress != null)
                residingAddressField.setText(hostAddress.getConsolidateAddress());
        }
    }

    /**
     * Builds the error text for a changed value; for example, "Salary" gives Changed from
     * "Salary".
     */
    public String formatChangedMessage(String str) {
        return String.format("Changed from \"%s\"", str);
    }

    /**
     * Runs on the main thread after the background load. The first branch is a plain review: an
     * incomplete profile sends the user to the form; otherwise empty fields take stored values and
     * are locked. The second branch shows the EditKYC draft and marks each value that differs from
     * the stored one. With isEditMode true and no draft, neither branch runs.
     */
    private void populateFields() {
        if (!isEditMode && editKyc == null) {
            // Whatever the status, an incomplete profile sets completeOnSubmit and opens the form
            // instead of filling fields.
            if (!isProfileComplete()) {
                if (userProfile.getResult().getUserStatus().compareToIgnoreCase("unverified") == 0) {
                    completeOnSubmit = true;
                    openKycProfile();
                } else {
                    completeOnSubmit = true;
                    openKycProfile();
                }

            } else {
                // A name already filled by onViewCreated is kept and locked. Otherwise the profile
                // name is filled in and the field stays enabled.
                if (AppHelper.isEmpty(fullNameField.getText().toString())) {
                    fullNameField.setText(userProfile.getResult().getFullName());
                } else {
                    fullNameField.setEnabled(false);
                }

                // The stored nationality is shown only when it appears, ignoring case, in the
                // attribute's list and the field is still empty.
                if (nationalityAttribute != null) {
                    for (String nationality : nationalityResult.getList().getNone()) {
                        if (nationality.compareToIgnoreCase(nationalityAttribute.getValue()) == 0
                                && AppHelper.isEmpty(nationalityField.getText().toString())) {
                            nationalityField.setText(nationalityAttribute.getValue().toString());
                            nationalityField.setEnabled(false);
                        }
                    }
                }

                // The profile birth date includes a time; for example, 1990-03-05 00:00:00 shows
                // as 05 Mar 1990 and dobIso keeps 1990-03-05. A null date throws, and the catch
                // logs it and leaves the field as it is.
                try {
                    if (!AppHelper.isEmpty(userProfile.getResult().getDob().toString())) {
                        if (AppHelper.isEmpty(dobField.getText().toString())) {
                            dobField.setText(AppUtils.reformatDate(userProfile.getResult().getDob().toString(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                            dobField.setEnabled(false);
                            dobIso = AppUtils.reformatDate(userProfile.getResult().getDob().toString(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // equals is case-sensitive here, so only an uppercase M shows the male label.
                if (!AppUtils.isEmpty(userProfile.getResult().getGender())) {
                    genderField.setText(getString(userProfile.getResult().getGender().equals("M") ?
                            R.string.male : R.string.female));
                    genderField.setEnabled(false);
                }

                // With no stored host identity number the row is hidden. Otherwise an empty field
                // takes the stored number, and the row is shown and locked.
                if (userProfile.getResult().getHostIdentity().getNumber() == null) {
                    if (AppHelper.isEmpty(workPermitField.getText().toString())) {
                        workPermitField.setText("");
                    }
                    workPermitInputLayout.setVisibility(View.GONE);
                } else {
                    if (AppHelper.isEmpty(workPermitField.getText().toString())) {
                        workPermitField.setText(userProfile.getResult().getHostIdentity().getNumber().toString());
                    }
                    workPermitField.setEnabled(false);
                    workPermitInputLayout.setVisibility(View.VISIBLE);
                }

                // idTypeValue remembers the chosen type, so a later run of this method can restore
                // it when the field already holds text.
                if (idTypeAttribute != null) {
                    if (AppHelper.isEmpty(idTypeField.getText().toString())) {
                        idTypeField.setText(idTypeAttribute.getValue());
                        idTypeValue = idTypeAttribute.getValue();
                        idTypeField.setEnabled(false);
                    } else {
                        if (!AppHelper.isEmpty(idTypeValue)) {
                            idTypeField.setText(idTypeValue);
                            idTypeField.setEnabled(false);
                        }
                    }
                } else {
                    if (!AppHelper.isEmpty(idTypeValue)) {
                        idTypeField.setText(idTypeValue);
                        idTypeField.setEnabled(false);
                    }
                }

                // Issue date rule: a missing stored date hides the row. Otherwise an empty field
                // takes the stored date in display form, issueDateIso keeps the yyyy-MM-dd copy,
                // and the row is shown locked.
                if (userProfile.getResult().getHostIdentity().getIssueDate() == null) {
                    if (AppHelper.isEmpty(issueDateField.getText().toString())) {
                        issueDateField.setText("");
                    }
                    issueDateInputLayout.setVisibility(View.GONE);
                } else if (AppHelper.isEmpty(issueDateField.getText().toString())) {
                    issueDateField.setText(AppUtils.reformatDate(userProfile.getResult().getHostIdentity().getIssueDate().toString(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    issueDateIso = AppUtils.reformatDate(userProfile.getResult().getHostIdentity().getIssueDate().toString(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                    issueDateField.setEnabled(false);
                    issueDateInputLayout.setVisibility(View.VISIBLE);
                }

                // Same rule for the expiry date, which keeps its request copy in expiryDateIso.
                if (userProfile.getResult().getHostIdentity().getExpiryDate() == null) {
                    if (AppHelper.isEmpty(workPassportValidUntilField.getText().toString())) {
                        workPassportValidUntilField.setText("");
                    }
                    workPassportValidUntilInputLayout.setVisibility(View.GONE);
                } else if (AppHelper.isEmpty(workPassportValidUntilField.getText().toString())) {
                    workPassportValidUntilField.setText(AppUtils.reformatDate(userProfile.getResult().getHostIdentity().getExpiryDate().toString(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    workPassportValidUntilField.setEnabled(false);
                    workPassportValidUntilInputLayout.setVisibility(View.VISIBLE);
                    expiryDateIso = AppUtils.reformatDate(userProfile.getResult().getHostIdentity().getExpiryDate().toString(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                }

                // The residing address is rebuilt only when the profile has all five host address
                // parts. Otherwise the current hostAddress, if any, is shown as it is.
                if (userProfile.getResult().getHostAddress().getAddress() != null &&
                        userProfile.getResult().getHostAddress().getProvince() != null &&
                        userProfile.getResult().getHostAddress().getCity() != null &&
                        userProfile.getResult().getHostAddress().getCountry() != null &&
                        userProfile.getResult().getHostAddress().getPostalCode() != null) {
                    try {
                        String provinceName = "";
                        String cityName = "";
                        String countryName = "";
                        String provinceCode = "";
                        String cityCode = "";
                        String countryCode = "";
                        String address;
                        String postalCode;

                        // The street part and postal code come from hostAddress first, then
                        // homeAddress, then the profile.
                        if (hostAddress != null) {
                            address = hostAddress.getAddress();
                            postalCode = hostAddress.getPostalCode();
                        } else if (homeAddress != null) {
                            address = homeAddress.getAddress();
                            postalCode = homeAddress.getPostalCode();
                        } else {
                            address = userProfile.getResult().getHostAddress().getAddress();
                            postalCode = userProfile.getResult().getHostAddress().getPostalCode();
                        }

                        // Resolve names from the stored codes, preferring the residing address, then the ID address
                        Iterator provinceResult = provinceList.getResult().iterator();
                        // break leaves only the inner list, so the outer loop still visits every
                        // later group, and a later match would overwrite the name. Codes from
                        // hostAddress or homeAddress match ignoring case, but the profile code
                        // must match exactly. When either address object is set, continue skips
                        // the profile comparison.
                        while (provinceResult.hasNext()) {
                            for (ProvinceList province : (ArrayList<ProvinceList>) (ArrayList) ((com.obnomex.slide.agentapp.model.province.Result) provinceResult.next())
                                    .getProvinceList()) {
                                if (hostAddress != null) {
                                    if (hostAddress.getProvinceCode().equalsIgnoreCase(province.getCode())) {
                                        provinceName = province.getName();
                                        provinceCode = province.getCode();
                                        break;
                                    }
                                    continue;
                                }
                                if (homeAddress != null) {
                                    if (homeAddress.getProvinceCode().equalsIgnoreCase(province.getCode())) {
                                        provinceName = province.getName();
                                        provinceCode = province.getCode();
                                        break;
                                    }
                                    continue;
                                }
                                if (userProfile.getResult().getHostAddress().getProvince().equals(province.getCode())) {
                                    provinceName = province.getName();
                                    provinceCode = province.getCode();
                                    break;
                                }
                            }
                        }

                        // Countries that do not match continue, so the final break runs only after
                        // the first match.
                        for (com.obnomex.slide.agentapp.model.countrylist.Result country : countryList.getResult()) {
                            if (hostAddress != null) {
                                if (!hostAddress.getCountryCode().equalsIgnoreCase(country.getCode())) {
                                    continue;
                                }
                                countryName = country.getName();
                                countryCode = country.getCode();
                            } else if (homeAddress != null) {
                                if (!homeAddress.getCountryCode().equalsIgnoreCase(country.getCode())) {
                                    continue;
                                }
                                countryName = country.getName();
                                countryCode = country.getCode();
                            } else {
                                if (!userProfile.getResult().getHostAddress().getCountry().equals(country.getCode())) {
                                    continue;
                                }
                                countryName = country.getName();
                                countryCode = country.getCode();
                            }
                            break;
                        }

                        // Cities are resolved with the same group-by-group pattern and the same
                        // source order as provinces.
                        Iterator cityResult = cityList.getResult().iterator();
                        while (cityResult.hasNext()) {
                            for (CityList city : (ArrayList<CityList>) (ArrayList) ((com.obnomex.slide.agentapp.model.city.Result) cityResult.next())
                                    .getCityList()) {
                                if (hostAddress != null) {
                                    if (hostAddress.getCityCode().equalsIgnoreCase(city.getCode())) {
                                        cityName = city.getName();
                                        cityCode = city.getCode();
                                        break;
                                    }
                                    continue;
                                }
                                if (homeAddress != null) {
                                    if (homeAddress.getCityCode().equalsIgnoreCase(city.getCode())) {
                                        cityName = city.getName();
                                        cityCode = city.getCode();
                                        break;
                                    }
                                    continue;
                                }
                                if (userProfile.getResult().getHostAddress().getCity().equals(city.getCode())) {
                                    cityName = city.getName();
                                    cityCode = city.getCode();
                                    break;
                                }
                            }
                        }

                        // For example, address A, province P, city C, country N and postal code Z
                        // give "A, P, C, N Z". A code with no match leaves an empty name, which
                        // gives "A, , C, N Z".
                        String consolidatedAddress = address + ", " + provinceName + ", " + cityName + ", " + countryName + " " + postalCode;
                        residingAddressField.setText(consolidatedAddress);
                        residingAddressField.setEnabled(false);

                        // A fresh object replaces hostAddress. If any resolved part is empty, it
                        // keeps the raw profile values instead of the resolved codes. Either way,
                        // its display text is the text just shown.
                        hostAddress = new ConsolidateAddress();
                        if (!AppHelper.isEmpty(address) && !AppHelper.isEmpty(provinceName) &&
                                !AppHelper.isEmpty(cityName) && !AppHelper.isEmpty(countryName) &&
                                !AppHelper.isEmpty(postalCode)) {
                            hostAddress.setAddress(address);
                            hostAddress.setProvinceCode(provinceCode);
                            hostAddress.setCityCode(cityCode);
                            hostAddress.setCountryCode(countryCode);
                            hostAddress.setPostalCode(postalCode);
                        } else {
                            hostAddress.setAddress(userProfile.getResult().getHostAddress().getAddress().toString());
                            hostAddress.setProvinceCode(userProfile.getResult().getHostAddress().getProvince().toString());
                            hostAddress.setCityCode(userProfile.getResult().getHostAddress().getCity().toString());
                            hostAddress.setCountryCode(userProfile.getResult().getHostAddress().getCountry().toString());
                            hostAddress.setPostalCode(userProfile.getResult().getHostAddress().getPostalCode().toString());
                        }

                        hostAddress.setConsolidateAddress(residingAddressField.getText().toString());
                        setHostAddress(hostAddress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showHostAddress();
                }

                // The stored income source picks the visible detail row and sets
                // incomeSourceLabel. Exactly Nature of Business, ignoring case, selects nature of
                // business, and any other value is treated as salary. The field then shows the
                // localized label rather than the raw value.
                if (incomeSourceAttribute != null) {
                    if (AppHelper.isEmpty(sourceOfIncomeField.getText().toString())) {
                        sourceOfIncomeField.setText(incomeSourceAttribute.getValue());
                        sourceOfIncomeField.setEnabled(false);

                        if (incomeSourceAttribute.getValue().equalsIgnoreCase("Nature of Business")) {
                            incomeSourceLabel = "Nature of Business";
                            sourceOfIncomeField.setText(getString(R.string.nature_business));
                            natureBusinessLayout.setVisibility(View.VISIBLE);
                            occupationLayout.setVisibility(View.GONE);
                        } else {
                            incomeSourceLabel = "Salary";
                            sourceOfIncomeField.setText(getString(R.string.salary));
                            natureBusinessLayout.setVisibility(View.GONE);
                            occupationLayout.setVisibility(View.VISIBLE);
                        }
                    } else if (sourceOfIncomeOptions != null) {
                        for (SimpleData option : sourceOfIncomeOptions) {
                            if (sourceOfIncomeField.getText().toString().equalsIgnoreCase(option.getName())) {
                                if (sourceOfIncomeOptions.indexOf(option) == 0) {
                                    natureBusinessLayout.setVisibility(View.VISIBLE);
                                    occupationLayout.setVisibility(View.GONE);
                                } else if (sourceOfIncomeOptions.indexOf(option) == 1) {
                                    occupationLayout.setVisibility(View.VISIBLE);
                                    natureBusinessLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } else {
                    // With no stored income source, both detail rows are hidden.
                    if (AppHelper.isEmpty(sourceOfIncomeField.getText().toString())) {
                        sourceOfIncomeField.setText("");
                    }
                    natureBusinessLayout.setVisibility(View.GONE);
                    occupationLayout.setVisibility(View.GONE);
                }

                // Nature of business and occupation take their stored values only while their
                // fields are empty.
                if (natureBusinessAttribute != null) {
                    if (AppHelper.isEmpty(natureBusinessField.getText().toString())) {
                        natureBusinessField.setText(natureBusinessAttribute.getValue());
                        natureBusinessField.setEnabled(false);
                    }
                }

                if (occupationAttribute != null) {
                    if (AppHelper.isEmpty(occupationField.getText().toString())) {
                        occupationField.setText(occupationAttribute.getValue());
                        occupationField.setEnabled(false);
                    }
                }

                // The company row is shown only for a non-empty stored value and an empty field. A
                // field that already holds text hides the row, and a null stored value leaves the
                // row as it is.
                if (companyAttribute != null) {
                    if (AppHelper.isEmpty(companyField.getText().toString())) {
                        if (companyAttribute.getValue() != null) {
                            if (!AppUtils.isEmpty(companyAttribute.getValue())) {
                                companyField.setText(companyAttribute.getValue());
                                companyInputLayout.setVisibility(View.VISIBLE);
                                companyField.setEnabled(false);
                            } else {
                                companyInputLayout.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        companyInputLayout.setVisibility(View.GONE);
                    }
                } else {
                    companyInputLayout.setVisibility(View.GONE);
                }

                // The currency comes first from the stored salary currency code, then from the
                // currency of the host country. Both loops fill only an empty field, so the salary
                // currency wins when both match. The field shows the currency code, while
                // currencySymbol keeps the symbol and currencyCode the code.
                if (salaryCurrencyAttribute != null) {
                    for (com.obnomex.slide.agentapp.model.countrycurrency.Result currency : countryCurrencyList.getResult()) {
                        if (currency.getCode().compareToIgnoreCase(salaryCurrencyAttribute.getValue()) == 0) {
                            if (AppHelper.isEmpty(currencyField.getText().toString())) {
                                currencyField.setText(currency.getCurrencyInfo().getCode());
                                currencyField.setEnabled(false);
                                currencySymbol = currency.getCurrencyInfo().getSymbol();
                                currencyCode = currency.getCurrencyInfo().getCode();
                            }
                        }
                    }
                }

                if (userProfile != null) {
                    for (com.obnomex.slide.agentapp.model.countrycurrency.Result currency : countryCurrencyList.getResult()) {
                        if (currency.getCountryCode().compareToIgnoreCase(userProfile.getResult().getHostAddress().getCountry()) == 0) {
                            if (AppHelper.isEmpty(currencyField.getText().toString())) {
                                currencyField.setText(currency.getCurrencyInfo().getCode());
                                currencyField.setEnabled(false);
                                currencySymbol = currency.getCurrencyInfo().getSymbol();
                                currencyCode = currency.getCurrencyInfo().getCode();
                            }
                        }
                    }
                }

                // Without a stored salary the field is locked as it is. With one, an empty field
                // takes the stored salary and stays editable.
                if (salaryAttribute != null) {
                    if (AppHelper.isEmpty(salaryField.getText().toString())) {
                        salaryField.setText(salaryAttribute.getValue());
                    }
                } else {
                    salaryField.setEnabled(false);
                }

                if (salaryAttribute != null) {
                    if (AppHelper.isEmpty(salaryField.getText().toString())) {
                        salaryField.setText(salaryAttribute.getValue());
                    }
                } else {
                    salaryField.setEnabled(false);
                }
            }
        } else if (editKyc != null) {
            // Each marker label appears when the draft's uploaded name differs, ignoring case,
            // from the stored image name. A missing stored image throws, and the catch logs it and
            // leaves that label unchanged.
            try {
                if (!AppUtils.isEmpty(editKyc.upload_user_photo_string)) {
                    if (!editKyc.upload_user_photo_string.equalsIgnoreCase(userProfile.getResult().getPhotoImageUrl().getName())) {
                        selfieLabel.setVisibility(View.VISIBLE);
                    } else {
                        selfieLabel.setVisibility(View.GONE);
                    }
                } else {
                    selfieLabel.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (!AppUtils.isEmpty(editKyc.upload_idfrontphoto_string)) {
                    if (!editKyc.upload_idfrontphoto_string.equalsIgnoreCase(userProfile.getResult().getIdFrontImageUrl().getName())) {
                        frontLabel.setVisibility(View.VISIBLE);
                    } else {
                        frontLabel.setVisibility(View.GONE);
                    }
                } else {
                    frontLabel.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (!AppUtils.isEmpty(editKyc.upload_idbackphoto_string)) {
                    if (!editKyc.upload_idbackphoto_string.equalsIgnoreCase(userProfile.getResult().getIdBackImageUrl().getName())) {
                        backLabel.setVisibility(View.VISIBLE);
                    } else {
                        backLabel.setVisibility(View.GONE);
                    }
                } else {
                    backLabel.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The name is compared ignoring case. No error is raised when the stored name is
            // empty; with no draft name, the stored name is shown and the error is cleared.
            if (!AppUtils.isEmpty(editKyc.fullname)) {
                fullNameField.setText(editKyc.fullname);
                if (!editKyc.fullname.equalsIgnoreCase(userProfile.getResult().getFullName()) && !AppUtils.isEmpty(userProfile.getResult().getFullName())) {
                    fullNameInputLayout.setErrorEnabled(true);
                    fullNameInputLayout.setError(formatChangedMessage(userProfile.getResult().getFullName()));
                }

            } else {
                fullNameField.setText(userProfile.getResult().getFullName());
                fullNameInputLayout.setErrorEnabled(false);
            }
            fullNameField.setEnabled(false);

            // The nationality error appears only when the stored value is in the accepted list,
            // the field is non-empty and the draft differs from the stored value.
            if (!AppUtils.isEmpty(editKyc.nationality)) {
                nationalityField.setText(editKyc.nationality);
                nationalityField.setEnabled(false);

                if (nationalityAttribute != null) {
                    for (String str : nationalityResult.getList().getNone()) {
                        if (str.compareToIgnoreCase(nationalityAttribute.getValue()) == 0) {
                            if (!AppHelper.isEmpty(nationalityField.getText().toString())) {
                                boolean editKycNatCheck = editKyc.nationality.equalsIgnoreCase(nationalityAttribute.getValue().toString());
                                if (!editKycNatCheck && !AppUtils.isEmpty(nationalityAttribute.getValue().toString())) {
                                    nationalityInputLayout.setErrorEnabled(true);
                                    nationalityInputLayout.setError(formatChangedMessage(nationalityAttribute.getValue().toString()));
                                }
                            }
                        }
                    }
                }

            } else {
                nationalityInputLayout.setErrorEnabled(false);
                if (nationalityAttribute != null) {
                    for (String str : nationalityResult.getList().getNone()) {
                        if (str.compareToIgnoreCase(nationalityAttribute.getValue()) == 0) {
                            if (AppHelper.isEmpty(nationalityField.getText().toString())) {
                                nationalityField.setText(nationalityAttribute.getValue().toString());
                                nationalityField.setEnabled(false);
                            }
                        }
                    }
                }
            }

            // The birth date is compared with userLoginResponse rather than userProfile. The draft
            // carries the display form dateDOB and the dateDOBX copy that becomes dobIso.
            // Exceptions are swallowed, so a missing login date leaves the field as already set.
            try {
                if (!AppUtils.isEmpty(editKyc.dateDOB)) {
                    dobField.setText(editKyc.dateDOB);
                    dobField.setEnabled(false);
                    dobIso = editKyc.dateDOBX;
                    boolean dateDOBCheck = editKyc.dateDOB
                            .equalsIgnoreCase(AppUtils.reformatDate(userLoginResponse.getResult().getDob().toString(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    if (!dateDOBCheck && !AppUtils.isEmpty(userLoginResponse.getResult().getDob().toString())) {
                        dobInputLayout.setErrorEnabled(true);
                        dobInputLayout.setError(formatChangedMessage(AppUtils.reformatDate(userLoginResponse.getResult().getDob().toString(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy")));
                    }
                } else if (!AppHelper.isEmpty(userLoginResponse.getResult().getDob().toString())) {
                    if (AppHelper.isEmpty(dobField.getText().toString())) {
                        dobField.setText(AppUtils.reformatDate(userLoginResponse.getResult().getDob().toString(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                        dobField.setEnabled(false);
                        dobIso = editKyc.dateDOBX;
                    }

                    dobInputLayout.setErrorEnabled(false);
                }
            } catch (Exception e) {

            }

            // The draft gender is F or M, ignoring case; any other value leaves the field text
            // unchanged. The comparison goes through the localized labels, so a draft m and a
            // stored M match.
            if (!AppUtils.isEmpty(editKyc.gender)) {
                if (editKyc.gender.equalsIgnoreCase("F")) {
                    genderField.setText(getString(R.string.female));
                } else if (editKyc.gender.equalsIgnoreCase("M")) {
                    genderField.setText(getString(R.string.male));
                }
                if (!AppUtils.isEmpty(userProfile.getResult().getGender())) {
                    String selectedGender = "";
                    if (editKyc.gender.equalsIgnoreCase("F")) {
                        selectedGender = getString(R.string.female);
                    } else if (editKyc.gender.equalsIgnoreCase("M")) {
                        selectedGender = getString(R.string.male);
                    }

                    if (!selectedGender.equalsIgnoreCase(getString(userProfile.getResult().getGender().equals("M") ?
                            R.string.male : R.string.female))) {
                        genderInputLayout.setErrorEnabled(true);
                        genderInputLayout.setError(formatChangedMessage(getString(userProfile.getResult().getGender().equals("M") ?
                                R.string.male : R.string.female)));
                        genderField.setEnabled(false);
                    }
                }
            } else if (!AppUtils.isEmpty(userProfile.getResult().getGender())) {
                genderField.setText(getString(userProfile.getResult().getGender().equals("M") ?
                        R.string.male : R.string.female));
                genderInputLayout.setErrorEnabled(false);
            }

            // With no stored number, a draft number is shown without comparison; otherwise the row
            // is hidden and locked. With a stored number, a draft that differs gets the error, and
            // with no draft the stored number fills an empty field.
            if (userProfile.getResult().getHostIdentity().getNumber() == null) {

                if (!AppUtils.isEmpty(editKyc.idNumber)) {
                    workPermitField.setText(editKyc.idNumber);
                } else {
                    if (AppHelper.isEmpty(workPermitField.getText().toString())) {
                        workPermitField.setText("");
                    }

                    workPermitField.setEnabled(false);
                    workPermitInputLayout.setVisibility(View.GONE);
                }
            } else {
                if (!AppUtils.isEmpty(editKyc.idNumber)) {
                    workPermitField.setText(editKyc.idNumber);
                    boolean workPermitCheck = editKyc.idNumber
                            .equalsIgnoreCase(userProfile.getResult().getHostIdentity().getNumber().toString());
                    if ((!workPermitCheck) && (!AppUtils.isEmpty(userProfile.getResult().getHostIdentity().getNumber().toString()))) {
                        workPermitInputLayout.setErrorEnabled(true);
                        workPermitInputLayout.setError(formatChangedMessage(userProfile.getResult().getHostIdentity().getNumber().toString()));
                    }

                } else {
                    if (AppHelper.isEmpty(workPermitField.getText().toString())) {
                        workPermitField.setText(userProfile.getResult().getHostIdentity().getNumber().toString());
                    }

                    workPermitInputLayout.setVisibility(View.VISIBLE);
                }
            }

            // A draft ID type also updates idTypeValue and is compared with the stored type. With
            // no draft, the plain review rules apply and the error is cleared.
            if (!AppUtils.isEmpty(editKyc.idType)) {
                idTypeField.setText(editKyc.idType);
                idTypeField.setEnabled(false);
                idTypeValue = editKyc.idType;
                if (!AppHelper.isEmpty(idTypeField.getText().toString())) {
                    if (idTypeAttribute != null) {
                        if (!editKyc.idType.equalsIgnoreCase(idTypeAttribute.getValue())
                                && !AppUtils.isEmpty(idTypeAttribute.getValue())) {
                            idTypeInputLayout.setErrorEnabled(true);
                            idTypeInputLayout.setError(formatChangedMessage(idTypeAttribute.getValue()));
                        }

                    }
                }
            } else {
                idTypeInputLayout.setErrorEnabled(false);
                if (idTypeAttribute != null) {
                    if (AppHelper.isEmpty(idTypeField.getText().toString())) {
                        idTypeField.setText(idTypeAttribute.getValue());
                        idTypeValue = idTypeAttribute.getValue();
                        idTypeField.setEnabled(false);
                    } else {
                        if (!AppHelper.isEmpty(idTypeValue)) {
                            idTypeField.setText(idTypeValue);
                            idTypeField.setEnabled(false);
                        }
                    }
                } else {
                    if (!AppHelper.isEmpty(idTypeValue)) {
                        idTypeField.setText(idTypeValue);
                        idTypeField.setEnabled(false);
                    }
                }
            }

            // With no stored issue date, a draft date is shown and its dateIssueX copy becomes
            // issueDateIso; otherwise the row is hidden.
            if (userProfile.getResult().getHostIdentity().getIssueDate() == null) {
                if (!AppUtils.isEmpty(editKyc.dateIssue)) {
                    issueDateIso = editKyc.dateIssueX;
                    issueDateField.setText(editKyc.dateIssue);
                } else {
                    if (AppHelper.isEmpty(issueDateField.getText().toString())) {
                        issueDateField.setText("");
                    }

                    issueDateInputLayout.setVisibility(View.GONE);
                }
            } else {
                // With a stored date, the draft is compared with the stored date in dd MMM yyyy
                // form; for example, 05 Mar 2020 matches a stored 2020-03-05 00:00:00. In this
                // case the row always ends shown and locked.
                if (!AppUtils.isEmpty(editKyc.dateIssue)) {
                    issueDateField.setText(editKyc.dateIssue);
                    boolean idIssueCheck = editKyc.dateIssue
                            .equalsIgnoreCase(AppUtils.reformatDate(userProfile.getResult().getHostIdentity().getIssueDate().toString(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    if ((!idIssueCheck) && (!AppUtils.isEmpty(userProfile.getResult().getHostIdentity().getIssueDate().toString()))
                            && (!AppUtils.isEmpty(userProfile.getResult().getHostIdentity().getIssueDate().toString()))) {
                        issueDateInputLayout.setErrorEnabled(true);
                        issueDateInputLayout.setError(formatChangedMessage(AppUtils.reformatDate(userProfile.getResult().getHostIdentity().getIssueDate().toString(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy")));
                        issueDateIso = editKyc.dateIssueX;
                    }
                } else {
                    if (AppHelper.isEmpty(issueDateField.getText().toString())) {
                        issueDateField.setText(AppUtils.reformatDate(userProfile.getResult().getHostIdentity().getIssueDate().toString(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                        issueDateIso = AppUtils.reformatDate(userProfile.getResult().getHostIdentity().getIssueDate().toString(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                    }

                }

                issueDateField.setEnabled(false);
                issueDateInputLayout.setVisibility(View.VISIBLE);
            }

            // The expiry follows the issue date rules, except that in edit mode with no draft date
            // the field is cleared instead of filled from the profile.
            if (userProfile.getResult().getHostIdentity().getExpiryDate() == null) {
                if (!AppUtils.isEmpty(editKyc.dateValidUntilWorkOrPassport)) {
                    expiryDateIso = editKyc.dateValidUntilWorkOrPassportX;
                    workPassportValidUntilField.setText(editKyc.dateValidUntilWorkOrPassport);
                } else {
                    if (AppHelper.isEmpty(workPassportValidUntilField.getText().toString())) {
                        workPassportValidUntilField.setText("");
                    }

                    workPassportValidUntilInputLayout.setVisibility(View.GONE);
                }
            } else {
                if (!AppUtils.isEmpty(editKyc.dateValidUntilWorkOrPassport)) {
                    expiryDateIso = editKyc.dateValidUntilWorkOrPassportX;
                    workPassportValidUntilField.setText(editKyc.dateValidUntilWorkOrPassport);
                    boolean workPassCheck = editKyc.dateValidUntilWorkOrPassport
                            .equalsIgnoreCase(AppUtils.reformatDate(userProfile.getResult().getHostIdentity().getExpiryDate().toString(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    if ((!workPassCheck) && (!AppUtils.isEmpty(userProfile.getResult().getHostIdentity().getExpiryDate().toString()))) {
                        workPassportValidUntilInputLayout.setErrorEnabled(true);
                        workPassportValidUntilInputLayout.setError(formatChangedMessage(AppUtils.reformatDate(userProfile.getResult().getHostIdentity().getExpiryDate().toString(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy")));
                    }
                } else {
                    if (isEditMode) {
                        workPassportValidUntilField.setText("");
                    } else {
                        if (AppHelper.isEmpty(workPassportValidUntilField.getText().toString())) {
                            workPassportValidUntilField.setText(AppUtils.reformatDate(userProfile.getResult().getHostIdentity().getExpiryDate().toString(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                            expiryDateIso = AppUtils.reformatDate(userProfile.getResult().getHostIdentity().getExpiryDate().toString(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                        }
                    }
                }
            }

            // Same address rebuild as in the plain branch, but a draft address string replaces the
            // shown text. If the draft differs from the rebuilt string, both address rows show the
            // rebuilt string as the earlier value. Exceptions here are swallowed without logging.
            if (userProfile.getResult().getHostAddress().getAddress() != null &&
                    userProfile.getResult().getHostAddress().getProvince() != null &&
                    userProfile.getResult().getHostAddress().getCity() != null &&
                    userProfile.getResult().getHostAddress().getCountry() != null &&
                    userProfile.getResult().getHostAddress().getPostalCode() != null) {
                try {
                    String provinceName = "";
                    String cityName = "";
                    String countryName = "";
                    String provinceCode = "";
                    String cityCode = "";
                    String countryCode = "";
                    String address;
                    String postalCode;

                    if (hostAddress != null) {
                        address = hostAddress.getAddress();
                        postalCode = hostAddress.getPostalCode();
                    } else if (homeAddress != null) {
                        address = homeAddress.getAddress();
                        postalCode = homeAddress.getPostalCode();
                    } else {
                        address = userProfile.getResult().getHostAddress().getAddress();
                        postalCode = userProfile.getResult().getHostAddress().getPostalCode();
                    }

                    // Province, country and city names are resolved exactly as in the plain
                    // branch, with the same source order and matching rules.
                    Iterator provinceResult = provinceList.getResult().iterator();
                    while (provinceResult.hasNext()) {
                        for (ProvinceList province : (ArrayList<ProvinceList>) (ArrayList) ((com.obnomex.slide.agentapp.model.province.Result) provinceResult.next())
                                .getProvinceList()) {
                            if (hostAddress != null) {
                                if (hostAddress.getProvinceCode().equalsIgnoreCase(province.getCode())) {
                                    provinceName = province.getName();
                                    provinceCode = province.getCode();
                                    break;
                                }
                                continue;
                            }
                            if (homeAddress != null) {
                                if (homeAddress.getProvinceCode().equalsIgnoreCase(province.getCode())) {
                                    provinceName = province.getName();
                                    provinceCode = province.getCode();
                                    break;
                                }
                                continue;
                            }
                            if (userProfile.getResult().getHostAddress().getProvince().equals(province.getCode())) {
                                provinceName = province.getName();
                                provinceCode = province.getCode();
                                break;
                            }
                        }
                    }

                    for (com.obnomex.slide.agentapp.model.countrylist.Result country : countryList.getResult()) {
                        if (hostAddress != null) {
                            if (!hostAddress.getCountryCode().equalsIgnoreCase(country.getCode())) {
                                continue;
                            }
                            countryName = country.getName();
                            countryCode = country.getCode();
                        } else if (homeAddress != null) {
                            if (!homeAddress.getCountryCode().equalsIgnoreCase(country.getCode())) {
                                continue;
                            }
                            countryName = country.getName();
                            countryCode = country.getCode();
                        } else {
                            if (!userProfile.getResult().getHostAddress().getCountry().equals(country.getCode())) {
                                continue;
                            }
                            countryName = country.getName();
                            countryCode = country.getCode();
                        }
                        break;
                    }

                    Iterator cityResult = cityList.getResult().iterator();
                    while (cityResult.hasNext()) {
                        for (CityList city : (ArrayList<CityList>) (ArrayList) ((com.obnomex.slide.agentapp.model.city.Result) cityResult.next())
                                .getCityList()) {
                            if (hostAddress != null) {
                                if (hostAddress.getCityCode().equalsIgnoreCase(city.getCode())) {
                                    cityName = city.getName();
                                    cityCode = city.getCode();
                                    break;
                                }
                                continue;
                            }
                            if (homeAddress != null) {
                                if (homeAddress.getCityCode().equalsIgnoreCase(city.getCode())) {
                                    cityName = city.getName();
                                    cityCode = city.getCode();
                                    break;
                                }
                                continue;
                            }
                            if (userProfile.getResult().getHostAddress().getCity().equals(city.getCode())) {
                                cityName = city.getName();
                                cityCode = city.getCode();
                                break;
                            }
                        }
                    }

                    String consolidatedAddress = address + ", " + provinceName + ", " + cityName + ", " + countryName + " " + postalCode;
                    if (!AppUtils.isEmpty(editKyc.address)) {
                        residingAddressField.setText(editKyc.address);
                        boolean residingAddressCheck = editKyc.address.equalsIgnoreCase(consolidatedAddress);
                        if (!residingAddressCheck) {
                            idAddressInputLayout.setErrorEnabled(true);
                            residingAddressInputLayout.setErrorEnabled(true);
                            idAddressInputLayout.setError(formatChangedMessage(consolidatedAddress));
                            residingAddressInputLayout.setError(formatChangedMessage(consolidatedAddress));
                        }
                    } else {
                        residingAddressField.setText(consolidatedAddress);
                        idAddressInputLayout.setErrorEnabled(false);
                        residingAddressInputLayout.setErrorEnabled(false);
                    }

                    residingAddressField.setEnabled(false);
                    // hostAddress keeps the resolved codes even when the draft text is shown. The
                    // submit request sends those codes, while the draft text lands only in its
                    // consolidated display text.
                    hostAddress = new ConsolidateAddress();
                    if (!AppHelper.isEmpty(address) && !AppHelper.isEmpty(provinceName) &&
                            !AppHelper.isEmpty(cityName) && !AppHelper.isEmpty(countryName) &&
                            !AppHelper.isEmpty(postalCode)) {
                        hostAddress.setAddress(address);
                        hostAddress.setProvinceCode(provinceCode);
                        hostAddress.setCityCode(cityCode);
                        hostAddress.setCountryCode(countryCode);
                        hostAddress.setPostalCode(postalCode);
                    } else {
                        hostAddress.setAddress(userProfile.getResult().getHostAddress().getAddress().toString());
                        hostAddress.setProvinceCode(userProfile.getResult().getHostAddress().getProvince().toString());
                        hostAddress.setCityCode(userProfile.getResult().getHostAddress().getCity().toString());
                        hostAddress.setCountryCode(userProfile.getResult().getHostAddress().getCountry().toString());
                        hostAddress.setPostalCode(userProfile.getResult().getHostAddress().getPostalCode().toString());
                    }

                    hostAddress.setConsolidateAddress(residingAddressField.getText().toString());
                    setHostAddress(hostAddress);
                } catch (Exception e) {
                }
            } else {
                showHostAddress();
            }

            // A draft income source is compared with the stored one through the localized labels
            // when the stored value is Nature of Business or Salary, and directly otherwise. The
            // visible detail row and incomeSourceLabel then follow the text now in the field.
            if (!AppUtils.isEmpty(editKyc.sourceofincome)) {
                sourceOfIncomeField.setText(editKyc.sourceofincome);
                sourceOfIncomeField.setEnabled(false);

                if (incomeSourceAttribute != null) {
                    if (!AppHelper.isEmpty(sourceOfIncomeField.getText().toString())) {
                        if (!editKyc.sourceofincome.equalsIgnoreCase(incomeSourceAttribute.getValue())
                                && !AppUtils.isEmpty(incomeSourceAttribute.getValue())) {
                            if (incomeSourceAttribute.getValue().equalsIgnoreCase("Nature of Business")) {
                                if (editKyc.sourceofincome.equalsIgnoreCase(getString(R.string.nature_business))) {
                                    sourceOfIncomeInputLayout.setErrorEnabled(false);
                                } else {
                                    sourceOfIncomeInputLayout.setErrorEnabled(true);
                                    sourceOfIncomeInputLayout.setError(formatChangedMessage(getString(R.string.nature_business)));
                                }
                            } else if (incomeSourceAttribute.getValue().equalsIgnoreCase("Salary")) {
                                if (editKyc.sourceofincome.equalsIgnoreCase(getString(R.string.salary))) {
                                    sourceOfIncomeInputLayout.setErrorEnabled(false);
                                } else {
                                    sourceOfIncomeInputLayout.setErrorEnabled(true);
                                    sourceOfIncomeInputLayout.setError(formatChangedMessage(getString(R.string.salary)));
                                }
                            } else {
                                sourceOfIncomeInputLayout.setErrorEnabled(true);
                                sourceOfIncomeInputLayout.setError(formatChangedMessage(incomeSourceAttribute.getValue()));
                            }
                        }

                        if (sourceOfIncomeField.getText().toString().equalsIgnoreCase(getString(R.string.nature_business))) {
                            incomeSourceLabel = "Nature of Business";
                            natureBusinessLayout.setVisibility(View.VISIBLE);
                            occupationLayout.setVisibility(View.GONE);
                        } else if (sourceOfIncomeField.getText().toString().equalsIgnoreCase(getString(R.string.salary))) {
                            incomeSourceLabel = "Salary";
                            natureBusinessLayout.setVisibility(View.GONE);
                            occupationLayout.setVisibility(View.VISIBLE);
                        }
                    } else if (sourceOfIncomeOptions != null) {
                        for (SimpleData option : sourceOfIncomeOptions) {
                            if (editKyc.sourceofincome.equalsIgnoreCase(option.getName())) {
                                if (sourceOfIncomeOptions.indexOf(option) == 0) {
                                    incomeSourceLabel = "Nature of Business";
                                    natureBusinessLayout.setVisibility(View.VISIBLE);
                                    occupationLayout.setVisibility(View.GONE);
                                } else if (sourceOfIncomeOptions.indexOf(option) == 1) {
                                    incomeSourceLabel = "Salary";
                                    occupationLayout.setVisibility(View.VISIBLE);
                                    natureBusinessLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } else {
                    if (editKyc.sourceofincome.equalsIgnoreCase(getString(R.string.nature_business))) {
                        incomeSourceLabel = "Nature of Business";
                        natureBusinessLayout.setVisibility(View.VISIBLE);
                        occupationLayout.setVisibility(View.GONE);
                    } else {
                        if (editKyc.sourceofincome.equalsIgnoreCase(getString(R.string.salary))) {
                            incomeSourceLabel = "Salary";
                            natureBusinessLayout.setVisibility(View.GONE);
                            occupationLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                // With no draft income source, the stored value fills an empty field and is
                // matched against the localized labels to pick the row. A value matching neither
                // label changes no visibility.
                if (incomeSourceAttribute != null) {
                    if (AppHelper.isEmpty(sourceOfIncomeField.getText().toString())) {
                        sourceOfIncomeField.setText(incomeSourceAttribute.getValue());
                        sourceOfIncomeField.setEnabled(false);

                        if (incomeSourceAttribute.getValue().equalsIgnoreCase(getString(R.string.nature_business))) {
                            incomeSourceLabel = "Nature of Business";
                            natureBusinessLayout.setVisibility(View.VISIBLE);
                            occupationLayout.setVisibility(View.GONE);
                        } else {
                            if (incomeSourceAttribute.getValue().equalsIgnoreCase(getString(R.string.salary))) {
                                incomeSourceLabel = "Salary";
                                natureBusinessLayout.setVisibility(View.GONE);
                                occupationLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (sourceOfIncomeOptions != null) {
                            for (SimpleData simpleData : sourceOfIncomeOptions) {
                                if (sourceOfIncomeField.getText().toString().equalsIgnoreCase(simpleData.getName())) {
                                    if (sourceOfIncomeOptions.indexOf(simpleData) == 0) {
                                        incomeSourceLabel = "Nature of Business";
                                        natureBusinessLayout.setVisibility(View.VISIBLE);
                                        occupationLayout.setVisibility(View.GONE);
                                    } else if (sourceOfIncomeOptions.indexOf(simpleData) == 1) {
                                        incomeSourceLabel = "Salary";
                                        occupationLayout.setVisibility(View.VISIBLE);
                                        natureBusinessLayout.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (AppHelper.isEmpty(sourceOfIncomeField.getText().toString())) {
                        sourceOfIncomeField.setText("");
                    }
                    natureBusinessLayout.setVisibility(View.GONE);
                    occupationLayout.setVisibility(View.GONE);
                }
            }

            // Nature of business, occupation and company follow the same pattern: show the draft
            // value, then compare it with the stored attribute ignoring case and flag any
            // difference.
            if (!AppUtils.isEmpty(editKyc.natureofbusiness)) {
                natureBusinessField.setText(editKyc.natureofbusiness);
                natureBusinessField.setEnabled(false);

                if (natureBusinessAttribute != null) {
                    if (!AppHelper.isEmpty(natureBusinessField.getText().toString())) {
                        if (!editKyc.natureofbusiness.equalsIgnoreCase(natureBusinessAttribute.getValue())
                                && !AppUtils.isEmpty(natureBusinessAttribute.getValue())) {
                            natureBusinessInputLayout.setErrorEnabled(true);
                            natureBusinessInputLayout.setError(formatChangedMessage(natureBusinessAttribute.getValue()));
                        }

                    }
                }
            } else {
                natureBusinessInputLayout.setErrorEnabled(false);
                if (natureBusinessAttribute != null) {
                    if (!AppHelper.isEmpty(natureBusinessField.getText().toString())) {
                        natureBusinessField.setText(natureBusinessAttribute.getValue());
                        natureBusinessField.setEnabled(false);
                    }
                }
            }

            if (!AppUtils.isEmpty(editKyc.occupation)) {
                occupationField.setText(editKyc.occupation);
                occupationField.setEnabled(false);

                if (occupationAttribute != null) {
                    if (!AppHelper.isEmpty(occupationField.getText().toString())) {
                        if (!editKyc.occupation.equalsIgnoreCase(occupationAttribute.getValue())
                                && !AppUtils.isEmpty(occupationAttribute.getValue())) {
                            occupationInputLayout.setErrorEnabled(true);
                            occupationInputLayout.setError(formatChangedMessage(occupationAttribute.getValue()));
                        }

                    }
                }
            } else {
                if (occupationAttribute != null) {
                    if (!AppHelper.isEmpty(occupationField.getText().toString())) {
                        occupationField.setText(occupationAttribute.getValue());
                        occupationField.setEnabled(false);
                    }
                }
            }

            // A null draft company falls back to the stored one. An empty draft company clears and
            // hides the row.
            if (editKyc.company != null) {
                if (!AppUtils.isEmpty(editKyc.company)) {
                    companyField.setText(editKyc.company);
                    companyField.setEnabled(false);
                    companyInputLayout.setVisibility(View.VISIBLE);

                    if (companyAttribute != null) {
                        if (!AppHelper.isEmpty(companyField.getText().toString())) {
                            if (!editKyc.company.equalsIgnoreCase(companyAttribute.getValue())
                                    && !AppUtils.isEmpty(companyAttribute.getValue())) {
                                companyInputLayout.setErrorEnabled(true);
                                companyInputLayout.setError(formatChangedMessage(companyAttribute.getValue()));
                            }

                        }
                    }
                } else {
                    companyField.setText("");
                    companyInputLayout.setVisibility(View.GONE);
                }
            } else {
                if (companyAttribute != null) {
                    if (AppHelper.isEmpty(companyField.getText().toString())) {
                        companyField.setText(companyAttribute.getValue());
                        companyInputLayout.setVisibility(View.VISIBLE);
                        companyField.setEnabled(false);
                    } else {
                        companyField.setText("");
                        companyInputLayout.setVisibility(View.GONE);
                    }

                } else {
                    companyField.setText("");
                    companyInputLayout.setVisibility(View.GONE);
                }
            }

            // The draft currency is checked twice: against the currency of the stored salary
            // currency code, and against the currency of the host country. Either mismatch shows
            // an error, and a mismatch in the second check also sets currencyCode.
            if (!AppUtils.isEmpty(editKyc.currencySymbol)) {
                currencyField.setText(editKyc.currencySymbol);
                currencyField.setEnabled(false);

                if (salaryCurrencyAttribute != null) {
                    for (com.obnomex.slide.agentapp.model.countrycurrency.Result result : countryCurrencyList.getResult()) {
                        if (result.getCode().compareToIgnoreCase(salaryCurrencyAttribute.getValue()) == 0) {
                            if (!AppHelper.isEmpty(currencyField.getText().toString())) {
                                if (!editKyc.currencySymbol.equalsIgnoreCase(result.getCurrencyInfo().getCode())
                                        && !AppUtils.isEmpty(result.getCurrencyInfo().getCode())) {
                                    currencyInputLayout.setErrorEnabled(true);
                                    currencyInputLayout.setError(formatChangedMessage(result.getCurrencyInfo().getCode()));
                                }
                            }
                        }
                    }
                }
            } else {
                if (salaryCurrencyAttribute != null) {
                    for (com.obnomex.slide.agentapp.model.countrycurrency.Result currency : countryCurrencyList.getResult()) {
                        if (currency.getCode().compareToIgnoreCase(salaryCurrencyAttribute.getValue()) == 0) {
                            if (!AppHelper.isEmpty(currencyField.getText().toString())) {
                                currencyField.setText(currency.getCurrencyInfo().getCode());
                                currencyField.setEnabled(false);
                                currencySymbol = currency.getCurrencyInfo().getSymbol();
                                currencyCode = currency.getCurrencyInfo().getCode();
                            }
                        }
                    }
                }
            }

            if (!AppUtils.isEmpty(editKyc.currencySymbol)) {
                currencyField.setText(editKyc.currencySymbol);
                currencyField.setEnabled(false);

                if (userProfile != null) {
                    for (com.obnomex.slide.agentapp.model.countrycurrency.Result currency : countryCurrencyList.getResult()) {
                        if (currency.getCountryCode().compareToIgnoreCase(userProfile.getResult().getHostAddress().getCountry()) == 0) {
                            if (!AppHelper.isEmpty(currencyField.getText().toString())) {
                                if (!editKyc.currencySymbol.equalsIgnoreCase(currency.getCurrencyInfo().getCode())
                                        && !AppUtils.isEmpty(currency.getCurrencyInfo().getCode())) {
                                    currencyInputLayout.setErrorEnabled(true);
                                    currencyInputLayout.setError(formatChangedMessage(currency.getCurrencyInfo().getCode()));
                                    currencyCode = currency.getCurrencyInfo().getCode();
                                }
                            }
                        }
                    }
                }
            } else {
                currencyInputLayout.setErrorEnabled(false);

                if (userProfile != null) {
                    for (com.obnomex.slide.agentapp.model.countrycurrency.Result country : countryCurrencyList.getResult()) {
                        if (country.getCountryCode().compareToIgnoreCase(userProfile.getResult().getHostAddress().getCountry()) == 0) {
                            if (!AppHelper.isEmpty(currencyField.getText().toString())) {
                                currencyField.setText(country.getCurrencyInfo().getCode());
                                currencyField.setEnabled(false);
                                currencySymbol = country.getCurrencyInfo().getSymbol();
                                currencyCode = country.getCurrencyInfo().getCode();
                            }
                        }
                    }
                }
            }

            // Error display is turned on whenever a draft salary exists, but the text is set only
            // when it differs from the stored salary. Without a draft the field ends locked.
            if (!AppUtils.isEmpty(editKyc.salary)) {
                salaryField.setText(editKyc.salary);
                salaryField.setEnabled(false);
                salaryInputLayout.setErrorEnabled(true);

                if (salaryAttribute != null) {
                    if (!AppHelper.isEmpty(salaryField.getText().toString())) {
                        if (!editKyc.salary.equalsIgnoreCase(salaryAttribute.getValue())
                                && !AppUtils.isEmpty(salaryAttribute.getValue())) {
                            salaryInputLayout.setError(formatChangedMessage(salaryAttribute.getValue()));
                        }

                    }
                }
            } else {
                salaryInputLayout.setErrorEnabled(false);
                if (salaryAttribute != null) {
                    if (AppHelper.isEmpty(salaryField.getText().toString())) {
                        salaryField.setText(salaryAttribute.getValue());
                    }
                }

                salaryField.setEnabled(false);
            }
        }
    }

    /**
     * Builds KycVerificationFragment with request code 102, the login, the profile, both
     * addresses, this fragment as its store and the completeOnSubmit flag, then pushes it. In edit
     * mode with a draft, the current images and upload strings are first copied into the draft and
     * passed along. With neither navigation owner set, the form is built but never shown.
     */
    private void openKycProfile() {
        KycVerificationFragment kycVerificationFragment = new KycVerificationFragment();
        kycVerificationFragment.setRequestCode(102);
        kycVerificationFragment.setUserLogin(userLogin);
        kycVerificationFragment.setUserProfile(userProfile);

        if (homeAddress != null) {
            kycVerificationFragment.setHomeAddress(homeAddress);
        } else {
            // When no homeAddress was handed in, one is built from the profile and kept in the
            // field, so later calls reuse it. The display string joins the address and the
            // province, city and country names with commas and appends the postal code after a
            // space.
            if (userProfile.getResult().getHomeAddress() != null) {
                String homeAddressStr = userProfile.getResult().getHostAddress().getAddress() + ", "
                        + AppUtils.getProvinceName(getActivity(), userProfile.getResult().getHostAddress().getCountry(), userProfile.getResult().getHostAddress().getProvince())
                        + ", " + AppUtils.getCityName(getActivity(), userProfile.getResult().getHostAddress().getProvince(), userProfile.getResult().getHostAddress().getCity())
                        + ", " + AppUtils.getCountryName(getActivity(), userProfile.getResult().getHostAddress().getCountry()) + " " + userProfile.getResult().getHostAddress().getPostalCode();

                homeAddress = new ConsolidateAddress();
                homeAddress.setCountryCode(userProfile.getResult().getHostAddress().getCountry());
                homeAddress.setProvinceCode(userProfile.getResult().getHostAddress().getProvince());
                homeAddress.setPostalCode(userProfile.getResult().getHostAddress().getPostalCode().toString());
                homeAddress.setCityCode(userProfile.getResult().getHostAddress().getCity());
                homeAddress.setAddress(userProfile.getResult().getHostAddress().getAddress());
                homeAddress.setConsolidateAddress(homeAddressStr);
                kycVerificationFragment.setHomeAddress(homeAddress);
            }
        }

        if (hostAddress != null) {
            kycVerificationFragment.setResidentialAddress(hostAddress);
        } else {
            // Same construction for the residing address. Any exception is logged, and the form
            // opens without a residential address set on it.
            try {
                if (userProfile.getResult().getHostAddress() != null) {
                    String hostAddressStr = userProfile.getResult().getHostAddress().getAddress() + ", "
                            + AppUtils.getProvinceName(getActivity(), userProfile.getResult().getHostAddress().getCountry(), userProfile.getResult().getHostAddress().getProvince()) + ", "
                            + AppUtils.getCityName(getActivity(), userProfile.getResult().getHostAddress().getProvince(), userProfile.getResult().getHostAddress().getCity()) + ", "
                            + AppUtils.getCountryName(getActivity(), userProfile.getResult().getHostAddress().getCountry()) + " " + userProfile.getResult().getHostAddress().getPostalCode();
                    hostAddress = new ConsolidateAddress();
                    hostAddress.setCountryCode(userProfile.getResult().getHostAddress().getCountry());
                    hostAddress.setProvinceCode(userProfile.getResult().getHostAddress().getProvince());
                    hostAddress.setPostalCode(userProfile.getResult().getHostAddress().getPostalCode().toString());
                    hostAddress.setCityCode(userProfile.getResult().getHostAddress().getCity());
                    hostAddress.setAddress(userProfile.getResult().getHostAddress().getAddress());
                    hostAddress.setConsolidateAddress(hostAddressStr);
                    kycVerificationFragment.setResidentialAddress(hostAddress);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Gives the form a reference back to this fragment.
        kycVerificationFragment.setKycStore(this);

        if (isEditMode) {
            if (editKyc != null) {
                editKyc.idFrontFile = idFrontFile;
                editKyc.upload_idfrontphoto_string = idFrontUploadString;
                editKyc.idBackFile = idBackFile;
                editKyc.upload_idbackphoto_string = idBackUploadString;
                editKyc.faceFile = faceFile;
                editKyc.upload_user_photo_string = faceUploadString;
                kycVerificationFragment.setEditKyc(editKyc);
                kycVerificationFragment.setBackImagePath(idBackFile);
                kycVerificationFragment.setFrontImagePath(idFrontFile);
                kycVerificationFragment.setFaceImagePath(faceFile);
                kycVerificationFragment.setBackUrl(idBackUploadString);
                kycVerificationFragment.setFrontUrl(idFrontUploadString);
                kycVerificationFragment.setFaceUrl(faceUploadString);
            }
        }

        // Passes completeOnSubmit on unchanged.
        if (completeOnSubmit) {
            kycVerificationFragment.setFlag(true);
        } else {
            kycVerificationFragment.setFlag(false);
        }

        // flowListener pushes the form; the fallback owner adds it and also receives the form's
        // callback.
        if (flowListener != null) {
            kycVerificationFragment.setHomeCallback(flowListener);
            flowListener.pushFragment(kycVerificationFragment);
        } else if (altFlowListener != null) {
            kycVerificationFragment.setLoanCallback(altFlowListener);
            altFlowListener.addFragment(kycVerificationFragment);
        }
    }

    /**
     * Splits the body on single spaces and acts only when the first word matches the sender string
     * resource, ignoring case. The parsed code goes into the dialog field, and the submit button
     * is clicked in code, so the usual length check still runs. For example, a seventh word of
     * 123456. gives 123456. Too few words, or no dialog built yet, throws, and the exception is
     * only logged.
     */
    private void extractOtpFromSms(String message) {
        try {
            String[] parts = message.split(" ");
            if (parts[0].equalsIgnoreCase(getString(R.string.slide_sms_sender))) {
                // The code is the seventh word, without its trailing character
                String otpParsed = parts[6].substring(0, parts[6].length() - 1);
                otpField.setText(otpParsed);
                otpSubmitButton.performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new OTP popup on each call, replacing otpDialog2 and the otpSubmitButton and
     * otpField references. autoDismiss is on, and the toolbar arrow only dismisses the popup.
     */
    private void showOtpDialog2() {
        otpDialog2 = new MaterialDialog.Builder(getActivity()).
                autoDismiss(true).
                customView(R.layout.full_otp_popup_layout, true).build();

        View view = otpDialog2.getCustomView();
        otpSubmitButton = (AppCompatButton) view.findViewById(R.id.btnSubmit);
        TextView resendOtp = (TextView) view.findViewById(R.id.tvResend);
        otpField = (EditText) view.findViewById(R.id.etOTP);
        TextInputLayout otpFieldHolder = (TextInputLayout) view.findViewById(R.id.tiOTP);
        // The counter shows progress toward a 6-character code. Reaching 6 characters hides the
        // keyboard, and submit requires non-empty input of at least 6 characters.
        otpFieldHolder.setCounterMaxLength(6);
        otpFieldHolder.setCounterEnabled(true);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otpDialog2.dismiss();
            }
        });

        otpField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 6) {
                    ImageLoader.hideKeyboard(getActivity());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        resendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A resend is sent only when startOtpCountdown calls onRefresh.
                startOtpCountdown(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        requestAction(actionResendOtp);
                    }
                });
            }
        });

        // On valid input the dialog is dismissed and the code stored before the request is sent,
        // so OtpLoginCallback can show a new dialog if the code is rejected.
        otpSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.throrinstudio.android.common.libs.validator.Validate otpValidator = new com.throrinstudio.android.common.libs.validator.Validate(otpField);
                otpValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                otpValidator.addValidator(new MinLengthValidator(getActivity(), getString(R.string.slide_min_length), 6));
                com.throrinstudio.android.common.libs.validator.Form formValidator = new com.throrinstudio.android.common.libs.validator.Form();
                formValidator.addValidates(otpValidator);
                if (formValidator.validate()) {
                    otpDialog2.dismiss();
                    otpCode = otpField.getText().toString();
                    requestAction(actionVerifyOtp);
                }
            }
        });
        otpDialog2.show();
    }

    /**
     * Dispatches an action code to a request task. Each task shows the loader when it starts, and
     * the replies arrive in the callback classes below. Those callbacks may call requestAction
     * again, for example submit followed by verify.
     */
    public void requestAction(int pendingAction) {
        // Posts the formData parameters to the submit-form URL. Its reply is handled like a KYC
        // submit, so 3025 or 3080 also leads to verify.
        if (pendingAction == actionSubmitForm) {
            KycSubmitCallback submitFormCallback = new KycSubmitCallback();
            submitFormCallback.setUrl(getApiManager().getSubmitFormUrl(), getBaseActivity());
            submitFormCallback.setContext(getActivity());
            submitFormCallback.setMethod("post");
            submitFormCallback.setHeaders(AppUtils.getHeaders(getActivity()));
            submitFormCallback.setParams(formData.getParams());
            submitFormCallback.execute();

        } else {
            // Requests an OTP for the logged-in profile. RequestOtpCallback opens the OTP dialog
            // on success.
            if (pendingAction == actionUpdateProfile) {
                RequestOtpCallback requestOtpCallback = new RequestOtpCallback();
                requestOtpCallback.setContext(getActivity());
                requestOtpCallback.setUrl(getApiManager().getRequestOtpUrl(), getBaseActivity());
                requestOtpCallback.setHeaders(AppUtils.getHeaders(getActivity()));
                requestOtpCallback.addParam("user_profile_id", userLogin.getResult().getId());
                requestOtpCallback.execute();

            } else if (pendingAction == actionVerifyOtp) {
                OtpLoginCallback otpLoginTask = new OtpLoginCallback();
                otpLoginTask.setContext(getActivity());
                otpLoginTask.setUrl(getApiManager().getOtpLoginUrl(), getBaseActivity());
                otpLoginTask.addParam("user_profile_id", userLogin.getResult().getId());
                otpLoginTask.addParam("otp_code", otpCode);
                otpLoginTask.setHeaders(AppUtils.getHeaders(getActivity()));
                otpLoginTask.execute();

            } else if (pendingAction == actionResendOtp) {
                ResendOtpCallback resendOtpTask = new ResendOtpCallback();
                resendOtpTask.setContext(getActivity());
                resendOtpTask.setUrl(getApiManager().getRequestOtpUrl(), getBaseActivity());
                resendOtpTask.setHeaders(AppUtils.getHeaders(getActivity()));
                resendOtpTask.addParam("user_profile_id", userLogin.getResult().getId());
                resendOtpTask.execute();

            } else if (pendingAction == actionVerifyKyc) {
                KycUpdateCallback kycUpdateTask = new KycUpdateCallback();
                kycUpdateTask.setContext(getActivity());
                kycUpdateTask.setUrl(getApiManager().getKycVerifyUrl(), getBaseActivity());
                kycUpdateTask.addParam("user_profile_id", userLogin.getResult().getId());
                kycUpdateTask.setHeaders(AppUtils.getHeaders(getActivity()));
                kycUpdateTask.execute();

            } else if (pendingAction == actionSubmitKyc) {
                KycSubmitCallback kycSubmitTask = new KycSubmitCallback();
                kycSubmitTask.setUrl(getApiManager().getKycSubmitUrl(), getBaseActivity());
                kycSubmitTask.setContext(getActivity());
                kycSubmitTask.setMethod("post");
                kycSubmitTask.setHeaders(AppUtils.getHeaders(getActivity()));
                kycSubmitTask.addParam("user_profile_id", userLogin.getResult().getId());
                kycSubmitTask.addParam("full_name", fullNameField.getText().toString());
                kycSubmitTask.addParam("salutation", "");

                // When a birth date was resolved earlier, the value sent is re-derived from the
                // displayed text; for example, 05 Mar 1990 becomes 1990-03-05. With no dobIso, no
                // dob parameter is sent.
                if (!AppUtils.isEmpty(dobIso)) {
                    dobIso = AppUtils.parseDateTime(dobField.getText().toString(), "dd MMM yyyy").toString("yyyy-MM-dd");
                    kycSubmitTask.addParam("dob", dobIso.trim());
                }

                // Gender is sent as M or F by matching the localized label. A field that matches
                // neither sends no gender.
                if (genderField.getText().toString().compareToIgnoreCase(getString(R.string.male)) == 0) {
                    kycSubmitTask.addParam("gender", "M");
                } else if (genderField.getText().toString().compareToIgnoreCase(getString(R.string.female)) == 0) {
                    kycSubmitTask.addParam("gender", "F");
                }

                kycSubmitTask.addParam("nationality", nationalityField.getText().toString());
                kycSubmitTask.addParam("host_address", hostAddress.getAddress());
                kycSubmitTask.addParam("host_city_code", hostAddress.getCityCode());
                kycSubmitTask.addParam("host_province_code", hostAddress.getProvinceCode());
                kycSubmitTask.addParam("host_country_code", hostAddress.getCountryCode());
                kycSubmitTask.addParam("host_postal_code", hostAddress.getPostalCode());
                kycSubmitTask.addParam("host_identity_number", workPermitField.getText().toString());

                // An empty expiry field sends an empty host_identity_expiry through putParam
                // instead of leaving the key out.
                if (!AppHelper.isEmpty(workPassportValidUntilField.getText().toString())) {
                    kycSubmitTask.addParam("host_identity_expiry", expiryDateIso.trim());
                } else {
                    kycSubmitTask.putParam("host_identity_expiry", "", true);
                }

                // If issueDateIso was never set, trim() throws and the value is rebuilt from the
                // displayed date, using the same yyyy-MM-dd pattern as elsewhere.
                try {
                    kycSubmitTask.addParam("host_identity_issue", issueDateIso.trim());
                } catch (Exception e) {
                    issueDateIso = AppUtils.reformatDate(issueDateField.getText().toString(), "dd MMM yyyy", "yyyy-MM-dd");
                    kycSubmitTask.addParam("host_identity_issue", issueDateIso.trim());
                }

                kycSubmitTask.addParam("salary", salaryField.getText().toString());
                kycSubmitTask.addParam("salary_currency_code", currencyField.getText().toString());
                kycSubmitTask.addParam("income_source", incomeSourceLabel);

                // Only one of occupation and nature_business is sent, chosen by whether the income
                // source field shows the localized salary label.
                if (sourceOfIncomeField.getText().toString().compareToIgnoreCase(getString(R.string.salary)) == 0) {
                    kycSubmitTask.addParam("occupation", occupationField.getText().toString());
                } else {
                    kycSubmitTask.addParam("nature_business", natureBusinessField.getText().toString());
                }

                kycSubmitTask.addParam("id_type", idTypeField.getText().toString());

                // company_name is always sent, as an empty string when the field is empty.
                if (!AppHelper.isEmpty(companyField.getText().toString())) {
                    kycSubmitTask.addParam("company_name", companyField.getText().toString());
                } else {
                    kycSubmitTask.addParam("company_name", "");
                }

                // For each of the three images, the draft upload string takes precedence over the
                // one set on this fragment.
                try {
                    if (editKyc != null && !AppUtils.isEmpty(editKyc.upload_user_photo_string)) {
                        kycSubmitTask.addParam("photo_image_url", editKyc.upload_user_photo_string);
                    } else {
                        kycSubmitTask.addParam("photo_image_url", faceUploadString);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (editKyc != null && !AppUtils.isEmpty(editKyc.upload_idfrontphoto_string)) {
                        kycSubmitTask.addParam("id_front_image_url", editKyc.upload_idfrontphoto_string);
                    } else {
                        kycSubmitTask.addParam("id_front_image_url", idFrontUploadString);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (editKyc != null && !AppUtils.isEmpty(editKyc.upload_idbackphoto_string)) {
                        kycSubmitTask.addParam("id_back_image_url", editKyc.upload_idbackphoto_string);
                    } else {
                        kycSubmitTask.addParam("id_back_image_url", idBackUploadString);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Unverified users submit with the default headers; others add the OTP login
                // token. If otpLogin is unset, the call throws and the catch falls back to the
                // default headers.
                try {
                    if (userProfile.getResult().getUserStatus().compareToIgnoreCase("unverified") == 0) {
                        kycSubmitTask.setHeaders(AppUtils.getHeaders(getActivity()));

                    } else {
                        kycSubmitTask.setHeaders(AppUtils.getHeaders(getActivity(), otpLogin.getResult().getUser_token()));
                    }

                } catch (Exception ex) {
                    kycSubmitTask.setHeaders(AppUtils.getHeaders(getActivity()));
                }
                kycSubmitTask.execute();

            }
        }

    }

    @Override
    public void onBackPressed() {
        cancelInProgress = true;
        AppHelper.showConfirmDialogRes(getActivity(), R.string.yourremitnotcompleted, new AppHelper.ConfirmCallback() {
            @Override
            public void onConfirm() {
                cancelInProgress = false;
                flowListener.resetToHome();
            }
        }, new AppHelper.CancelCallback() {
            @Override
            public void onCancel() {
                cancelInProgress = false;
            }
        });
    }

    /**
     * Handles SMS broadcasts. Each PDU in the pdus extra becomes a message whose body goes to
     * extractOtpFromSms, so a multi-part message is checked part by part.
     */
    private class SmsReceiver extends BroadcastReceiver {

        private final String simpleName = getClass().getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();

            if (extras != null) {
                Object[] smsExtra = (Object[]) extras.get("pdus");

                for (int i = 0; i < smsExtra.length; i++) {
                    SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) smsExtra[i]);

                    String body = smsMessage.getMessageBody().toString();
                    extractOtpFromSms(body);
                }

            }
        }
    }

    /**
     * Handles both the full KYC submit and the form submit. Status 3025 or 3080 chains into the
     * verify call. Any other status, or an invalid reply, shows the server message if there is
     * one, otherwise the text from getErrorMessage; with neither, nothing is shown.
     */
    private class KycSubmitCallback extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading(true);
            KYCVerification kycSubmitResponse;
            String message = AppUtils.getErrorMessage(getActivity(), response);

            try {
                if (!AppUtils.isValidResponse(response, getActivity(), ConfirmKycFragment.this)) {
                    // Throwing sends every failure through the single catch that shows message.
                    throw new Exception(getResources().getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();
                kycSubmitResponse = gson.fromJson(response.body, KYCVerification.class);
                if (kycSubmitResponse.getStatusCode() == 3025 || kycSubmitResponse.getStatusCode() == 3080) {
                    requestAction(actionVerifyKyc);
                } else {
                    if (!AppHelper.isEmpty(kycSubmitResponse.getMessage())) {
                        message = kycSubmitResponse.getMessage();
                    }

                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception ex) {
                if (!AppHelper.isEmpty(message)) {
                    AppHelper.showMessageDialog(getActivity(), message);
                }
            }
        }
    }

    /**
     * Handles the verify reply. Status 4315 or 4324 calls resetToHome on flowListener and then
     * shows the server message. Any other result shows the server or error message in a dialog and
     * stays on this screen.
     */
    private class KycUpdateCallback extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading(true);
            KYCVerification verification;

            String message = AppUtils.getErrorMessage(getActivity(), response);
            try {
                if (AppUtils.isValidResponse(response, getActivity(), ConfirmKycFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    verification = gson.fromJson(response.body, KYCVerification.class);
                    if (verification.getStatusCode() == 4315) {
                        flowListener.resetToHome();
                        if (!AppHelper.isEmpty(verification.getMessage())) {
                            AppHelper.showMessageDialog(getActivity(), verification.getMessage());
                        }

                    } else if (verification.getStatusCode() == 4324) {
                        flowListener.resetToHome();
                        if (!AppHelper.isEmpty(verification.getMessage())) {
                            AppHelper.showMessageDialog(getActivity(), verification.getMessage());
                        }

                    } else {
                        if (!AppHelper.isEmpty(verification.getMessage())) {
                            message = verification.getMessage();
                        }

                        throw new Exception(getResources().getString(R.string.show_error));
                    }
                } else {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception ex) {
                if (!AppHelper.isEmpty(message)) {
                    AppHelper.showMessageDialog(getActivity(), message);
                }
            }
        }
    }

    /**
     * Checks the typed OTP. With status 3074 the login is kept in otpLogin and otpLoginState, its
     * expiry is saved in milliseconds, and pendingMode picks the next step. Any other status shows
     * the error text; dismissing it reopens the OTP dialog if it is closed.
     */
    public class OtpLoginCallback extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading();
            String websiteUrl = AppUtils.getErrorMessage(getActivity(), response);

            try {
                // The inline force-update listener requests a new OTP from its update check. Retry
                // and update info go to the fragment's own handlers.
                if (!AppUtils.isValidResponse(response, getActivity(), new ForceUpdateListener() {
                    @Override
                    public void onUpdateCheck() {
                        requestAction(actionUpdateProfile);
                    }

                    @Override
                    public void onRetry() {
                        ConfirmKycFragment.this.onRetry();
                    }

                    @Override
                    public void onUpdateInfo(ForceUpdate update) {
                        ConfirmKycFragment.this.onUpdateInfo(update);
                    }
                })) {
                    throw new Exception(getString(R.string.show_error));
                }

                Gson gsonExpose = new GsonBuilder().create();
                otpLogin = gsonExpose.fromJson(response.body, OtpLogin.class);
                if (otpLogin.getStatusCode() == 3074) {
                    otpLoginState = otpLogin;
                    // expired_at is converted to local time, then parsed as yyyy-MM-dd HH:mm:ss. A
                    // parse failure falls into the catch, which shows the error text.
                    String expiredAt = AppUtils.convertToLocalTime(otpLogin.getResult().getExpired_at(), "yyyy-MM-dd HH:mm:ss");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).parse(expiredAt));
                    SessionManager.getInstance(getActivity()).saveExpiryMillis(calendar.getTimeInMillis());
                    if (pendingMode == modeUpdate) {
                        // otpVerified is set after openKycProfile, so later taps on the edit link
                        // skip the OTP.
                        completeOnSubmit = true;
                        openKycProfile();
                        otpVerified = true;
                    } else if (pendingMode == modeSubmit) {
                        requestAction(actionSubmitKyc);
                    }
                } else {

                    // websiteUrl holds the error text from getErrorMessage, not a link.
                    AppHelper.showDialog(getActivity(), "", websiteUrl, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            if (!otpDialog2.isShowing()) {
                                showOtpDialog2();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.showDialog(getActivity(), "", websiteUrl);
            }
        }
    }

    /**
     * On 3048, the resend period in minutes sets both the saved resend length and an expiry that
     * many minutes from now. The timers then restart and the OTP dialog opens. On 3003 the message
     * is shown, and closing it opens the OTP dialog unless it is already showing.
     */
    public class RequestOtpCallback extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading();
            String message = AppUtils.getErrorMessage(getActivity(), response);

            try {
                if (!AppUtils.isValidResponse(response, getActivity(), ConfirmKycFragment.this)) {
                    throw new Exception(getString(R.string.show_error));
                }

                Gson gsonBuilder = new GsonBuilder().create();
                remitOtp = gsonBuilder.fromJson(response.body, RemitOTP.class);
                if (remitOtp.getStatusCode() == 3048) {
                    cancelCountdownTimer();
                    // For example, a resend period of 5 gives 5 * 60 * 1000 = 300000 ms. A
                    // non-numeric period throws, and the catch shows the error text.
                    long resendPeriodMillis = Integer.parseInt(remitOtp.getResult().getResendPeriod()) * 60 * 1000;
                    SessionManager.getInstance(getActivity()).saveResendMillis(resendPeriodMillis);
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.MINUTE, Integer.parseInt(remitOtp.getResult().getResendPeriod()));
                    long expiry = calendar.getTimeInMillis();
                    SessionManager.getInstance(getActivity()).saveExpiryMillis(expiry);
                    startCountdownTimer();
                    showOtpDialog2();

                } else if (remitOtp.getStatusCode() == 3003) {
                    AppHelper.showDialog(getActivity(), "", message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            try {
                                if (!otpDialog2.isShowing()) {
                                    showOtpDialog2();
                                }
                            } catch (Exception ex) {
                            }
                        }
                    });
                } else {
                    AppHelper.showDialog(getActivity(), "", message);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                AppHelper.showDialog(getActivity(), "", message);
            }
        }
    }

    /**
     * Applies the same timer reset as RequestOtpCallback but opens no dialog, since the OTP dialog
     * is already in use.
     */
    public class ResendOtpCallback extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading();
            String str = AppUtils.getErrorMessage(getActivity(), response);

            try {
                if (!AppUtils.isValidResponse(response, getActivity(), ConfirmKycFragment.this)) {
                    throw new Exception(getString(R.string.show_error));
                }

                Gson gsonExposed = new GsonBuilder().create();
                remitOtp = gsonExposed.fromJson(response.body, RemitOTP.class);
                if (remitOtp.getStatusCode() == 3048) {
                    cancelCountdownTimer();
                    String exposedExp = remitOtp.getResult().getResendPeriod();
                    long expiredAtInMillis = (long) (Integer.parseInt(exposedExp) * 60 * 1000);
                    SessionManager.getInstance(getActivity()).saveResendMillis(expiredAtInMillis);
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.MINUTE, Integer.parseInt(remitOtp.getResult().getResendPeriod()));
                    long expiry = calendar.getTimeInMillis();
                    SessionManager.getInstance(getActivity()).saveExpiryMillis(expiry);
                    startCountdownTimer();
                    // A successful resend also ends by throwing, so the catch shows str, which now
                    // holds the server message when it has one.
                    if (!AppHelper.isEmpty(remitOtp.getMessage().toString())) {
                        str = remitOtp.getMessage().toString();
                    }

                    throw new Exception(getResources().getString(R.string.show_error));
                } else {
                    AppHelper.showDialog(getActivity(), "", str);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                AppHelper.showDialog(getActivity(), "", str);
            }
        }
    }
}
