/*
 * Collects identity details for a KYC form and hands them to a ConfirmKycFragment rather than
 * sending them to a server itself. After the host calls the setters, onViewCreated wires the
 * fields and a background task reads cached lookup lists. Its completion fills the dropdowns,
 * prefills from the profile, the login and any saved EditKYC, then fetches the ID types each
 * country supports. A photo is uploaded straight away when no card type is recognised; otherwise
 * it is brightened, face-masked and sent for OCR, whose fields fill the form before the upload.
 * Request codes decide which preview and upload strings each upload updates.
 */
package com.obnomex.slide.agentapp.fragment.home.address;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SimpleDataAdapter;
import com.obnomex.slide.agentapp.fragment.QuickScrollStringAdapter;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoansTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.OcrResultParser;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.ConsolidateAddress;
import com.obnomex.slide.agentapp.model.EditKYC;
import com.obnomex.slide.agentapp.model.SimpleData;
import com.obnomex.slide.agentapp.model.attributes.Attributes;
import com.obnomex.slide.agentapp.model.city.City;
import com.obnomex.slide.agentapp.model.city.CityList;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.ocr.OCRResult;
import com.obnomex.slide.agentapp.model.otp.OTP;
import com.obnomex.slide.agentapp.model.province.Province;
import com.obnomex.slide.agentapp.model.province.ProvinceList;
import com.obnomex.slide.agentapp.model.uploadnew.UploadNew;
import com.obnomex.slide.agentapp.model.userlogin.IdFrontImageUrl;
import com.obnomex.slide.agentapp.model.userlogin.PhotoImageUrl;
import com.obnomex.slide.agentapp.model.userlogin.Url;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;
import com.obnomex.slide.agentapp.model.userprofile.UserAttribute;
import com.obnomex.slide.agentapp.model.userprofile.UserProfile;
import com.obnomex.slide.agentapp.view.AutocompletePopup;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.simonvt.datepicker.DatePicker;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit.mime.TypedFile;

/**
 * Nearly all form state lives in fields that the listeners, callbacks and helpers read and write
 * directly, so the order in which they run decides what each one sees.
 */
public class KycVerificationFragment extends SuperRootFragment {

    private static final int layoutId = R.layout.kycverificationfragment_layout;
    /**
     * Request codes route the work. REQ_BACK_ID and REQ_BACK_UPLOAD end in the front-ID preview
     * and idFrontUploadString. REQ_FRONT_UPLOAD and REQ_COUNTRIES end in the back-ID preview and
     * idBackUploadString, and REQ_FACE in the face preview. REQ_PROFILE_LOAD fetches the supported
     * countries and REQ_SAVE runs the OCR scan. REQ_FRONT_ID and REQ_FACE also serve as values of
     * requestCode, the mode the host sets.
     */
    public final int REQ_FRONT_ID = 101;
    public final int REQ_FACE = 102;
    public final int REQ_BACK_ID = 103;
    public final int REQ_FRONT_UPLOAD = 104;
    public final int REQ_PROFILE_LOAD = 111;
    public final int REQ_SAVE = 112;
    public final int REQ_BACK_UPLOAD = 114;
    public final int REQ_COUNTRIES = 115;
    /**
     * Year-month-day values kept beside the display text, which uses dd MMM yyyy. The pickers
     * store them with a trailing space; OCR, profile prefill and a restored form store them as
     * they come.
     */
    public String validUntilIso;
    public String dobIso;
    public String issueDateIso;
    public String passportExpiryIso;
    public String currencyCode;
    public String currencySymbol;
    public String savedDobIso;
    /**
     * Captured once when the fragment is constructed; every picker opens on this date unless the
     * field already holds text that parses.
     */
    final Calendar todayCalendar = Calendar.getInstance();
    private ClearableEditText idNumberField;
    private ClearableEditText issueDateField;
    private ClearableEditText currencyField;
    private ClearableEditText fullNameField;
    private ClearableAutoCompleteTextViewAsDropDown nationalityField;
    private ClearableAutoCompleteTextViewAsDropDown natureBusinessField;
    private ClearableAutoCompleteTextViewAsDropDown occupationField;
    private ImageView frontIdImage;
    private ImageView backIdImage;
    private ImageView faceImage;
    private ImageView cameraFrontIcon;
    private ImageView cameraBackIcon;
    private ImageView cameraFaceIcon;
    private LinearLayout frontIdLayout;
    private LinearLayout backIdLayout;
    private LinearLayout faceLayout;
    private LinearLayout natureBusinessLayout;
    private LinearLayout occupationLayout;
    private LinearLayout dummyFocusLayout;
    private TextInputLayout companyInputLayout;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private ClearableAutoCompleteTextViewAsDropDown idTypeField;
    private ClearableAutoCompleteTextViewAsDropDown incomeSourceField;
    private AutocompletePopup nationalityDropDown;
    private AutocompletePopup idTypeDropDown;
    public String selectedIdType;
    /**
     * The most recently picked or processed photo. Every resize and upload reads it when it runs,
     * so the next upload sends whatever was picked last. The front, back and face paths keep the
     * file each side last used, for the store.
     */
    public String imagePath;
    public String faceImagePath;
    public String frontImagePath;
    public String backImagePath;
    public String selectedNatureBusiness;
    public String selectedOccupation;
    private net.simonvt.datepicker.DatePickerDialog issueDatePicker;
    private net.simonvt.datepicker.DatePickerDialog dobPicker;
    private net.simonvt.datepicker.DatePickerDialog validUntilPicker;
    private net.simonvt.datepicker.DatePickerDialog passportExpiryPicker;
    private View rootView;
    /**
     * The side the OCR scan is for, "en_front" or "en_back". OcrCallback and the retake dialog
     * read it after the asynchronous scan, so it must be set before pickImage is called.
     */
    private String imageSide = "en_front";
    /**
     * Set when an address editor is opened. It blocks the default gender choice and the card-type
     * dialog, and SupportedCountriesCallback clears it after each response.
     */
    private boolean addressEdited = false;
    /**
     * True while the leave-confirmation dialog is open, so the back key does not stack a second
     * dialog.
     */
    private boolean dialogShowing = false;
    /**
     * Also fixed at construction. It is the upper bound for the issue-date and birth-date pickers
     * and the lower bound for both expiry pickers.
     */
    final Calendar maxDateCalendar = Calendar.getInstance();
    /**
     * Set true by loadIdTypes when the resolved country code is SG and never set back to false in
     * this class. While true, selectIdType prefers an entry named work permit.
     */
    private boolean isSingapore = false;
    /**
     * Mode chosen by the host. onViewCreated compares it with REQ_FRONT_ID and REQ_FACE to decide
     * where userProfileId2 comes from; any other value leaves userProfileId2 null.
     */
    private int requestCode = 101;
    /**
     * The code of the latest uploadImage call; resizeImage reads it to pick the preview.
     */
    private int resizeRequestCode;
    private HomeTabFragment homeCallback;
    private MyLoansTabFragment loanCallback;
    private UserProfile userProfile;
    private OTP otp;
    private Toolbar toolbar;
    private LinearLayout rootLayout;
    private AppCompatButton submitButton;
    private LoadingCompound loadingView;
    private ClearableEditText validUntilField;
    private ClearableEditText workPassportValidUntilField;
    private ClearableEditText idAddressField;
    private ClearableEditText residingAddressField;
    private ClearableEditText dobField;
    private ClearableEditText companyField;
    private ClearableEditText salaryField;
    private String idBackUploadString;
    private String backUrl;
    private String faceUrl;
    private String frontUrl;
    private String faceUploadString;
    private String idFrontUploadString;
    private ConsolidateAddress homeAddress;
    private ConsolidateAddress residentialAddress;
    private String selectedIdTypeName;
    private String countryCode;
    /**
     * Card type name as the supported-countries response spells it, or null when the chosen ID
     * type has no entry for the country. While it is null, camera photos go straight to upload;
     * once it is set, ID photos go through the OCR scan.
     */
    private String selectedCardType;
    /**
     * Country entry found by the last successful resolveCardType; the OCR request reads its codes.
     */
    private CountryIdTypes selectedCountryIdTypes;
    private ArrayList<SimpleData> incomeSources;
    /**
     * Null until SupportedCountriesCallback parses a response. Until then resolveCardType throws
     * inside its own try and leaves selectedCardType as it was.
     */
    private ArrayList<CountryIdTypes> countryIdTypesList;
    private String userProfileId2;
    /**
     * English key, "Salary" or "Nature of Business", set by setIncomeSource. Submit compares this
     * key instead of the displayed text, which may be translated.
     */
    private String incomeSourceType;
    private String selectedIncomeSource;
    private String selectedNationality;
    /**
     * Display order built in onPostExecute: priority nationalities first, then the rest
     * alphabetically. fillFromOcr searches the list in this order.
     */
    private ArrayList<String> nationalities;
    /**
     * Passed on to the store as its complete-on-submit setting.
     */
    private boolean flag = false;
    private AutocompletePopup occupationDropDown;
    private QuickScrollStringAdapter nationalityAdapter;
    private UserLogin userLogin;
    private AutocompletePopup natureBusinessDropDown;
    /**
     * Rebuilt by every loadIdTypes call. The focus listener, selectIdType and the card-type dialog
     * all read whatever list is current.
     */
    private ArrayList<SimpleData> idTypes;
    private CheckBox sameAddressCheck;
    private CheckBox verifyCheck;
    private CheckBox verifyCheck1;
    private CoordinatorLayout coordinatorLayout;
    private CountryList countryList;
    private Province provinceList;
    private City cityList;
    private CountryCurrency countryCurrencyList;
    private Attributes attributes;
    private com.obnomex.slide.agentapp.model.attributes.Result occupationResult;
    private com.obnomex.slide.agentapp.model.attributes.Result idTypeResult;
    private com.obnomex.slide.agentapp.model.attributes.Result natureBusinessResult;
    private com.obnomex.slide.agentapp.model.attributes.Result incomeSourceResult;
    private com.obnomex.slide.agentapp.model.attributes.Result nationalityResult;
    private UserAttribute salaryAttribute;
    private UserAttribute salaryCurrencyAttribute;
    private UserAttribute occupationAttribute;
    private UserAttribute idTypeAttribute;
    private UserAttribute natureBusinessAttribute;
    private UserAttribute nationalityAttribute;
    private UserAttribute incomeSourceAttribute;
    private UserAttribute companyAttribute;
    /**
     * Receives the submitted form. It must be set before submit, which writes straight into its
     * editKyc field.
     */
    private ConfirmKycFragment kycStore;
    /**
     * Previously entered form, restored at the end of onPostExecute so that its non-empty values
     * override the profile prefill. fillHomeAddress and fillResidentialAddress also write its
     * address.
     */
    private EditKYC editKyc;
    private Bitmap maskedBitmap;
    /**
     * Results of the last detectFaces call, read by maskFaces. The array has ten slots, but only
     * the first faceCount entries hold faces.
     */
    private FaceDetector.Face[] detectedFaces;
    private int faceCount;
    /**
     * A verified user whose login carries all three photo URLs leaves through the activity's back
     * handling at once. Anyone else gets the confirmation dialog from onBackPressed.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The user status comes from userLogin, so the listener needs userLogin resolved,
            // which onViewCreated ensures before initViews installs the listener.
            if (userLogin.getResult().getUserStatus().equalsIgnoreCase("verified")) {
                if (userLogin.getResult().getPhotoImageUrl() != null && userLogin.getResult().getIdBackImageUrl() != null && userLogin.getResult().getIdFrontImageUrl() != null) {
                    getBaseActivity().onBackPressed();
                } else {
                    onBackPressed();
                }
            } else {
                onBackPressed();
            }
        }
    };
    /**
     * While no card type is recognised, the two ID tiles take a plain camera photo and upload it;
     * once one is, they go through pickImage and the OCR scan. The selfie tile always takes the
     * plain path.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.LLIDFront) {
                salaryField.clearFocus();
                // selectedCardType is null while the chosen ID type is unknown for the country,
                // and also before the supported countries have loaded.
                if (selectedCardType == null) {
                    getBaseActivity().setImagePickerCallback(new pl.aprilapps.easyphotopicker.DefaultCallback() {
                        @Override
                        public void onImagePickerError(Exception exception, EasyImage.ImageSource source, int type) {
                            // A failed or cancelled capture only hides the preview. An image
                            // already loaded stays in the view, so submit's photo check still
                            // counts it.
                            super.onImagePickerError(exception, source, type);
                            frontIdImage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onCanceled(EasyImage.ImageSource source, int type) {
                            super.onCanceled(source, type);
                            frontIdImage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onImagePicked(File file, EasyImage.ImageSource source, int type) {
                            imagePath = file.getAbsolutePath();
                            frontImagePath = imagePath;
                            // REQ_BACK_ID is the code whose resize and upload land in the front-ID
                            // preview and idFrontUploadString, so the front side is sent with it.
                            uploadImage(REQ_BACK_ID);
                        }
                    });
                    EasyImage.openCamera(getActivity(), 0);
                } else {
                    // imageSide tells OcrCallback and the retake dialog which side the scan
                    // belongs to.
                    imageSide = "en_front";
                    pickImage(imageSide);
                }
            } else if (view.getId() == R.id.LLIDBack) {
                if (selectedCardType == null) {
                    getBaseActivity().setImagePickerCallback(new pl.aprilapps.easyphotopicker.DefaultCallback() {
                        @Override
                        public void onImagePickerError(Exception exception, EasyImage.ImageSource source, int type) {
                            super.onImagePickerError(exception, source, type);
                            backIdImage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onCanceled(EasyImage.ImageSource source, int type) {
                            super.onCanceled(source, type);
                            backIdImage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onImagePicked(File file, EasyImage.ImageSource source, int type) {
                            try {
                                imagePath = file.getAbsolutePath();
                                backImagePath = imagePath;
                                // REQ_FRONT_UPLOAD routes to the back-ID preview and
                                // idBackUploadString.
                                uploadImage(REQ_FRONT_UPLOAD);
                            } catch (Exception sfs) {
                            }
                        }
                    });
                    EasyImage.openCamera(getActivity(), 0);
                } else {
                    imageSide = "en_back";
                    pickImage(imageSide);
                }
            } else if (view.getId() == R.id.LLIDFace) {
                getBaseActivity().setImagePickerCallback(new pl.aprilapps.easyphotopicker.DefaultCallback() {
                    @Override
                    public void onImagePickerError(Exception exception, EasyImage.ImageSource source, int type) {
                        super.onImagePickerError(exception, source, type);
                        faceImage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource source, int type) {
                        super.onCanceled(source, type);
                        faceImage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onImagePicked(File file, EasyImage.ImageSource source, int type) {
                        try {
                            imagePath = file.getAbsolutePath();
                            faceImagePath = imagePath;
                            // REQ_FACE resizes into the face preview, and its upload records
                            // faceUploadString.
                            uploadImage(REQ_FACE);
                        } catch (Exception sfs) {
                        }
                    }
                });
                EasyImage.openCamera(getActivity(), 0);
            }
        }
    };

    /**
     * Must be called before the view is created; onViewCreated reads the mode once.
     */
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Optional. When it is left null, onViewCreated takes the login from SessionManager.
     * UploadCallback writes uploaded photo URLs back onto this object, and loadPhotos reads them
     * from it.
     */
    public void setUserLogin(UserLogin userLogin) {
        this.userLogin = userLogin;
    }

    /**
     * The tab host used to push the address editor and to reset to home when the user confirms
     * leaving.
     */
    public void setHomeCallback(HomeTabFragment homeCallback) {
        this.homeCallback = homeCallback;
    }

    public void setLoanCallback(MyLoansTabFragment loanCallback) {
        this.loanCallback = loanCallback;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public void setFrontImagePath(String frontImagePath) {
        this.frontImagePath = frontImagePath;
    }

    public void setBackImagePath(String backImagePath) {
        this.backImagePath = backImagePath;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setFrontUrl(String frontUrl) {
        this.frontUrl = frontUrl;
    }

    public void setFaceImagePath(String faceImagePath) {
        this.faceImagePath = faceImagePath;
    }

    public void setKycStore(ConfirmKycFragment kycStore) {
        this.kycStore = kycStore;
    }

    public void setEditKyc(EditKYC editKyc) {
        this.editKyc = editKyc;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Binds the views and builds the four date pickers. It runs from onViewCreated and needs
     * userLogin set, because the button label depends on the user status.
     */
    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);

        rootLayout = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        dummyFocusLayout = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
        AppUtils.setupRootLayout(getActivity(), rootLayout, dummyFocusLayout);

        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        submitButton = (AppCompatButton) rootView.findViewById(R.id.btnSubmit);
        // Verified users see Next and others see Submit; the click handler is the same for both.
        if (userLogin.getResult().getUserStatus().equalsIgnoreCase("verified")) {
            submitButton.setText(getString(R.string.next_));
        } else {
            submitButton.setText(getString(R.string.submit));
        }
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        nationalityField = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.actNationality);
        occupationField = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.actOccupation);
        natureBusinessField = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.actNatureBusiness);
        validUntilField = (ClearableEditText) rootView.findViewById(R.id.etValidUntil);
        dobField = (ClearableEditText) rootView.findViewById(R.id.etDOB);
        idAddressField = (ClearableEditText) rootView.findViewById(R.id.etIDAddress);
        workPassportValidUntilField = (ClearableEditText) rootView.findViewById(R.id.etValidUntilWorkOrPassport);
        frontIdLayout = (LinearLayout) rootView.findViewById(R.id.LLIDFront);
        backIdLayout = (LinearLayout) rootView.findViewById(R.id.LLIDBack);
        faceLayout = (LinearLayout) rootView.findViewById(R.id.LLIDFace);
        frontIdImage = (ImageView) rootView.findViewById(R.id.ivIDFront);
        backIdImage = (ImageView) rootView.findViewById(R.id.ivIDBack);
        faceImage = (ImageView) rootView.findViewById(R.id.ivIDFace);
        fullNameField = (ClearableEditText) rootView.findViewById(R.id.etFullName);
        companyField = (ClearableEditText) rootView.findViewById(R.id.etCompany);
        salaryField = (ClearableEditText) rootView.findViewById(R.id.etSalary);
        idNumberField = (ClearableEditText) rootView.findViewById(R.id.etWorkPermit);
        residingAddressField = (ClearableEditText) rootView.findViewById(R.id.etResidingAddress);
        currencyField = (ClearableEditText) rootView.findViewById(R.id.atCurrency);
        cameraFrontIcon = (ImageView) rootView.findViewById(R.id.ivCameraIDFront);
        cameraBackIcon = (ImageView) rootView.findViewById(R.id.ivCameraIDBack);
        cameraFaceIcon = (ImageView) rootView.findViewById(R.id.ivCameraFace);
        idTypeField = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.actIdType);
        incomeSourceField = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.actSourceOfIncome);
        issueDateField = (ClearableEditText) rootView.findViewById(R.id.etIssueDate);
        natureBusinessLayout = (LinearLayout) rootView.findViewById(R.id.LLNatureBusiness);
        occupationLayout = (LinearLayout) rootView.findViewById(R.id.LLOccupation);
        companyInputLayout = (TextInputLayout) rootView.findViewById(R.id.tiCompany);
        maleRadio = (RadioButton) rootView.findViewById(R.id.rbMale);
        femaleRadio = (RadioButton) rootView.findViewById(R.id.rbFemale);
        sameAddressCheck = (CheckBox) rootView.findViewById(R.id.cbResidensialSameLikeIDAddr);
        verifyCheck = (CheckBox) rootView.findViewById(R.id.cbVerify);
        verifyCheck1 = (CheckBox) rootView.findViewById(R.id.cbVerify1);

        // Two separate RadioButtons act as a pair: checking one unchecks the other. Unchecking
        // does nothing, so both can be off, which submit rejects with a message.
        maleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    femaleRadio.setChecked(false);
                }
            }
        });

        femaleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    maleRadio.setChecked(false);
                }
            }
        });

        // The root view takes focus so that its key listener receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!dialogShowing) { //To prevent firing more than 1 dialog instances
                        onBackPressed();
                    }
                    return true;
                }
                return false;
            }
        });
        // Each picker stores year-month-day text plus a trailing space, reads that back from the
        // field as the ISO value, then replaces the field text with dd MMM yyyy. For year 1990,
        // monthOfYear 10 and day 25, issueDateIso becomes "1990-11-25 " and the field shows "25
        // Nov 1990". The picker's month is zero-based, hence the plus one.
        issueDatePicker = new net.simonvt.datepicker.DatePickerDialog(getActivity(), new net.simonvt.datepicker.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The day is set last, so the Joda date carries the picked day whatever today's
                // day was when the month changed.
                DateTime dt = DateTime.now().withYear(year);
                DateTime dt2 = dt.withMonthOfYear(monthOfYear + 1);
                DateTime dt3 = dt2.withDayOfMonth(dayOfMonth);
                issueDateField.setText(String.valueOf(year) + "-" + AppUtils.padZero(String.valueOf(monthOfYear + 1)) + "-" + AppUtils.padZero(String.valueOf(dayOfMonth)) + " ");
                issueDateIso = issueDateField.getText().toString();
                issueDateField.setText(dt3.toString("dd MMM yyyy"));
            }
        }, todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH), todayCalendar.get(Calendar.DAY_OF_MONTH));
        // Issue dates cannot be later than the moment the fragment was created.
        issueDatePicker.getDatePicker().setMaxDate(maxDateCalendar.getTimeInMillis());

        dobPicker = new net.simonvt.datepicker.DatePickerDialog(getActivity(), new net.simonvt.datepicker.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                DateTime dt = DateTime.now().withYear(year);
                DateTime dt2 = dt.withMonthOfYear(monthOfYear + 1);
                DateTime dt3 = dt2.withDayOfMonth(dayOfMonth);
                dobField.setText(String.valueOf(year) + "-" + AppUtils.padZero(String.valueOf(monthOfYear + 1)) + "-" + AppUtils.padZero(String.valueOf(dayOfMonth)) + " ");
                dobIso = dobField.getText().toString();
                dobField.setText(dt3.toString("dd MMM yyyy"));
            }
        }, todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH), todayCalendar.get(Calendar.DAY_OF_MONTH));
        // Birth dates share the same upper bound.
        dobPicker.getDatePicker().setMaxDate(maxDateCalendar.getTimeInMillis());

        validUntilPicker = new net.simonvt.datepicker.DatePickerDialog(getActivity(), new net.simonvt.datepicker.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                DateTime dt = DateTime.now().withYear(year);
                DateTime dt2 = dt.withMonthOfYear(monthOfYear + 1);
                DateTime dt3 = dt2.withDayOfMonth(dayOfMonth);
                validUntilField.setText(String.valueOf(year) + "-" + AppUtils.padZero(String.valueOf(monthOfYear + 1)) + "-" + AppUtils.padZero(String.valueOf(dayOfMonth)) + " ");
                validUntilIso = validUntilField.getText().toString();
                validUntilField.setText(dt3.toString("dd MMM yyyy"));
            }
        }, todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH), todayCalendar.get(Calendar.DAY_OF_MONTH));
        // Expiry dates cannot be earlier than that moment.
        validUntilPicker.getDatePicker().setMinDate(maxDateCalendar.getTimeInMillis());

        passportExpiryPicker = new net.simonvt.datepicker.DatePickerDialog(getActivity(), new net.simonvt.datepicker.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                DateTime dt = DateTime.now().withYear(year);
                DateTime dt2 = dt.withMonthOfYear(monthOfYear + 1);
                DateTime dt3 = dt2.withDayOfMonth(dayOfMonth);
                workPassportValidUntilField.setText(String.valueOf(year) + "-" + AppUtils.padZero(String.valueOf(monthOfYear + 1)) + "-" + AppUtils.padZero(String.valueOf(dayOfMonth)) + " ");
                passportExpiryIso = workPassportValidUntilField.getText().toString();
                workPassportValidUntilField.setText(dt3.toString("dd MMM yyyy"));
            }
        }, todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH), todayCalendar.get(Calendar.DAY_OF_MONTH));
        passportExpiryPicker.getDatePicker().setMinDate(maxDateCalendar.getTimeInMillis());
    }

    /**
     * Asks before leaving. Confirming calls homeCallback.resetToHome, so homeCallback must be set.
     * Both outcomes clear dialogShowing so that the back key works again.
     */
    @Override
    public void onBackPressed() {
        dialogShowing = true;
        AppHelper.showConfirmDialogRes(getActivity(), R.string.yourremitnotcompleted,
                new AppHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        dialogShowing = false;
                        homeCallback.resetToHome();
                    }
                }, new AppHelper.CancelCallback() {
                    @Override
                    public void onCancel() {
                        dialogShowing = false;
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    /**
     * Reapplies the addresses chosen in the address editor when the user returns, and reloads the
     * photo URLs, which uploads may have updated on userLogin.
     */
    @Override
    public void onResume() {
        super.onResume();
        fillHomeAddress();
        fillResidentialAddress();
        refreshPhotos();
    }

    public void refreshPhotos() {
        loadPhotos();
    }

    public void setHomeAddress(ConsolidateAddress homeAddress) {
        this.homeAddress = homeAddress;
    }

    /**
     * Shows the home address when the view exists. Even without a view, it copies the consolidated
     * text into editKyc.address. onResume calls fillResidentialAddress next, which overwrites
     * editKyc.address when both addresses and the view exist.
     */
    public void fillHomeAddress() {
        if (idAddressField != null) {
            if (homeAddress != null) {
                idAddressField.setText(homeAddress.getConsolidateAddress());
                if (editKyc != null) {
                    editKyc.address = homeAddress.getConsolidateAddress();
                }
            }
        }
        if (editKyc != null) {
            if (homeAddress != null) {
                editKyc.address = homeAddress.getConsolidateAddress();
            }
        }
    }

    public void setResidentialAddress(ConsolidateAddress residentialAddress) {
        this.residentialAddress = residentialAddress;
    }

    /**
     * Acts only once the view exists. A residential address set before then shows on the next
     * onResume.
     */
    public void fillResidentialAddress() {
        if (residingAddressField != null) {
            if (residentialAddress != null) {
                residingAddressField.setText(residentialAddress.getConsolidateAddress());
                if (editKyc != null) {
                    editKyc.address = residentialAddress.getConsolidateAddress();
                }
            }
        }
    }

    /**
     * Order matters here: userLogin must be resolved before initViews, and the listeners set here
     * come before the background load, whose completion wires the rest of the form.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (userLogin == null) {
            userLogin = SessionManager.getInstance(getActivity()).getUserLogin();
        }
        initViews();
        AppUtils.trackScreen(getActivity(), "Screen: KYC Verification");
        // Only REQ_FRONT_ID and REQ_FACE set userProfileId2, and every photo upload and OCR request
        // sends it as user_profile_id.
        if (requestCode == REQ_FRONT_ID) {
            userProfileId2 = otp.getResult().getUser().getId();
        } else if (requestCode == REQ_FACE) {
            userProfileId2 = userLogin.getResult().getId();
        }
        // Opens the address editor in mode 101, seeded with the residential address if there is
        // one, else the home address. It is pushed on whichever tab host is set, and the result
        // comes back with this fragment as listener. Only ACTION_UP acts, and every event is
        // consumed so that the field never opens a keyboard.
        idAddressField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AddressFragment fragment = new AddressFragment();
                    fragment.setCountryList(countryList);
                    fragment.setProvinceList(provinceList);
                    fragment.setCityList(cityList);
                    if (residentialAddress != null) {
                        fragment.setAddress(residentialAddress);
                    } else if (homeAddress != null) {
                        fragment.setAddress(homeAddress);
                    }
                    fragment.setMode(101);
                    fragment.setAddressSelectListener(KycVerificationFragment.this);
                    fragment.setUserProfile(userProfile);
                    fragment.setCountryCode(userProfile.getResult().getHostCountryCode().toString());
                    getBaseActivity().hideSoftKeyboard();
                    if (homeCallback != null) {
                        fragment.setDataListener(homeCallback);
                        homeCallback.pushFragment(fragment);
                    } else if (loanCallback != null) {
                        fragment.setPaymentListener(loanCallback);
                        loanCallback.addFragment(fragment);
                    }
                    getBaseActivity().hideSoftKeyboard();
                    // Marks the address as edited, so the next supported-countries response skips
                    // the card-type dialog and any later prefill keeps the current gender.
                    addressEdited = true;
                }
                return true;
            }
        });
        residingAddressField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AddressFragment fragment = new AddressFragment();
                    fragment.setCountryList(countryList);
                    fragment.setProvinceList(provinceList);
                    fragment.setCityList(cityList);
                    if (residentialAddress != null) {
                        fragment.setAddress(residentialAddress);
                    } else if (homeAddress != null) {
                        fragment.setAddress(homeAddress);
                    }
                    // Mode 102 marks the residing address. This field pushes the editor only
                    // through homeCallback.
                    fragment.setMode(102);
                    fragment.setAddressSelectListener(KycVerificationFragment.this);
                    fragment.setUserProfile(userProfile);
                    fragment.setCountryCode(userProfile.getResult().getHostCountryCode().toString());
                    homeCallback.pushFragment(fragment);
                    addressEdited = true;
                }
                return true;
            }
        });
        // Tapping the clear icon empties the field without opening the picker. On ACTION_UP the
        // picker is preset from the field text; text that does not parse as dd MMM yyyy leaves the
        // picker on its previous date. Every event is consumed, and handleTouch still lets the
        // field react.
        issueDateField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (issueDateField.isClearIconTouched(v, event)) {
                    issueDateField.setText("");
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        DateTime dt = AppUtils.parseDateTime(issueDateField.getText().toString(), "dd MMM yyyy");
                        // The picker takes a zero-based month, so Joda's month is reduced by one:
                        // "25 Nov 1990" sets 1990, 10, 25.
                        issueDatePicker.getDatePicker().updateDate(dt.getYear(), dt.getMonthOfYear() - 1, dt.getDayOfMonth());
                    } catch (Exception e) {
                    }
                    issueDatePicker.show();
                }
                issueDateField.handleTouch(v, event);
                return true;
            }
        });
        // Focus moves to the dummy layout at once, so the field never shows a caret or keyboard.
        issueDateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    dummyFocusLayout.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                }
            }
        });
        validUntilField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (validUntilField.isClearIconTouched(v, event)) {
                    validUntilField.setText("");
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        DateTime dt = AppUtils.parseDateTime(validUntilField.getText().toString(), "dd MMM yyyy");
                        validUntilPicker.getDatePicker().updateDate(dt.getYear(), dt.getMonthOfYear() - 1, dt.getDayOfMonth());
                    } catch (Exception sfs) {

                    }
                    validUntilPicker.show();
                }
                validUntilField.handleTouch(v, event);
                return true;
            }
        });
        // Unlike the issue date, gaining focus here also opens the picker.
        validUntilField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusLayout.requestFocus();
                    validUntilPicker.show();
                }
            }
        });
        dobField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (dobField.isClearIconTouched(v, event)) {
                    dobField.setText("");
                    return true;
                }
                // The birth-date field takes focus on touch, and its focus listener then hands the
                // focus to the dummy layout.
                v.requestFocus();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        DateTime dt = AppUtils.parseDateTime(dobField.getText().toString(), "dd MMM yyyy");
                        dobPicker.getDatePicker().updateDate(dt.getYear(), dt.getMonthOfYear() - 1, dt.getDayOfMonth());
                    } catch (Exception sfs) {

                    }
                    dobPicker.show();
                }
                dobField.handleTouch(v, event);
                return true;
            }
        });
        // Clearing empties only the text. dobIso keeps its old value, and submit uses dobIso
        // whenever it is not empty.
        dobField.setOnClearListener(new ClearableEditText.OnClearListener() {
            @Override
            public void onClear() {
                dobField.setText("");
            }
        });
        dobField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusLayout.requestFocus();
                }
            }
        });
        workPassportValidUntilField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (workPassportValidUntilField.isClearIconTouched(v, event)) {
                    workPassportValidUntilField.setText("");
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        DateTime dt = AppUtils.parseDateTime(workPassportValidUntilField.getText().toString(), "dd MMM yyyy");
                        passportExpiryPicker.getDatePicker().updateDate(dt.getYear(), dt.getMonthOfYear() - 1, dt.getDayOfMonth());
                    } catch (Exception sfs) {

                    }
                    passportExpiryPicker.show();
                }
                workPassportValidUntilField.handleTouch(v, event);
                return true;
            }
        });
        workPassportValidUntilField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusLayout.requestFocus();
                    passportExpiryPicker.show();
                }
            }
        });
        // All three photo tiles share one listener, which tells them apart by view id.
        backIdLayout.setOnClickListener(imageClickListener);
        frontIdLayout.setOnClickListener(imageClickListener);
        faceLayout.setOnClickListener(imageClickListener);
        // The lookups run off the main thread. Everything in onPostExecute depends on these
        // fields, so no dropdown works until the task finishes.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                countryList = SessionManager.getInstance(getActivity()).getCountryList();
                provinceList = SessionManager.getInstance(getActivity()).getProvince();
                cityList = SessionManager.getInstance(getActivity()).getCity();
                countryCurrencyList = SessionManager.getInstance(getActivity()).getCountryCurrency();
                attributes = SessionManager.getInstance(getActivity()).getAttributes();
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

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadingView.hideLoading(true);
                // The currency field is read-only: touch and focus both go to the dummy layout,
                // and only code sets its value.
                currencyField.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            dummyFocusLayout.requestFocus();
                            AppUtils.hideKeyboard(getActivity());
                        }
                        return true;
                    }
                });
                currencyField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            dummyFocusLayout.requestFocus();
                            AppUtils.hideKeyboard(getActivity());
                        }
                    }
                });
                // Each dropdown block has its own try, so a missing attribute list disables only
                // its own dropdown.
                try {
                    final ArrayList<String> occupations = new ArrayList<>();
                    for (String option : occupationResult.getList().getNone()) {
                        occupations.add(option);
                    }
                    // Occupations are sorted ignoring case; natures of business keep the order
                    // given.
                    Collections.sort(occupations, new Comparator<String>() {
                        @Override
                        public int compare(String obj1, String obj2) {
                            return obj1.compareToIgnoreCase(obj2);
                        }
                    });
                    final QuickScrollStringAdapter occupationAdapter = new QuickScrollStringAdapter(getActivity(), occupations);
                    occupationAdapter.setFilterEnabled(true);
                    occupationField.setAdapter(occupationAdapter);
                    occupationDropDown = new AutocompletePopup(getActivity(), getString(R.string.occupation),
                            occupationField.getText().toString(), 11002, occupationField, occupationAdapter, occupationAdapter, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            selectedOccupation = occupationAdapter.getItemAt(position).toString();
                            occupationField.setText(selectedOccupation);
                        }
                    });
                    occupationField.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                occupationDropDown.setPendingText(occupationField.getText().toString());
                                occupationDropDown.show();
                                occupationField.handleTouch(v, event);
                            }
                            return true;
                        }
                    });
                    // Leaving the field snaps its text to the list's spelling of an exact match,
                    // ignoring case, or clears it. "teacher" becomes "Teacher" if that entry is
                    // listed, and "teach" becomes empty.
                    occupationField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                String resultText = "";
                                boolean found = false;
                                for (String name : occupations) {
                                    if (name.equalsIgnoreCase(occupationField.getText().toString())) {
                                        found = true;
                                        resultText = name;
                                        break;
                                    }
                                }
                                if (found) {
                                    occupationField.setText(resultText);
                                } else {
                                    occupationField.setText("");
                                }
                            } else {
                                occupationDropDown.setPendingText(occupationField.getText().toString());
                                occupationDropDown.show();
                            }
                        }
                    });
                } catch (Exception ex) {
                }
                try {
                    final ArrayList<String> natures = new ArrayList<>();
                    for (String option : natureBusinessResult.getList().getNone()) {
                        natures.add(option);
                    }
                    final QuickScrollStringAdapter natureAdapter = new QuickScrollStringAdapter(getActivity(), natures);
                    natureAdapter.setFilterEnabled(true);
                    natureBusinessDropDown = new AutocompletePopup(getActivity(), getString(R.string.nature_business),
                            natureBusinessField.getText().toString(), 11002, natureBusinessField, natureAdapter, natureAdapter, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            selectedNatureBusiness = natureAdapter.getItemAt(position);
                            natureBusinessField.setText(selectedNatureBusiness);
                        }
                    });

                    natureBusinessField.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                dummyFocusLayout.requestFocus();
                                AppUtils.hideKeyboard(getActivity());
                                natureBusinessDropDown.show();
                                natureBusinessField.handleTouch(v, event);
                            }
                            return true;
                        }
                    });
                    natureBusinessField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                dummyFocusLayout.requestFocus();
                                AppUtils.hideKeyboard(getActivity());
                                natureBusinessDropDown.show();
                            }
                        }
                    });
                } catch (Exception ex) {
                }

                try {
                    // The two entries keep index 0 for nature of business and index 1 for salary,
                    // matching setIncomeSource.
                    incomeSources = new ArrayList<>();
                    SimpleData nData = new SimpleData();
                    nData.setName(getString(R.string.nature_business));
                    incomeSources.add(nData);
                    SimpleData sdata = new SimpleData();
                    sdata.setName(getString(R.string.salary));
                    incomeSources.add(sdata);
                    incomeSourceField.setEnoughToFilter(false);
                    SimpleDataAdapter adapter = new SimpleDataAdapter(getActivity(), incomeSources);
                    incomeSourceField.setAdapter(adapter);
                    incomeSourceField.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                dummyFocusLayout.requestFocus();
                                AppUtils.hideKeyboard(getActivity());
                                incomeSourceField.showDropDown();
                                incomeSourceField.handleTouch(v, event);
                            }
                            return true;
                        }
                    });
                    incomeSourceField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                dummyFocusLayout.requestFocus();
                                AppUtils.hideKeyboard(getActivity());
                                incomeSourceField.showDropDown();
                            }
                        }
                    });
                    incomeSourceField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            setIncomeSource(position);
                        }
                    });
                    // selectedIncomeSource is still empty on first load, so salary is chosen by
                    // default.
                    if (!AppHelper.isEmpty(selectedIncomeSource)) {
                        if (selectedIncomeSource.compareToIgnoreCase(getString(R.string.nature_business)) == 0) {
                            natureBusinessLayout.setVisibility(View.VISIBLE);
                            occupationLayout.setVisibility(View.GONE);
                        } else {
                            natureBusinessLayout.setVisibility(View.GONE);
                            occupationLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        setIncomeSource(1);
                        occupationLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
                // First of several loadIdTypes calls. Each one rebuilds the list from whichever
                // address and country are current at that moment.
                loadIdTypes();
                try {
                    nationalities = new ArrayList<>();
                    ArrayList<String> tempList = new ArrayList<>();
                    for (String option : nationalityResult.getList().getNone()) {
                        nationalities.add(option);
                    }
                    // After sorting, the named nationalities move to the front in the order of the
                    // blocks below. For example, sorted [American, Bangladeshi, Indian,
                    // Singaporean] becomes [Singaporean, Bangladeshi, Indian, American].
                    Collections.sort(nationalities, new Comparator<String>() {
                        @Override
                        public int compare(String obj1, String obj2) {
                            return obj1.compareToIgnoreCase(obj2);
                        }
                    });
                    //Adding Singaporean
                    int sgIndex = 0;
                    // The counter tracks the position for remove(int). Breaking right after the
                    // removal stops the for-each iterator from stepping over the changed list.
                    for (String name : nationalities) {
                        if (name.equalsIgnoreCase("Singaporean")) {
                            tempList.add(name);
                            nationalities.remove(sgIndex);
                            break;
                        }
                        sgIndex++;
                    }
                    //Adding Indonesian
                    int ozIndex = 0;
                    for (String name : nationalities) {
                        if (name.equalsIgnoreCase("Indonesian")) {
                            tempList.add(name);
                            nationalities.remove(ozIndex);
                            break;
                        }
                        ozIndex++;
                    }
                    //Adding Filipino
                    int phIndex = 0;
                    for (String name : nationalities) {
                        // Filipino and Burmese match by case-sensitive substring; the others match
                        // the whole name ignoring case.
                        if (name.contains("Filipino")) {
                            tempList.add(name);
                            nationalities.remove(phIndex);
                            break;
                        }
                        phIndex++;
                    }
                    //Adding Bangladeshi
                    int bgIndex = 0;
                    for (String name : nationalities) {
                        if (name.equalsIgnoreCase("Bangladeshi")) {
                            tempList.add(name);
                            nationalities.remove(bgIndex);
                            break;
                        }
                        bgIndex++;
                    }
                    //Adding Indian
                    int ndIndex = 0;
                    for (String name : nationalities) {
                        if (name.equalsIgnoreCase("Indian")) {
                            tempList.add(name);
                            nationalities.remove(ndIndex);
                            break;
                        }
                        ndIndex++;
                    }
                    //Adding Malaysian
                    int cnIndex = 0;
                    for (String name : nationalities) {
                        if (name.equalsIgnoreCase("Malaysian")) {
                            tempList.add(name);
                            nationalities.remove(cnIndex);
                            break;
                        }
                        cnIndex++;
                    }
                    //Adding Vietnamese
                    int indIndex = 0;
                    for (String name : nationalities) {
                        if (name.equalsIgnoreCase("Vietnamese")) {
                            tempList.add(name);
                            nationalities.remove(indIndex);
                            break;
                        }
                        indIndex++;
                    }
                    //Adding Burmese
                    int maIndex = 0;
                    for (String name : nationalities) {
                        if (name.contains("Burmese")) {
                            tempList.add(name);
                            nationalities.remove(maIndex);
                            break;
                        }
                        maIndex++;
                    }
                    tempList.addAll(nationalities);
                    nationalities = tempList;
                    nationalityAdapter = new QuickScrollStringAdapter(getActivity(), nationalities);
                    nationalityAdapter.setFilterEnabled(true);
                    nationalityDropDown = new AutocompletePopup(getActivity(), getString(R.string.select_nationality),
                            nationalityField.getText().toString(), 11002, nationalityField, nationalityAdapter, nationalityAdapter, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            selectedNationality = nationalityAdapter.getItemAt(position);
                            nationalityField.setText(selectedNationality);
                            // A new nationality reloads the ID types, which also re-runs
                            // selectIdType and may reset the currency.
                            loadIdTypes();
                        }
                    });
                    // Losing focus snaps the text to the listed spelling or clears it; gaining
                    // focus opens the popup instead of the keyboard.
                    nationalityField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                String resultText = "";
                                boolean found = false;
                                for (String name : nationalities) {
                                    if (name.equalsIgnoreCase(nationalityField.getText().toString())) {
                                        found = true;
                                        resultText = name;
                                        break;
                                    }
                                }
                                if (found) {
                                    nationalityField.setText(resultText);
                                } else {
                                    nationalityField.setText("");
                                }
                            } else {
                                dummyFocusLayout.requestFocus();
                                AppUtils.hideKeyboard(getActivity());
                                nationalityDropDown.show();
                            }
                        }
                    });
                    nationalityField.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                nationalityDropDown.show();
                            }
                            return true;
                        }
                    });
                } catch (Exception exception) {
                }
                // Checking copies the home address object and the ID address text. Unchecking
                // clears the residential address, so loadIdTypes and fillAddress fall back to the
                // home address.
                sameAddressCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            try {
                                residentialAddress = homeAddress;
                                residingAddressField.setText(idAddressField.getText().toString());
                            } catch (Exception ffs) {
                            }
                        } else {
                            residentialAddress = null;
                            residingAddressField.setText("");
                        }
                    }
                });
                // Submit runs in stages: date order, required fields, gender, photos, then
                // acknowledgements. The first failure stops with a message. Nothing is sent here;
                // the values go into kycStore and the fragment goes back.
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An exception while parsing skips every date check that has not yet run;
                        // the empty-field validators below still run.
                        try {
                            Date todayDate = Calendar.getInstance().getTime();
                            String tDate = dobField.getText().toString();
                            AppUtils.parseDateTime(tDate, "dd MMM yyyy");
                            Date dDateDob = AppUtils.parseDate(tDate, "dd MMM yyyy");
                            String iDate = issueDateField.getText().toString();
                            DateTime vd2 = AppUtils.parseDateTime(iDate, "dd MMM yyyy");
                            Date dDateIss = AppUtils.parseDate(iDate, "dd MMM yyyy");

                            String wDate = workPassportValidUntilField.getText().toString();
                            DateTime vd3 = AppUtils.parseDateTime(wDate, "dd MMM yyyy");
                            Date dDateExp = AppUtils.parseDate(wDate, "dd MMM yyyy");
                            // Checks run in this order: issue date after today, expiry before
                            // today, expiry earlier than the issue date, birth date after today.
                            if (dDateIss.after(todayDate)) {
                                issueDateField.setError("Date of issue is invalid. Please try again.");
                                issueDateField.requestFocus();
                                return;
                            } else if (dDateExp.before(todayDate)) {
                                workPassportValidUntilField.setError("Date of expiry is invalid. Please try again.");
                                workPassportValidUntilField.requestFocus();
                                return;
                            } else if (vd3.getMillis() < vd2.getMillis()) {
                                issueDateField.setError("Date of issue is invalid. Please try again.");
                                issueDateField.requestFocus();
                                return;
                            } else if (dDateDob.after(todayDate)) {
                                dobField.setError("Date of birth is invalid. Please try again.");
                                dobField.requestFocus();
                                return;
                            }
                        } catch (Exception e) {
                        }
                        com.throrinstudio.android.common.libs.validator.Validate fullNameValidator = new com.throrinstudio.android.common.libs.validator.Validate(fullNameField);
                        fullNameValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                        com.throrinstudio.android.common.libs.validator.Validate nationalityValidator = new com.throrinstudio.android.common.libs.validator.Validate(nationalityField);
                        nationalityValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                        com.throrinstudio.android.common.libs.validator.Validate dobValidator = new com.throrinstudio.android.common.libs.validator.Validate(dobField);
                        dobValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                        com.throrinstudio.android.common.libs.validator.Validate salaryValidator = new com.throrinstudio.android.common.libs.validator.Validate(salaryField);
                        salaryValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                        com.throrinstudio.android.common.libs.validator.Validate idTypeValidator = new com.throrinstudio.android.common.libs.validator.Validate(idTypeField);
                        idTypeValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                        com.throrinstudio.android.common.libs.validator.Validate issueDateValidator = new com.throrinstudio.android.common.libs.validator.Validate(issueDateField);
                        issueDateValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                        com.throrinstudio.android.common.libs.validator.Validate residingAddressValidator = new com.throrinstudio.android.common.libs.validator.Validate(residingAddressField);
                        residingAddressValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                        com.throrinstudio.android.common.libs.validator.Validate incomeSourceValidator = new com.throrinstudio.android.common.libs.validator.Validate(incomeSourceField);
                        incomeSourceValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                        com.throrinstudio.android.common.libs.validator.Validate occupationValidator = new com.throrinstudio.android.common.libs.validator.Validate(occupationField);
                        com.throrinstudio.android.common.libs.validator.Validate natureBusinessValidator = new com.throrinstudio.android.common.libs.validator.Validate(natureBusinessField);
                        com.throrinstudio.android.common.libs.validator.Validate currencyValidator = new com.throrinstudio.android.common.libs.validator.Validate(currencyField);
                        currencyValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                        com.throrinstudio.android.common.libs.validator.Validate idNumberValidator = new com.throrinstudio.android.common.libs.validator.Validate(idNumberField);
                        idNumberValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                        com.throrinstudio.android.common.libs.validator.Form validator = new com.throrinstudio.android.common.libs.validator.Form();
                        validator.addValidates(fullNameValidator);
                        validator.addValidates(nationalityValidator);
                        validator.addValidates(dobValidator);
                        validator.addValidates(salaryValidator);
                        validator.addValidates(idTypeValidator);
                        validator.addValidates(issueDateValidator);
                        validator.addValidates(residingAddressValidator);
                        validator.addValidates(incomeSourceValidator);
                        // Occupation is required for salary income, nature of business for business income
                        if (incomeSourceField.getText().toString().compareToIgnoreCase(getString(R.string.salary)) == 0 ||
                                incomeSourceField.getText().toString().compareToIgnoreCase("Gaji") == 0) {
                            occupationValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                            validator.addValidates(occupationValidator);
                        } else if (incomeSourceField.getText().toString().compareToIgnoreCase(getString(R.string.nature_business)) == 0 ||
                                incomeSourceField.getText().toString().compareToIgnoreCase("Sifat bisnis") == 0) {
                            natureBusinessValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                            validator.addValidates(natureBusinessValidator);
                        }
                        validator.addValidates(currencyValidator);
                        validator.addValidates(idNumberValidator);
                        // A photo counts as present when its preview holds a drawable, whether
                        // loaded from a URL, a saved file or a new upload.
                        if (validator.validate()) {
                            if (!femaleRadio.isChecked() && !maleRadio.isChecked()) {
                                AppHelper.showMessageDialog(getActivity(),
                                        getString(R.string.please_select_gender));
                                maleRadio.requestFocus();
                                return;
                            } else if (frontIdImage.getDrawable() == null) {
                                AppHelper.showMessageDialog(getActivity(),
                                        getString(R.string.please_upload_id_front_photo));
                                frontIdLayout.requestFocus();
                                return;
                            } else if (backIdImage.getDrawable() == null) {
                                AppHelper.showMessageDialog(getActivity(),
                                        getString(R.string.please_upload_id_back_photo));
                                frontIdLayout.requestFocus();
                                return;
                            } else if (faceImage.getDrawable() == null) {
                                AppHelper.showMessageDialog(getActivity(),
                                        getString(R.string.please_upload_id_selfie_photo));
                                frontIdLayout.requestFocus();
                                return;
                            } else if (!verifyCheck.isChecked()) {
                                AppHelper.showMessageDialog(getActivity(),
                                        getString(R.string.oops_you_have_not_acknowledged_validation_of_user_information));
                                salaryField.clearFocus();
                                verifyCheck.requestFocus();
                                return;
                            } else if (!verifyCheck1.isChecked()) {
                                AppHelper.showMessageDialog(getActivity(),
                                        getString(R.string.oops_you_have_not_acknowledged_validation_of_user_information));
                                salaryField.clearFocus();
                                verifyCheck1.requestFocus();
                                return;
                            } else {
                                // The store's EditKYC is created on the first submit and reused
                                // afterwards, so fields not set below keep values from an earlier
                                // submit.
                                if (kycStore.editKyc == null) {
                                    kycStore.editKyc = new EditKYC();
                                }
                                try {
                                    kycStore.editKyc.fullname = fullNameField.getText().toString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (maleRadio.isChecked()) {
                                        kycStore.editKyc.gender = "M";
                                    } else {
                                        kycStore.editKyc.gender = "F";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    kycStore.editKyc.nationality = nationalityField.getText().toString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    kycStore.editKyc.dateDOB = dobField.getText().toString();
                                    // dobIso from the picker, OCR or login is preferred; otherwise
                                    // the shown text is converted from dd MMM yyyy to yyyy-MM-dd.
                                    if (!AppUtils.isEmpty(dobIso)) {
                                        kycStore.editKyc.dateDOBX = dobIso;
                                    } else {
                                        kycStore.editKyc.dateDOBX = AppUtils.reformatDate(dobField.getText().toString(),
                                                "dd MMM yyyy", "yyyy-MM-dd");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    kycStore.editKyc.salary = salaryField.getText().toString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    kycStore.editKyc.idType = idTypeField.getText().toString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    kycStore.editKyc.dateIssue = issueDateField.getText().toString();
                                    kycStore.editKyc.dateIssueX = issueDateIso;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // The store gets the residing text and whichever address
                                    // objects exist.
                                    kycStore.editKyc.address = residingAddressField.getText().toString();
                                    if (residentialAddress != null) {
                                        kycStore.setHostAddress(residentialAddress);
                                    }
                                    if (homeAddress != null) {
                                        kycStore.setHomeAddress(homeAddress);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    kycStore.editKyc.sourceofincome = incomeSourceField.getText().toString();
                                    // incomeSourceType decides whether occupation or nature of
                                    // business is copied. If it is null, the exception is caught
                                    // and neither is copied.
                                    if (incomeSourceType.compareToIgnoreCase("Salary") == 0) {
                                        kycStore.editKyc.occupation = occupationField.getText().toString();
                                    } else if (incomeSourceType.compareToIgnoreCase("Nature of Business") == 0) {
                                        kycStore.editKyc.natureofbusiness = natureBusinessField.getText().toString();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    kycStore.editKyc.idNumber = idNumberField.getText().toString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // An empty expiry field is stored as empty strings rather than
                                    // left as it was.
                                    if (!AppUtils.isEditTextEmpty(workPassportValidUntilField)) {
                                        kycStore.editKyc.dateValidUntilWorkOrPassport = workPassportValidUntilField.getText().toString();
                                        kycStore.editKyc.dateValidUntilWorkOrPassportX = passportExpiryIso;
                                    } else {
                                        kycStore.editKyc.dateValidUntilWorkOrPassport = "";
                                        kycStore.editKyc.dateValidUntilWorkOrPassportX = "";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    kycStore.editKyc.company = companyField.getText().toString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    kycStore.editKyc.currencySymbol = currencyField.getText().toString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // Upload names exist only for photos uploaded in this session.
                                    // Photos shown from earlier URLs leave the store's upload
                                    // values as they were.
                                    if (!AppUtils.isEmpty(faceUploadString)) {
                                        kycStore.editKyc.upload_user_photo_string = faceUploadString;
                                        kycStore.editKyc.faceFile = faceImagePath;
                                        kycStore.setFaceFile(faceImagePath);
                                        kycStore.setFaceUploadString(faceUploadString);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    if (!AppUtils.isEmpty(idBackUploadString)) {
                                        kycStore.editKyc.upload_idbackphoto_string = idBackUploadString;
                                        kycStore.editKyc.idBackFile = backImagePath;
                                        kycStore.setIdBackFile(backImagePath);
                                        kycStore.setIdBackUploadString(idBackUploadString);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    if (!AppUtils.isEmpty(idFrontUploadString)) {
                                        kycStore.editKyc.upload_idfrontphoto_string = idFrontUploadString;
                                        kycStore.editKyc.idFrontFile = frontImagePath;
                                        kycStore.setIdFrontFile(frontImagePath);
                                        kycStore.setIdFrontUploadString(idFrontUploadString);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    // Runs whatever the check above found, so the store's host
                                    // address becomes null when no residential address is set.
                                    kycStore.setHostAddress(residentialAddress);
                                } catch (Exception e) {
                                }
                                kycStore.setEditKyc(kycStore.editKyc);
                                kycStore.setEditMode(true);
                                // The host's flag decides whether the store completes the process
                                // when it is submitted.
                                if (flag) {
                                    kycStore.setCompleteOnSubmit(true);
                                } else {
                                    kycStore.setCompleteOnSubmit(false);
                                }
                                getBaseActivity().hideSoftKeyboard();
                                getBaseActivity().onBackPressed();
                                getBaseActivity().hideSoftKeyboard();
                            }
                        }
                    }
                });
                // Replaces the listeners set in initViews with identical ones.
                maleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            femaleRadio.setChecked(false);
                        }
                    }
                });

                femaleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            maleRadio.setChecked(false);
                        }
                    }
                });
                // Name, ID number, dates, nationality and currency are filled only when their
                // field is empty. Gender is defaulted only on a fresh form with no edited address,
                // and a profile without a gender means male.
                if (userProfile != null) {
                    if (AppHelper.isEmpty(fullNameField.getText().toString())) {
                        fullNameField.setText(userProfile.getResult().getFullName());
                    }
                    if (!addressEdited && editKyc == null) {
                        if (userProfile.getResult().getGender() == null) {
                            maleRadio.setChecked(true);
                        } else if (userProfile.getResult().getGender().equalsIgnoreCase("M")) {
                            femaleRadio.setChecked(false);
                            maleRadio.setChecked(true);
                        } else {
                            maleRadio.setChecked(false);
                            femaleRadio.setChecked(true);
                        }
                    }
                    // A host address with all five parts goes through fillAddress, which rebuilds
                    // it from the lookup lists; otherwise any residential address chosen earlier
                    // is shown.
                    if (userProfile.getResult().getHostAddress().getAddress() != null &&
                            userProfile.getResult().getHostAddress().getProvince() != null &&
                            userProfile.getResult().getHostAddress().getCity() != null &&
                            userProfile.getResult().getHostAddress().getCountry() != null &&
                            userProfile.getResult().getHostAddress().getPostalCode() != null) {
                        fillAddress(null);
                    } else {
                        fillResidentialAddress();
                    }
                    if (userProfile.getResult().getHostIdentity().getNumber() == null) {
                        if (AppHelper.isEmpty(idNumberField.getText().toString())) {
                            idNumberField.setText("");
                        }
                    } else {
                        if (AppHelper.isEmpty(idNumberField.getText().toString())) {
                            idNumberField.setText(userProfile.getResult().getHostIdentity().getNumber().toString());
                        }
                    }
                    if (userProfile.getResult().getHostIdentity().getIssueDate() == null) {
                        if (AppHelper.isEmpty(issueDateField.getText().toString())) {
                            issueDateField.setText("");
                        }
                    } else {
                        if (AppHelper.isEmpty(issueDateField.getText().toString())) {
                            // With the patterns given, "2019-04-12 00:00:00" shows as "12 Apr
                            // 2019" and is stored as "2019-04-12".
                            issueDateField.setText(AppUtils.reformatDate(userProfile.getResult().getHostIdentity().getIssueDate().toString(),
                                    "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                            issueDateIso = AppUtils.reformatDate(userProfile.getResult().getHostIdentity().getIssueDate().toString(),
                                    "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                        }
                    }
                    if (userProfile.getResult().getHostIdentity().getExpiryDate() == null) {
                        if (AppHelper.isEmpty(workPassportValidUntilField.getText().toString())) {
                            workPassportValidUntilField.setText("");
                        }
                    } else {
                        if (AppHelper.isEmpty(workPassportValidUntilField.getText().toString())) {
                            workPassportValidUntilField.setText(AppUtils.reformatDate(userProfile.getResult().getHostIdentity().getExpiryDate().toString(),
                                    "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                            passportExpiryIso = AppUtils.reformatDate(userProfile.getResult().getHostIdentity().getExpiryDate().toString(),
                                    "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                        }
                    }
                }
                // The birth date comes from the login rather than the profile; a missing value
                // throws and is ignored.
                try {
                    if (!AppHelper.isEmpty(userLogin.getResult().getDob().toString())) {
                        if (AppHelper.isEmpty(dobField.getText().toString())) {
                            dobField.setText(AppUtils.reformatDate(userLogin.getResult().getDob().toString(),
                                    "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                            dobIso = AppUtils.reformatDate(userLogin.getResult().getDob().toString(),
                                    "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                        }
                    }
                } catch (Exception e) {
                }
                // The saved nationality is used only if it appears in the attribute list, ignoring
                // case, and the field is empty.
                if (nationalityAttribute != null) {
                    for (String locale : nationalityResult.getList().getNone()) {
                        if (locale.compareToIgnoreCase(nationalityAttribute.getValue()) == 0) {
                            if (AppHelper.isEmpty(nationalityField.getText().toString())) {
                                nationalityField.setText(nationalityAttribute.getValue().toString());
                                loadIdTypes();
                            }
                        }
                    }
                }
                loadIdTypes();
                // Currency comes first from the saved salary currency, then from the host country.
                // Each fills only an empty field, so the first match wins.
                if (salaryCurrencyAttribute != null) {
                    for (com.obnomex.slide.agentapp.model.countrycurrency.Result result : countryCurrencyList.getResult()) {
                        if (result.getCode().compareToIgnoreCase(salaryCurrencyAttribute.getValue()) == 0) {
                            if (AppHelper.isEmpty(currencyField.getText().toString())) {
                                currencyField.setText(result.getCurrencyInfo().getCode());
                                currencySymbol = result.getCurrencyInfo().getSymbol();
                                currencyCode = result.getCurrencyInfo().getCode();
                            }
                        }
                    }
                }
                // A saved company fills an empty field and shows the input; a field that already
                // has text hides the company input.
                if (companyAttribute != null) {
                    if (AppHelper.isEmpty(companyField.getText().toString())) {
                        companyField.setText(companyAttribute.getValue());
                        companyInputLayout.setVisibility(View.VISIBLE);
                    } else {
                        companyInputLayout.setVisibility(View.GONE);
                    }
                }
                if (userProfile != null) {
                    for (com.obnomex.slide.agentapp.model.countrycurrency.Result result : countryCurrencyList.getResult()) {
                        if (result.getCountryCode().compareToIgnoreCase(userProfile.getResult().getHostAddress().getCountry()) == 0) {
                            if (AppHelper.isEmpty(currencyField.getText().toString())) {
                                currencyField.setText(result.getCurrencyInfo().getCode());
                                currencySymbol = result.getCurrencyInfo().getSymbol();
                                currencyCode = result.getCurrencyInfo().getCode();
                            }
                        }
                    }
                }
                // Salary is always overwritten from the profile. Nature of business and occupation
                // each switch the layouts, and occupation, applied second, wins when both exist.
                if (salaryAttribute != null) {
                    salaryField.setText(salaryAttribute.getValue());
                }
                if (natureBusinessAttribute != null) {
                    natureBusinessField.setText(natureBusinessAttribute.getValue());
                    natureBusinessLayout.setVisibility(View.VISIBLE);
                    occupationLayout.setVisibility(View.GONE);
                }
                if (occupationAttribute != null) {
                    occupationField.setText(occupationAttribute.getValue());
                    natureBusinessLayout.setVisibility(View.GONE);
                    occupationLayout.setVisibility(View.VISIBLE);
                }
                // The saved income source maps "Nature of Business" to index 0 and any other
                // non-empty value to salary. An empty value defaults to salary after a 100 ms post
                // on the main thread; no attribute at all defaults to salary at once.
                if (incomeSourceAttribute != null) {
                    incomeSourceField.setText(incomeSourceAttribute.getValue());
                    if (!AppHelper.isEmpty(incomeSourceAttribute.getValue())) {
                        if (incomeSourceAttribute.getValue().compareToIgnoreCase("Nature of Business") == 0) {
                            incomeSourceField.setText(getString(R.string.nature_business));
                            natureBusinessLayout.setVisibility(View.VISIBLE);
                            occupationLayout.setVisibility(View.GONE);
                        } else {
                            incomeSourceField.setText(getString(R.string.salary));
                            natureBusinessLayout.setVisibility(View.GONE);
                            occupationLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setIncomeSource(1);
                                occupationLayout.setVisibility(View.VISIBLE);
                            }
                        }, 100);
                    }
                } else {
                    setIncomeSource(1);
                    occupationLayout.setVisibility(View.VISIBLE);
                }
                // The saved form is restored last, so its non-empty values override everything
                // prefilled above, and its empty ones leave the prefilled values.
                if (editKyc != null) {
                    if (!AppUtils.isEmpty(editKyc.fullname)) {
                        fullNameField.setText(editKyc.fullname);
                    }
                    if (!AppUtils.isEmpty(editKyc.nationality)) {
                        nationalityField.setText(editKyc.nationality);
                    }
                    if (!AppUtils.isEmpty(editKyc.dateDOB)) {
                        dobField.setText(editKyc.dateDOB);
                        savedDobIso = editKyc.dateDOBX;
                    }
                    if (!AppUtils.isEmpty(editKyc.gender)) {
                        if (editKyc.gender.equalsIgnoreCase("M")) {
                            maleRadio.setChecked(true);
                            femaleRadio.setChecked(false);
                        } else {
                            femaleRadio.setChecked(true);
                            maleRadio.setChecked(false);
                        }
                    }
                    if (!AppUtils.isEmpty(editKyc.address)) {
                        residingAddressField.setText(editKyc.address);
                    }
                    if (!AppUtils.isEmpty(editKyc.idType)) {
                        idTypeField.setText(editKyc.idType);
                    }
                    if (!AppUtils.isEmpty(editKyc.idNumber)) {
                        idNumberField.setText(editKyc.idNumber);
                    }
                    if (!AppUtils.isEmpty(editKyc.dateIssue)) {
                        issueDateField.setText(editKyc.dateIssue);
                        issueDateIso = editKyc.dateIssueX;
                    }
                    if (!AppUtils.isEmpty(editKyc.dateValidUntil)) {
                        validUntilField.setText(editKyc.dateValidUntil);
                        validUntilIso = editKyc.dateValidUntilX;
                    }
                    if (!AppUtils.isEmpty(editKyc.dateValidUntilWorkOrPassport)) {
                        workPassportValidUntilField.setText(editKyc.dateValidUntilWorkOrPassport);
                        passportExpiryIso = editKyc.dateValidUntilWorkOrPassportX;
                    }
                    // The layout is switched by comparing with the nature-of-business string, then
                    // the saved text is shown exactly as it was stored.
                    if (!AppUtils.isEmpty(editKyc.sourceofincome)) {
                        if (editKyc.sourceofincome.equalsIgnoreCase(
                                getString(R.string.nature_business))) {
                            setIncomeSource(0);
                        } else {
                            setIncomeSource(1);
                        }
                        incomeSourceField.setText(editKyc.sourceofincome);
                    }
                    if (!AppUtils.isEmpty(editKyc.natureofbusiness)) {
                        natureBusinessField.setText(editKyc.natureofbusiness);
                    }

                    if (!AppUtils.isEmpty(editKyc.company)) {
                        companyField.setText(editKyc.company);
                    }
                    if (!AppUtils.isEmpty(editKyc.occupation)) {
                        occupationField.setText(editKyc.occupation);
                    }
                    if (!AppUtils.isEmpty(editKyc.currencySymbol)) {
                        currencyField.setText(editKyc.currencySymbol);
                    }
                    if (!AppUtils.isEmpty(editKyc.salary)) {
                        salaryField.setText(editKyc.salary);
                    }
                    // Local files from the earlier submit go into the previews, which satisfies
                    // submit's photo check.
                    if (!AppUtils.isEmpty(editKyc.idFrontFile)) {
                        frontIdImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(getActivity(), editKyc.idFrontFile, frontIdImage);
                    }
                    if (!AppUtils.isEmpty(editKyc.idBackFile)) {
                        backIdImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(getActivity(), editKyc.idBackFile, backIdImage);
                    }
                    if (!AppUtils.isEmpty(editKyc.faceFile)) {
                        faceImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(getActivity(), editKyc.faceFile, faceImage);
                    }
                }
                // REQ_PROFILE_LOAD starts the supported-countries request that fills
                // countryIdTypesList; no photo is sent.
                uploadImage(REQ_PROFILE_LOAD);
            }
        });
    }

    /**
     * Builds the residing address text and a ConsolidateAddress. A consolidated addressResult is
     * used as given. Otherwise the source is the residential address, else the home address, else
     * the profile's host address, and codes are turned into names through the cached lists. An
     * exception during the lookups leaves the field as it was.
     */
    public void fillAddress(AddressResult addressResult2) {
        try {
            String address = "";
            String stateName = "";
            String cityName = "";
            String districtName = "";
            String provinceCode = "";
            String cityCode = "";
            String countryCode = "";
            String postalCode = "";
            if (addressResult2 != null && addressResult2.isConsolidated()) {
                address = addressResult2.getAddress2();
                cityName = addressResult2.getCityName();
                districtName = addressResult2.getDistrictName();
                stateName = addressResult2.getStateName();
                postalCode = addressResult2.getPostalCode2();
                provinceCode = addressResult2.getProvinceCode();
                cityCode = addressResult2.getCityCode();
                countryCode = addressResult2.getCountryCode();
                String addr = "";
                // The consolidated order is address, city, district, state, then postal code. A
                // Singapore OCR result gives "10 Main St, Singapore, Singapore, Singapore 123456".
                addr = address + ", " + cityName + ", " + districtName + ", " + stateName + " " + postalCode;
                residingAddressField.setText(addr);
                residentialAddress = new ConsolidateAddress();
                residentialAddress.setAddress(address);
                residentialAddress.setProvinceCode(provinceCode);
                residentialAddress.setCityCode(cityCode);
                residentialAddress.setCountryCode(countryCode);
                residentialAddress.setPostalCode(postalCode);
                residentialAddress.setConsolidateAddress(residingAddressField.getText().toString());
                setResidentialAddress(residentialAddress);
                return;
            }

            // Outside the consolidated path, addressResult supplies only a postal code, and only
            // when no residential address exists.
            if (residentialAddress != null) {
                address = residentialAddress.getAddress();
                postalCode = residentialAddress.getPostalCode();
            } else if (homeAddress != null) {
                address = homeAddress.getAddress();
                if (addressResult2 != null) {
                    postalCode = addressResult2.getPostalCode2();
                } else {
                    postalCode = homeAddress.getPostalCode();
                }
            } else {
                address = userProfile.getResult().getHostAddress().getAddress();
                if (addressResult2 != null) {
                    postalCode = addressResult2.getPostalCode2();
                } else {
                    postalCode = userProfile.getResult().getHostAddress().getPostalCode();
                }
            }

            // Province name and code
            for (com.obnomex.slide.agentapp.model.province.Result result : provinceList.getResult()) {
                // break leaves only the inner list, so later groups are still searched, and a code
                // found in two groups takes the later name. Residential and home codes compare
                // ignoring case; profile codes compare exactly.
                for (ProvinceList pr : result.getProvinceList()) {
                    if (residentialAddress != null) {
                        if (residentialAddress.getProvinceCode().equalsIgnoreCase(pr.getCode())) {
                            stateName = pr.getName();
                            provinceCode = pr.getCode();
                            break;
                        }
                    } else if (homeAddress != null) {
                        if (homeAddress.getProvinceCode().equalsIgnoreCase(pr.getCode())) {
                            stateName = pr.getName();
                            provinceCode = pr.getCode();
                            break;
                        }
                    } else {
                        if (userProfile.getResult().getHostAddress().getProvince().equals(pr.getCode())) {
                            stateName = pr.getName();
                            provinceCode = pr.getCode();
                            break;
                        }
                    }
                }
            }

            // Country name and code
            for (com.obnomex.slide.agentapp.model.countrylist.Result result : countryList.getResult()) {
                // The country's name lands in districtName, which the text places after the city.
                if (residentialAddress != null) {
                    if (residentialAddress.getCountryCode().equalsIgnoreCase(result.getCode())) {
                        districtName = result.getName();
                        countryCode = result.getCode();
                        break;
                    }
                } else if (homeAddress != null) {
                    if (homeAddress.getCountryCode().equalsIgnoreCase(result.getCode())) {
                        districtName = result.getName();
                        countryCode = result.getCode();
                        break;
                    }
                } else {
                    if (userProfile.getResult().getHostAddress().getCountry().equals(result.getCode())) {
                        districtName = result.getName();
                        countryCode = result.getCode();
                        break;
                    }
                }
            }

            // City name and code
            for (com.obnomex.slide.agentapp.model.city.Result result : cityList.getResult()) {
                for (CityList cl : result.getCityList()) {
                    if (residentialAddress != null) {
                        if (residentialAddress.getCityCode().equalsIgnoreCase(cl.getCode())) {
                            cityName = cl.getName();
                            cityCode = cl.getCode();
                            break;
                        }
                    } else {
                        if (homeAddress != null) {
                            if (homeAddress.getCityCode().equalsIgnoreCase(cl.getCode())) {
                                cityName = cl.getName();
                                cityCode = cl.getCode();
                                break;
                            }
                        } else {
                            if (userProfile.getResult().getHostAddress().getCity().equals(cl.getCode())) {
                                cityName = cl.getName();
                                cityCode = cl.getCode();
                                break;
                            }
                        }
                    }
                }
            }

            String addr = "";
            // Here the order is address, state, city, country name, then postal code, for example
            // "12 Oak Rd, North, Eastville, Examplia 1000".
            addr = address + ", " + stateName + ", " + cityName + ", " + districtName + " " + postalCode;
            residingAddressField.setText(addr);
            residentialAddress = new ConsolidateAddress();
            // If any part is empty, the text still shows what was found, but the stored codes come
            // from the profile's host address instead.
            if (AppHelper.isEmpty(address) || AppHelper.isEmpty(stateName) ||
                    AppHelper.isEmpty(cityName) || AppHelper.isEmpty(districtName) || AppHelper.isEmpty(postalCode)) {
                residentialAddress.setAddress(userProfile.getResult().getHostAddress().getAddress().toString());
                residentialAddress.setProvinceCode(userProfile.getResult().getHostAddress().getProvince().toString());
                residentialAddress.setCityCode(userProfile.getResult().getHostAddress().getCity().toString());
                residentialAddress.setCountryCode(userProfile.getResult().getHostAddress().getCountry().toString());
                residentialAddress.setPostalCode(userProfile.getResult().getHostAddress().getPostalCode().toString());
            } else {
                residentialAddress.setAddress(address);
                residentialAddress.setProvinceCode(provinceCode);
                residentialAddress.setCityCode(cityCode);
                residentialAddress.setCountryCode(countryCode);
                residentialAddress.setPostalCode(postalCode);
            }
            residentialAddress.setConsolidateAddress(residingAddressField.getText().toString());

            setResidentialAddress(residentialAddress);
        } catch (Exception ex) {
        }
    }

    /**
     * Rebuilds the ID-type list for the country of the residential address, else the home address,
     * else the login's host country. It also sets the currency to that country's, overwriting any
     * currency shown. It then orders the list, rebuilds the popup and lets selectIdType pick a
     * value.
     */
    public void loadIdTypes() {
        try {
            idTypes = new ArrayList<>();
            try {
                ConsolidateAddress address = null;
                if (residentialAddress != null) {
                    address = residentialAddress;
                } else if (homeAddress != null) {
                    address = homeAddress;
                }
                if (address == null) {
                    // With no address, the country code comes from the login but the currency from
                    // the profile's host country.
                    countryCode = userLogin.getResult().getHostAddress().getCountry().toString();
                    for (com.obnomex.slide.agentapp.model.countrycurrency.Result result : countryCurrencyList.getResult()) {
                        if (result.getCountryCode().compareToIgnoreCase(userProfile.getResult().getHostAddress().getCountry()) == 0) {
                            currencyField.setText(result.getCurrencyInfo().getCode());
                            currencySymbol = result.getCurrencyInfo().getSymbol();
                            currencyCode = result.getCurrencyInfo().getCode();
                        }
                    }
                } else {
                    countryCode = address.getCountryCode();
                    for (com.obnomex.slide.agentapp.model.countrycurrency.Result result : countryCurrencyList.getResult()) {
                        if (result.getCountryCode().compareToIgnoreCase(address.getCountryCode()) == 0) {
                            currencyField.setText(result.getCurrencyInfo().getCode());
                            currencySymbol = result.getCurrencyInfo().getSymbol();
                            currencyCode = result.getCurrencyInfo().getCode();
                        }
                    }
                }
                idTypes = AppUtils.findIdTypes(idTypeResult, countryCode);
                if (countryCode.compareToIgnoreCase("SG") == 0) {
                    isSingapore = true;
                }
            } catch (Exception ex) {
                // If anything above fails, the Singapore list is appended to whatever had already
                // been collected.
                for (String option : idTypeResult.getList().getSG()) {
                    SimpleData data = new SimpleData();
                    data.setName(option);
                    idTypes.add(data);
                }
            }
            ArrayList<SimpleData> tempIdTypes = new ArrayList<>();
            Collections.sort(idTypes, new Comparator<SimpleData>() {
                @Override
                public int compare(SimpleData obj1, SimpleData obj2) {
                    return obj1.getName().compareToIgnoreCase(obj2.getName());
                }
            });
            // add workpermit, employment pass, nric to the top of the list
            int x = 0;
            // Same move-to-front pattern as the nationalities, with a break right after the
            // removal. Sorted [Driving Licence, Employment Pass, NRIC, Passport, Work Permit]
            // becomes [Work Permit, Employment Pass, NRIC, Driving Licence, Passport].
            for (SimpleData sd : idTypes) {
                if (sd.getName().equalsIgnoreCase("Work Permit")) {
                    tempIdTypes.add(sd);
                    idTypes.remove(x);
                    break;
                }
                x++;
            }
            int y = 0;
            for (SimpleData sd : idTypes) {
                if (sd.getName().equalsIgnoreCase("Employment Pass")) {
                    tempIdTypes.add(sd);
                    idTypes.remove(y);
                    break;
                }
                y++;
            }
            int z = 0;
            for (SimpleData sd : idTypes) {
                if (sd.getName().equalsIgnoreCase("NRIC")) {
                    tempIdTypes.add(sd);
                    idTypes.remove(z);
                    break;
                }
                z++;
            }
            tempIdTypes.addAll(idTypes);
            idTypes = tempIdTypes;
            final SimpleDataAdapter idTypeAdapter = new SimpleDataAdapter(getActivity(), idTypes);
            idTypeAdapter.setFilterEnabled(true);
            idTypeField.setAdapter(idTypeAdapter);
            // A new popup is built on each call, bound to the current list. Picking an entry
            // records it and resolves its card type, which decides whether ID photos go through
            // OCR.
            idTypeDropDown = new AutocompletePopup(getActivity(), getString(R.string.identity_type),
                    idTypeField.getText().toString(), 11001, idTypeField, idTypeAdapter, idTypeAdapter,
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                selectedIdType = idTypeAdapter.getItemAt(position).getName();
                                idTypeField.setText(selectedIdType);
                                selectedIdTypeName = selectedIdType;
                                resolveCardType(selectedIdType);
                            } catch (Exception ex) {

                            }
                        }
                    });
            idTypeField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        dummyFocusLayout.requestFocus();
                        AppUtils.hideKeyboard(getActivity());
                        idTypeDropDown.setPendingText(idTypeField.getText().toString());
                        idTypeDropDown.show();
                        idTypeField.handleTouch(v, event);
                    }
                    return true;
                }
            });
            // Leaving the field snaps its text to a listed ID type or clears it; gaining focus
            // opens the popup.
            idTypeField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        String resultText = "";
                        boolean found = false;
                        for (SimpleData data : idTypes) {
                            if (data.getName().equalsIgnoreCase(idTypeField.getText().toString())) {
                                found = true;
                                resultText = data.getName();
                                break;
                            }
                        }
                        if (found) {
                            idTypeField.setText(resultText);
                        } else {
                            idTypeField.setText("");
                        }
                    } else {
                        dummyFocusLayout.requestFocus();
                        AppUtils.hideKeyboard(getActivity());
                        idTypeDropDown.show();
                    }
                }
            });
            selectIdType(isSingapore, idTypes);
        } catch (Exception e) {
        }
    }

    /**
     * Matches cardType, ignoring case, against the ID types of countryCode and stores the server's
     * spelling, or null when the country or type is absent. No break follows a type match, so the
     * last matching entry wins. "work permit" with an SG entry "Work Permit" gives "Work Permit".
     * Before the supported countries load, selectedCardType stays unchanged.
     */
    public void resolveCardType(String cardType) {
        try {
            // countryCode is normally set by loadIdTypes; otherwise the login's host country fills
            // it in.
            if (countryCode == null) {
                countryCode = userLogin.getResult().getHostAddress().getCountry().toString();
            }
            boolean idFound = false;
            boolean countryFound = false;
            CountryIdTypes selectedCountry = null;
            for (CountryIdTypes city : countryIdTypesList) {
                try {
                    if (city.getCountryCode().equalsIgnoreCase(countryCode)) {
                        selectedCountry = city;
                        countryFound = true;
                        break;
                    }
                } catch (Exception ex) {
                }
            }
            if (countryFound) {
                selectedCountryIdTypes = selectedCountry;
                for (IdTypeOption idType : selectedCountry.getIdTypes()) {
                    if (cardType.equalsIgnoreCase(idType.getName2())) {
                        selectedCardType = idType.getName2();
                        idFound = true;
                    }
                }
                if (!idFound) {
                    selectedCardType = null;
                }
            } else {
                selectedCardType = null;
            }
        } catch (Exception ex) {
        }
    }


    /**
     * Picks a default only when nothing is chosen yet and the profile holds no ID type. With the
     * preference it takes the last entry named work permit, else the first entry, and a resolved
     * card type then replaces it with the list's spelling. An empty list throws on get(0), which
     * loadIdTypes catches.
     */
    private void selectIdType(boolean workpermitPreference, ArrayList<SimpleData> idTypes) {
        if (idTypeAttribute == null && AppUtils.isEmpty(selectedIdTypeName)) {
            boolean cardTypeFound = false;
            if (workpermitPreference) {
                boolean selectedIdFound = false;
                for (SimpleData data : idTypes) {
                    if (data.getName().equalsIgnoreCase("work permit")) {
                        selectedIdTypeName = data.getName();
                        selectedIdFound = true;
                    }
                }
                if (!selectedIdFound) {
                    selectedIdTypeName = idTypes.get(0).getName();
                    resolveCardType(selectedIdTypeName);
                    // A saved form's ID type wins in the field, though selectedIdTypeName keeps
                    // the default.
                    if (editKyc != null) {
                        if (AppUtils.isEmpty(editKyc.idType)) {
                            idTypeField.setText(selectedIdTypeName);
                        } else {
                            idTypeField.setText(editKyc.idType);
                        }
                    } else {
                        idTypeField.setText(selectedIdTypeName);
                    }
                } else {
                    resolveCardType(selectedIdTypeName);
                    idTypeField.setText(selectedIdTypeName);
                }
            } else {
                selectedIdTypeName = idTypes.get(0).getName();
                resolveCardType(selectedIdTypeName);
                idTypeField.setText(selectedIdTypeName);
            }
            // A card type resolved from the server is matched back to the list, so the field shows
            // the list's spelling.
            if (!AppUtils.isEmpty(selectedCardType)) {
                for (SimpleData data : idTypes) {
                    if (data.getName().equalsIgnoreCase(selectedCardType)) {
                        selectedIdTypeName = data.getName();
                        cardTypeFound = true;
                    }
                }
                if (cardTypeFound) {
                    idTypeField.setText(selectedIdTypeName);
                }
            }
        } else if (AppHelper.isEmpty(idTypeField.getText().toString())) {
            idTypeField.setText(idTypeAttribute.getValue());
            selectedIdTypeName = idTypeAttribute.getValue();
            resolveCardType(selectedIdTypeName);
        } else if (!AppHelper.isEmpty(selectedIdTypeName)) {
            idTypeField.setText(selectedIdTypeName);
            resolveCardType(selectedIdTypeName);
        }
    }

    /**
     * Index 0 selects nature of business and index 1 selects salary, which switches the visible
     * layout and sets the English key. Any other index changes neither; get() throws, and the
     * exception is printed. The local list mirrors the field adapter's order.
     */
    private void setIncomeSource(int i) {
        ArrayList<SimpleData> incomeSources = new ArrayList<>();
        SimpleData data = new SimpleData();
        data.setName(getString(R.string.nature_business));
        incomeSources.add(data);
        data = new SimpleData();
        data.setName(getString(R.string.salary));
        incomeSources.add(data);
        if (i == 0) {
            incomeSourceType = "Nature of Business";
            natureBusinessLayout.setVisibility(View.VISIBLE);
            occupationLayout.setVisibility(View.GONE);
        } else if (i == 1) {
            incomeSourceType = "Salary";
            natureBusinessLayout.setVisibility(View.GONE);
            occupationLayout.setVisibility(View.VISIBLE);
        }
        try {
            selectedIncomeSource = incomeSources.get(i).getName();
            incomeSourceField.setText(selectedIncomeSource);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dispatches on request code. The four photo codes resize imagePath in the background, then
     * POST it as multipart with user_profile_id, and UploadCallback carries the code so that the
     * response updates the right preview. REQ_PROFILE_LOAD fetches the supported countries and
     * REQ_SAVE runs the OCR scan; other codes only set resizeRequestCode.
     */
    public void uploadImage(int requestCode) {
        resizeRequestCode = requestCode;
        if (requestCode == REQ_FACE) {
            AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    resizeImage();
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loadingView.showLoading();
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    loadingView.hideLoading();
                    AsyncRequestTask task1 = new UploadCallback();
                    task1.setUrl(getApiManager().getUploadPhotoUrl(), getBaseActivity());
                    task1.setContext(getActivity());
                    task1.setMethod("post");
                    ((UploadCallback) task1).setRequestCode(REQ_FACE);
                    task1.setAuthToken(AppUtils.getToken(getActivity()));
                    task1.setMultipart(true);
                    task1.setShowDialog(true);
                    task1.setFile(new TypedFile("multipart/form-data", new File(imagePath)));
                    task1.addParam("user_profile_id", userProfileId2);
                    task1.execute();
                }
            });
        } else if (requestCode == REQ_BACK_ID) {
            // Front ID taken without OCR.
            AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    resizeImage();
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loadingView.showLoading();
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    loadingView.hideLoading();
                    AsyncRequestTask task1 = new UploadCallback();
                    task1.setUrl(getApiManager().getUploadPhotoUrl(), getBaseActivity());
                    task1.setContext(getActivity());
                    task1.setMethod("post");
                    ((UploadCallback) task1).setRequestCode(REQ_BACK_ID);
                    task1.setAuthToken(AppUtils.getToken(getActivity()));
                    task1.setMultipart(true);
                    task1.setShowDialog(true);
                    task1.setFile(new TypedFile("multipart/form-data", new File(imagePath)));
                    task1.addParam("user_profile_id", userProfileId2);
                    task1.execute();
                }
            });
        } else if (requestCode == REQ_BACK_UPLOAD) {
            // Front ID sent after an OCR scan, through uploadFrontId.
            AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    resizeImage();
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loadingView.showLoading();
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    loadingView.hideLoading();
                    AsyncRequestTask task1 = new UploadCallback();
                    task1.setUrl(getApiManager().getUploadPhotoUrl(), getBaseActivity());
                    task1.setContext(getActivity());
                    task1.setMethod("post");
                    ((UploadCallback) task1).setRequestCode(REQ_BACK_UPLOAD);
                    task1.setAuthToken(AppUtils.getToken(getActivity()));
                    task1.setMultipart(true);
                    task1.setShowDialog(true);
                    task1.setFile(new TypedFile("multipart/form-data", new File(imagePath)));
                    task1.addParam("user_profile_id", userProfileId2);
                    task1.execute();
                }
            });
        } else if (requestCode == REQ_FRONT_UPLOAD) {
            // Back ID taken without OCR.
            AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    resizeImage();
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loadingView.showLoading();
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    loadingView.hideLoading();
                    AsyncRequestTask task1 = new UploadCallback();
                    task1.setUrl(getApiManager().getUploadPhotoUrl(), getBaseActivity());
                    task1.setContext(getActivity());
                    task1.setMethod("post");
                    ((UploadCallback) task1).setRequestCode(REQ_FRONT_UPLOAD);
                    task1.setAuthToken(AppUtils.getToken(getActivity()));
                    task1.setMultipart(true);
                    task1.setShowDialog(true);
                    task1.setFile(new TypedFile("multipart/form-data", new File(imagePath)));
                    task1.addParam("user_profile_id", userProfileId2);
                    task1.execute();
                }
            });
        } else if (requestCode == REQ_COUNTRIES) {
            // Back ID sent after an OCR scan, through uploadBackId.
            AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    resizeImage();
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loadingView.showLoading();
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    loadingView.hideLoading();
                    AsyncRequestTask task1 = new UploadCallback();
                    task1.setUrl(getApiManager().getUploadPhotoUrl(), getBaseActivity());
                    task1.setContext(getActivity());
                    task1.setMethod("post");
                    ((UploadCallback) task1).setRequestCode(REQ_COUNTRIES);
                    task1.setAuthToken(AppUtils.getToken(getActivity()));
                    task1.setMultipart(true);
                    task1.setShowDialog(true);
                    task1.setFile(new TypedFile("multipart/form-data", new File(imagePath)));
                    task1.addParam("user_profile_id", userProfileId2);
                    task1.execute();
                }
            });
        } else if (requestCode == REQ_PROFILE_LOAD) {
            SupportedCountriesCallback task1 = new SupportedCountriesCallback();
            task1.setContext(getActivity());
            task1.setUrl(getApiManager().getSupportedCountryUrl(), getBaseActivity());
            task1.setMethod("get");
            // Responses are cached under the key getSupportedCountryTask with lifetime value 24 *
            // 3600.
            task1.setCache(getActivity(), true, "getSupportedCountryTask", 24 * 3600);
            task1.setAuthToken(AppUtils.getToken(getActivity()));
            task1.execute();
        } else if (requestCode == REQ_SAVE) {
            AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                // Two outputs: imagePath ends as the brightened copy that any later upload sends,
                // and resultPath as the face-masked copy sent for OCR.
                File imageFile = null;
                String resultPath = null;
                boolean success = true;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loadingView.showLoading();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // Shrink the scan, raise contrast and brightness, then mask any faces before OCR
                        ImageLoader.compressImage(imagePath, 1080, 1080, 1080, 100);
                        Bitmap bitmap = adjustBrightnessContrast(BitmapFactory.decodeFile(imagePath), 1.3f, 1.8f);
                        // The brightened bitmap is saved before enhanceFace, because maskFaces
                        // recycles the bitmap it receives.
                        File fx = pl.aprilapps.easyphotopicker.EasyImageFiles.saveBitmap(getActivity(), bitmap);
                        imagePath = fx.getAbsolutePath();
                        Bitmap enh = enhanceFace(bitmap);
                        File fil = pl.aprilapps.easyphotopicker.EasyImageFiles.saveBitmap(getActivity(), enh);
                        resultPath = fil.getAbsolutePath();
                    } catch (Exception e) {
                        // On failure no OCR request is made.
                        success = false;
                    }
                    return null;
                }


                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    if (success) {
                        OcrCallback task1 = new OcrCallback();
                        task1.setUrl(getApiManager().getOcrUrl(), getBaseActivity());
                        task1.setContext(getActivity());
                        task1.setMethod("post");
                        task1.setAuthToken(AppUtils.getToken(getActivity()));
                        task1.setMultipart(true);
                        task1.setFile(new TypedFile("multipart/form-data", new File(resultPath)));
                        task1.addParam("user_profile_id", userProfileId2);
                        // imageSide is "en_front" or "en_back"; with neither, the OCR request
                        // carries no type parameter.
                        if ("en_front".equals(imageSide)) {
                            // A front scan sends the card type's first code and a back scan its
                            // alternative code, matched by selectedCardType; when no entry
                            // matches, no type is sent.
                            for (IdTypeOption idType : selectedCountryIdTypes.getIdTypes()) {
                                if (idType.getName2().equalsIgnoreCase(selectedCardType)) {
                                    task1.addParam("type", idType.getCode2());
                                    break;
                                }
                            }
                        } else if ("en_back".equals(imageSide)) {
                            for (IdTypeOption idType : selectedCountryIdTypes.getIdTypes()) {
                                if (idType.getName2().equalsIgnoreCase(selectedCardType)) {
                                    task1.addParam("type", idType.getCodeAlt());
                                    break;
                                }
                            }
                        }
                        task1.execute();
                    }
                }
            });

        }
    }

    /**
     * Returns a new bitmap in which each colour channel becomes contrast × value + brightness,
     * with alpha kept and results clamped to 0–255. With 1.3 and 1.8, a channel of 100 becomes
     * about 132 and one of 200 becomes 255. The input bitmap is left unchanged.
     */
    public static Bitmap adjustBrightnessContrast(Bitmap bitmap, float contrast, float brightness) {
        ColorMatrix cm = new ColorMatrix(new float[]{
                contrast, 0, 0, 0, brightness,
                0, contrast, 0, 0, brightness,
                0, 0, contrast, 0, brightness,
                0, 0, 0, 1, 0
        });

        // The output keeps the source's size and pixel configuration.
        Bitmap ret = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

        Canvas canvas = new Canvas(ret);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return ret;
    }

    /**
     * Takes a camera photo for the OCR scan. The side comes from imageSide, which callers set
     * beforehand. Errors and cancels run only the default handling, so the preview is left as it
     * is.
     */
    public void pickImage(String side) {
        getBaseActivity().setImagePickerCallback(new pl.aprilapps.easyphotopicker.DefaultCallback() {
            @Override
            public void onImagePickerError(Exception exception, EasyImage.ImageSource source, int type) {
                super.onImagePickerError(exception, source, type);
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                super.onCanceled(source, type);
            }

            @Override
            public void onImagePicked(File file, EasyImage.ImageSource source, int type) {
                try {
                    imagePath = file.getAbsolutePath();
                    uploadImage(REQ_SAVE);
                } catch (Exception sfs) {
                }
            }
        });
        EasyImage.openCamera(getActivity(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Overwrites the file at imagePath with a resized copy and loads it into a preview. JPEG is
     * chosen when the path contains ".jpg" or ".jpeg" in any case; any other path is written as PNG.
     */
    public void resizeImage() {
        try {
            // Each branch caps the image at 720 by 720, with the other arguments the same in every
            // branch. It loads the result into the preview its code routes to: the face for
            // REQ_FACE, the front ID for REQ_BACK_UPLOAD and REQ_BACK_ID, the back ID for
            // REQ_FRONT_UPLOAD and REQ_COUNTRIES.
            if (resizeRequestCode == REQ_FACE) {
                if (imagePath.toLowerCase().contains(".jpg") || imagePath.toLowerCase().contains(".jpeg")) {
                    ImageLoader.compressImage(imagePath, 720, 720, 1000000, 100, Bitmap.CompressFormat.JPEG);
                } else {
                    ImageLoader.compressImage(imagePath, 720, 720, 1000000, 100, Bitmap.CompressFormat.PNG);
                }
                ImageLoader.loadImage(getActivity(), imagePath, faceImage);
            } else if (resizeRequestCode == REQ_BACK_UPLOAD || resizeRequestCode == REQ_BACK_ID) {
                if (imagePath.toLowerCase().contains(".jpg") || imagePath.toLowerCase().contains(".jpeg")) {
                    ImageLoader.compressImage(imagePath, 720, 720, 1000000, 100, Bitmap.CompressFormat.JPEG);
                } else {
                    ImageLoader.compressImage(imagePath, 720, 720, 1000000, 100, Bitmap.CompressFormat.PNG);
                }
                ImageLoader.loadImage(getActivity(), imagePath, frontIdImage);
            } else if (resizeRequestCode == REQ_FRONT_UPLOAD || resizeRequestCode == REQ_COUNTRIES) {
                if (imagePath.toLowerCase().contains(".jpg") || imagePath.toLowerCase().contains(".jpeg")) {
                    ImageLoader.compressImage(imagePath, 720, 720, 1000000, 100, Bitmap.CompressFormat.JPEG);
                } else {
                    ImageLoader.compressImage(imagePath, 720, 720, 1000000, 100, Bitmap.CompressFormat.PNG);
                }
                ImageLoader.loadImage(getActivity(), imagePath, backIdImage);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the remote photos recorded on userLogin by their original URL, the one an upload
     * records. Each photo has its own try, so a null anywhere in one chain skips only that photo.
     */
    public void loadPhotos() {
        try {
            if (!AppHelper.isEmpty(userLogin.getResult().getPhotoImageUrl().getUrl().getO())) {
                // Once a photo exists, the camera icon switches to the placeholder drawable.
                cameraFaceIcon.setImageDrawable(AppUtils.getPlaceholderDrawable(getActivity()));
                faceImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(getActivity(), userLogin.getResult().getPhotoImageUrl().getUrl().getO(), faceImage);
            }
        } catch (Exception e) {
        }

        try {

            if (!AppHelper.isEmpty(userLogin.getResult().getIdFrontImageUrl().getUrl().getO())) {
                cameraFrontIcon.setImageDrawable(AppUtils.getPlaceholderDrawable(getActivity()));
                frontIdImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(getActivity(), userLogin.getResult().getIdFrontImageUrl().getUrl().getO(), frontIdImage);
            }
        } catch (Exception ex) {
        }

        try {

            if (!AppHelper.isEmpty(userLogin.getResult().getIdBackImageUrl().getUrl().getO())) {
                cameraBackIcon.setImageDrawable(AppUtils.getPlaceholderDrawable(getActivity()));
                backIdImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(getActivity(), userLogin.getResult().getIdBackImageUrl().getUrl().getO(), backIdImage);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Parses the ID types each country supports and, for unverified users on a fresh form, offers
     * a card-type picker. onPostExecute starts it, so idTypes is already built when the dialog
     * reads it.
     */
    private class SupportedCountriesCallback extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading();
            try {
                // Expected shape: result holds an object keyed by country code, with an array per
                // ID type name, for example {"result": {"SG": {"Work Permit": ["a", "b"]}}}.
                // Entries of other JSON types are skipped, and result is read as a string and
                // parsed again.
                JSONObject obj = new JSONObject(response.body);
                JSONObject list = new JSONObject(obj.getString("result"));
                countryIdTypesList = new ArrayList<>();
                Iterator<String> countries = list.keys();
                while (countries.hasNext()) {
                    try {
                        String cKey = countries.next();
                        if (list.get(cKey) instanceof JSONObject) {
                            CountryIdTypes countryIdTypes = new CountryIdTypes();
                            ArrayList<IdTypeOption> idTypes = new ArrayList<>();
                            countryIdTypes.setCountryCode(cKey);
                            JSONObject countryData = (JSONObject) list.get(cKey);
                            Iterator<String> idTypeIterator = countryData.keys();
                            while (idTypeIterator.hasNext()) {
                                try {
                                    IdTypeOption idTypeOption = new IdTypeOption();
                                    String iKey = idTypeIterator.next();
                                    if (countryData.get(iKey) instanceof JSONArray) {
                                        idTypeOption.setName(iKey);
                                        JSONArray jArray = new JSONArray(countryData.getString(iKey));
                                        // A one-element array keeps its code and leaves the
                                        // alternative code null, because the first setter runs
                                        // before reading the second index fails.
                                        try {
                                            idTypeOption.setCode(jArray.getString(0));
                                            idTypeOption.setCodeAlt(jArray.getString(1));
                                        } catch (Exception ex) {
                                        }
                                        idTypes.add(idTypeOption);
                                    }
                                } catch (Exception ex) {
                                }
                            }
                            countryIdTypes.setIdTypes(idTypes);
                            countryIdTypesList.add(countryIdTypes);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // The dialog lists the current idTypes names. A choice is stored raw, then
                // resolveCardType replaces it with the server's spelling or null. Cancel keeps the
                // current selection.
                if (userLogin.getResult().getUserStatus().equalsIgnoreCase("unverified")) {
                    if (!addressEdited) {
                        try {
                            ArrayList<String> items = new ArrayList<String>();
                            for (int i = 0; i < idTypes.size(); i++) {
                                items.add(idTypes.get(i).getName());
                            }
                            CharSequence[] cs = items.toArray(new CharSequence[items.size()]);
                            new MaterialDialog.Builder(getActivity())
                                    .title("Select Card Type")
                                    .items(cs)
                                    .titleColor(ContextCompat.getColor(getActivity(), R.color.slide_primary_color))
                                    .positiveText(getString(R.string.cancel))
                                    .positiveColor(ContextCompat.getColor(getActivity(), android.R.color.darker_gray))
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {

                                        }
                                    }).itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                    try {
                                        selectedCardType = (String) text;
                                        selectedIdType = selectedCardType;
                                        idTypeField.setText(selectedIdType);
                                        selectedIdTypeName = selectedIdType;
                                        resolveCardType(selectedIdType);
                                    } catch (Exception ex) {

                                    }
                                }
                            }).show();
                        } catch (Exception e) {
                        }
                    }
                }
                // Runs straight away, not after the dialog: the now-loaded list resolves the
                // default selection, and clearing addressEdited lets a later response show the
                // dialog again.
                addressEdited = false;
                resolveCardType(selectedIdTypeName);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Employment passes and work permits get their own front parsers; any other type returns the
     * result unchanged. selectedCardType is read as it stands when the response arrives.
     */
    private OCRResult filterFrontOcr(OCRResult result1) {
        if (selectedCardType.equalsIgnoreCase("employment pass")) {
            result1 = OcrResultParser.parseEmploymentPass(result1);
        } else if (selectedCardType.equalsIgnoreCase("work permit")) {
            result1 = OcrResultParser.parseWorkPermit(result1);
        }
        return result1;
    }

    /**
     * Both pass types use the visit-pass parser for the back side; other types pass through
     * unchanged.
     */
    private OCRResult filterBackOcr(OCRResult result2) {
        if (selectedCardType.equalsIgnoreCase("employment pass")) {
            result2 = OcrResultParser.parseVisitPass(result2);
        } else if (selectedCardType.equalsIgnoreCase("work permit")) {
            result2 = OcrResultParser.parseVisitPass(result2);
        }
        return result2;
    }

    /**
     * Uploads the scanned photo as the front ID: REQ_BACK_UPLOAD routes to the front preview and
     * idFrontUploadString. At this point imagePath is the brightened copy from the scan, not the
     * face-masked one.
     */
    public void uploadFrontId() {
        try {
            frontImagePath = imagePath;
            uploadImage(REQ_BACK_UPLOAD);
            AppUtils.showSnackbar(coordinatorLayout, "Uploading the scan photo as front ID Card...", null, ContextCompat.getColor(getActivity(), R.color.slide_primary_color), Color.BLACK, Color.WHITE, null, com.google.android.material.snackbar.Snackbar.LENGTH_SHORT);
        } catch (Exception e) {
        }
    }

    /**
     * Same for the back ID through REQ_COUNTRIES, which routes to the back preview and
     * idBackUploadString.
     */
    public void uploadBackId() {
        try {
            backImagePath = imagePath;
            uploadImage(REQ_COUNTRIES);
            AppUtils.showSnackbar(coordinatorLayout, "Uploading the scan photo as back ID Card...", null, ContextCompat.getColor(getActivity(), R.color.slide_primary_color), Color.BLACK, Color.WHITE, null, com.google.android.material.snackbar.Snackbar.LENGTH_SHORT);
        } catch (Exception e) {
        }
    }

    /**
     * Offers a rescan; declining instead offers to upload the scan as it is. Only the rescan takes
     * imageSide from the argument, while the upload choice reads the field as the scan left it.
     */
    public void showRetakeDialog(final String imageSide) {
        new MaterialDialog.Builder(getActivity())
                .content("Oops, the image could be blurry or not positioned well. Please scan your card again")
                .positiveText("Yes")
                .negativeText("No")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Scan again
                        KycVerificationFragment.this.imageSide = imageSide;
                        pickImage(KycVerificationFragment.this.imageSide);
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Offer to upload the scan as it is
                        new MaterialDialog.Builder(getActivity())
                                .content("Would you like to upload image?")
                                .positiveText("Yes")
                                .negativeText("No")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        if (KycVerificationFragment.this.imageSide.equalsIgnoreCase("en_front")) {
                                            uploadFrontId();
                                        } else if (KycVerificationFragment.this.imageSide.equalsIgnoreCase("en_back")) {
                                            uploadBackId();
                                        }
                                    }
                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                    }
                                }).show();
                    }
                }).show();
    }

    /**
     * Uploads one photo and records the result for the side its requestCode routes to. A
     * successful first response runs the same request once more with chaining off; only the second
     * success reloads the photos from the URLs written onto userLogin.
     */
    private class UploadCallback extends AsyncRequestTask {

        private boolean chained = true;
        private int requestCode;

        public void setChained(boolean chained) {
            this.chained = chained;
        }

        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
            // The preview is made visible as the request starts; resizeImage has already loaded
            // the image into it.
            if (requestCode == REQ_FACE) {
                faceImage.setVisibility(View.VISIBLE);
            } else if (requestCode == REQ_BACK_ID || requestCode == REQ_BACK_UPLOAD) {
                frontIdImage.setVisibility(View.VISIBLE);
            } else if (requestCode == REQ_FRONT_UPLOAD || requestCode == REQ_COUNTRIES) {
                backIdImage.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading(true);
            // The generic message is computed first, so both failure paths have one to show; a
            // response with another status replaces it with the server's message.
            String errorDescription = AppUtils.getErrorMessage(getActivity(), response);
            try {
                if (!AppUtils.isValidResponse(response, getActivity(), KycVerificationFragment.this)) {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
                UploadNew uploadNew = new GsonBuilder().create().fromJson(response.body, UploadNew.class);
                // 3500 is the only status handled as success.
                if (uploadNew.getStatusCode() == 3500) {
                    if (requestCode == REQ_FACE) {
                        cameraFaceIcon.setImageDrawable(AppUtils.getPlaceholderDrawable(getActivity()));
                        // The name becomes the upload string handed to the store on submit. getS
                        // is kept in faceUrl, and getO is written onto userLogin, where loadPhotos
                        // reads it.
                        faceUploadString = uploadNew.getResult().getName();
                        faceUrl = uploadNew.getResult().getUrl().getS();
                        try {
                            // If the login has no photo object, one is created; if its URL object
                            // is missing, the catch rebuilds the whole object.
                            if (userLogin.getResult().getPhotoImageUrl() == null) {
                                PhotoImageUrl photoImageUrl = new PhotoImageUrl();
                                photoImageUrl.setName(faceUploadString);
                                Url url = new Url();
                                url.setO(uploadNew.getResult().getUrl().getO());
                                photoImageUrl.setUrl(url);
                                userLogin.getResult().setPhotoImageUrl(photoImageUrl);
                            } else {
                                userLogin.getResult().getPhotoImageUrl().getUrl().setO(uploadNew.getResult().getUrl().getO());
                            }
                        } catch (Exception e) {
                            PhotoImageUrl photoImageUrl = new PhotoImageUrl();
                            photoImageUrl.setName(faceUploadString);
                            Url url = new Url();
                            url.setO(uploadNew.getResult().getUrl().getO());
                            photoImageUrl.setUrl(url);
                            userLogin.getResult().setPhotoImageUrl(photoImageUrl);
                        }
                    } else if (requestCode == REQ_FRONT_UPLOAD || requestCode == REQ_COUNTRIES) {
                        // Back-side result, written to the login's back-image slot using an
                        // IdFrontImageUrl object.
                        idBackUploadString = uploadNew.getResult().getName();
                        backUrl = uploadNew.getResult().getUrl().getS();
                        cameraBackIcon.setImageDrawable(AppUtils.getPlaceholderDrawable(getActivity()));
                        try {
                            if (userLogin.getResult().getIdBackImageUrl() == null) {
                                IdFrontImageUrl idFrontImageUrl = new IdFrontImageUrl();
                                idFrontImageUrl.setName(idBackUploadString);
                                Url url = new Url();
                                url.setO(uploadNew.getResult().getUrl().getO());
                                idFrontImageUrl.setUrl(url);
                                userLogin.getResult().setIdBackImageUrl(idFrontImageUrl);
                            } else {
                                userLogin.getResult().getIdBackImageUrl().getUrl().setO(uploadNew.getResult().getUrl().getO());
                            }
                        } catch (Exception e) {
                            IdFrontImageUrl idFrontImageUrl = new IdFrontImageUrl();
                            idFrontImageUrl.setName(idBackUploadString);
                            Url url = new Url();
                            url.setO(uploadNew.getResult().getUrl().getO());
                            idFrontImageUrl.setUrl(url);
                            userLogin.getResult().setIdBackImageUrl(idFrontImageUrl);
                        }
                    } else if (requestCode == REQ_BACK_ID || requestCode == REQ_BACK_UPLOAD) {
                        // Front-side result, kept for the store and written to the login's
                        // front-image slot.
                        idFrontUploadString = uploadNew.getResult().getName();
                        frontUrl = uploadNew.getResult().getUrl().getS();
                        cameraFrontIcon.setImageDrawable(AppUtils.getPlaceholderDrawable(getActivity()));
                        try {

                            if (userLogin.getResult().getIdFrontImageUrl() == null) {
                                IdFrontImageUrl idFrontImageUrl = new IdFrontImageUrl();
                                idFrontImageUrl.setName(idFrontUploadString);
                                Url url = new Url();
                                url.setO(uploadNew.getResult().getUrl().getO());
                                idFrontImageUrl.setUrl(url);
                                userLogin.getResult().setIdFrontImageUrl(idFrontImageUrl);
                            } else {
                                userLogin.getResult().getIdFrontImageUrl().getUrl().setO(uploadNew.getResult().getUrl().getO());
                            }
                        } catch (Exception e) {
                            IdFrontImageUrl idFrontImageUrl = new IdFrontImageUrl();
                            idFrontImageUrl.setName(idFrontUploadString);
                            Url url = new Url();
                            url.setO(uploadNew.getResult().getUrl().getO());
                            idFrontImageUrl.setUrl(url);
                            userLogin.getResult().setIdFrontImageUrl(idFrontImageUrl);

                        }
                    }
                    // chained starts true and only this branch sets it false, so every upload runs
                    // twice and the second response takes the else branch.
                    if (chained) {
                        setChained(false);
                        execute();
                    } else {
                        loadingView.hideLoading();
                        loadPhotos();
                    }
                } else {
                    errorDescription = uploadNew.getMessage();
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception sfs) {
                try {
                    AppHelper.showMessageDialog(getActivity(), errorDescription);
                } catch (Exception f3) {
                }
            }
        }
    }

    /**
     * detectFaces must run first, because it fills detectedFaces and faceCount, which maskFaces
     * reads. maskFaces recycles the input bitmap.
     */
    private Bitmap enhanceFace(Bitmap bitmap) {
        Bitmap bitmap1 = detectFaces(bitmap);
        bitmap1 = maskFaces(bitmap1);
        return bitmap1;
    }

    //Detects up to 10 faces and remembers them for masking
    private Bitmap detectFaces(Bitmap bmp) {
        FaceDetector mFaceDetector;
        FaceDetector.Face[] mFaces = null;

        int max_faces = 10;

        mFaceDetector = new FaceDetector(bmp.getWidth(), bmp.getHeight(), max_faces);
        mFaces = new FaceDetector.Face[max_faces];
        detectedFaces = mFaces;
        // findFaces needs an RGB_565 bitmap, so it searches a converted copy and the original is
        // returned untouched.
        faceCount = mFaceDetector.findFaces(bmp.copy(Bitmap.Config.RGB_565, false), detectedFaces);
        return bmp;
    }

    //Draws a mask over each detected face
    private Bitmap maskFaces(Bitmap bmp) {
        PointF eyesMP = new PointF();
        Paint paint = new Paint();

        Canvas canvas = new Canvas();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTempStorage = new byte[16 * 1024];
        options.inPurgeable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // The result is an RGB_565 copy held in maskedBitmap. The mask drawable is decoded in
        // RGB_565 too, using a 16 KB temporary buffer.
        maskedBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.RGB_565);
        Bitmap maskBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.slide_mask, options);

        canvas.setBitmap(maskedBitmap);
        canvas.drawBitmap(bmp, 0, 0, null);
        // The input is recycled once it has been copied, so callers must not use it afterwards.
        bmp.recycle();

        for (int i = 0; i < faceCount; i++) {
            FaceDetector.Face face = detectedFaces[i];
            face.getMidPoint(eyesMP);
            float eyesD = face.eyesDistance();
            //mask square centred between the eyes
            int xc = (int) eyesMP.x;
            int yc = (int) eyesMP.y;
            // Eyes 40 px apart with midpoint (200, 150) give r = 60, so the mask is stretched over
            // (140, 90) to (260, 210), a square three eye-distances wide.
            int r = (int) (1.5 * eyesD);
            Rect srcRect = new Rect(xc - r, yc - r, xc + r, yc + r);
            canvas.drawBitmap(maskBitmap, null, srcRect, paint);
        }
        // The mask drawable is released after drawing; only maskedBitmap is returned.
        maskBitmap.recycle();
        return maskedBitmap;
    }

    /**
     * One ID type of a country: its name from the JSON key and the two codes from its array, the
     * first sent with front scans and the second with back scans.
     */
    public class IdTypeOption {
        private String name;
        private String code;
        private String codeAlt;

        public String getName2() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


        public String getCode2() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getCodeAlt() {
            return codeAlt;
        }

        public void setCodeAlt(String codeAlt) {
            this.codeAlt = codeAlt;
        }
    }

    /**
     * The ID types the server supports for one country code; resolveCardType looks countries up by
     * that code.
     */
    public class CountryIdTypes {
        private String countryCode;
        private List<IdTypeOption> idTypes = null;

        public String getCountryCode() {
            return countryCode;
        }

        public void setIdTypes(List<IdTypeOption> idTypes) {
            this.idTypes = idTypes;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public List<IdTypeOption> getIdTypes() {
            return idTypes;
        }

    }

    /**
     * Address parts gathered from OCR for fillAddress. When consolidated is true, fillAddress uses
     * these parts as given; otherwise it reads only the postal code.
     */
    public class AddressResult {
        private String postalCode;

        public boolean isConsolidated() {
            return consolidated;
        }

        public void setConsolidated(boolean consolidated) {
            this.consolidated = consolidated;
        }

        private boolean consolidated = false;

        private String address;

        public String getPostalCode2() {
            return postalCode;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddress2() {
            return address;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getCityName() {
            return cityName;
        }

        public void setDistrictName(String districtName) {
            this.districtName = districtName;
        }

        public String getDistrictName() {
            return districtName;
        }

        public void setStateName(String stateName) {
            this.stateName = stateName;
        }

        public String getStateName() {
            return stateName;
        }

        public void setProvinceCode(String provinceCode) {
            this.provinceCode = provinceCode;
        }

        public String getProvinceCode() {
            return provinceCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCountryCode(String countryCode2) {
            countryCode = countryCode2;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public void setPostalCode(String postalCode) {
            this.postalCode = postalCode;
        }

        private String cityName;
        private String districtName;
        private String stateName;
        private String provinceCode;
        private String cityCode;
        private String countryCode;
    }

    /**
     * Handles the OCR reply for the side in imageSide. Status 12902 with at least one of the nine
     * checked fields filled fills the form and uploads the photo; any other reply asks for a
     * rescan of the same side. The ID number and gender are not part of that check, and an
     * exception asks for a front rescan.
     */
    private class OcrCallback extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            try {
                loadingView.hideLoading();
                if (imageSide.equalsIgnoreCase("en_front")) {
                    OCRResult result1 = new GsonBuilder().create().fromJson(response.body, OCRResult.class);
                    if (result1.getStatusCode() == 12902) {
                        OCRResult result = filterFrontOcr(result1);
                        if (AppUtils.isEmpty(result.getResult().getName()) &&
                                AppUtils.isEmpty(result.getResult().getAddress()) &&
                                AppUtils.isEmpty(result.getResult().getDateExpire()) &&
                                AppUtils.isEmpty(result.getResult().getDateIssue()) &&
                                AppUtils.isEmpty(result.getResult().getDob()) &&
                                AppUtils.isEmpty(result.getResult().getEmployerName()) &&
                                AppUtils.isEmpty(result.getResult().getNationality()) &&
                                AppUtils.isEmpty(result.getResult().getOccupation()) &&
                                AppUtils.isEmpty(result.getResult().getPostal())) {
                            showRetakeDialog("en_front");
                        } else {

                            fillFromOcr(result);
                            uploadFrontId();
                        }
                    } else {
                        showRetakeDialog("en_front");
                    }
                } else if (imageSide.equalsIgnoreCase("en_back")) {
                    OCRResult result1 = new GsonBuilder().create().fromJson(response.body, OCRResult.class);
                    if (result1.getStatusCode() == 12902) {
                        OCRResult result = filterBackOcr(result1);
                        if (AppUtils.isEmpty(result.getResult().getName()) &&
                                AppUtils.isEmpty(result.getResult().getAddress()) &&
                                AppUtils.isEmpty(result.getResult().getDateExpire()) &&
                                AppUtils.isEmpty(result.getResult().getDateIssue()) &&
                                AppUtils.isEmpty(result.getResult().getDob()) &&
                                AppUtils.isEmpty(result.getResult().getEmployerName()) &&
                                AppUtils.isEmpty(result.getResult().getNationality()) &&
                                AppUtils.isEmpty(result.getResult().getOccupation()) &&
                                AppUtils.isEmpty(result.getResult().getPostal())) {
                            showRetakeDialog("en_back");
                        } else {
                            fillFromOcr(result);
                            uploadBackId();
                        }
                    } else {
                        showRetakeDialog("en_back");
                    }
                }
            } catch (Exception ex) {
                showRetakeDialog("en_front");
            }
        }
    }

    /**
     * Copies the non-empty OCR fields into the form. One try surrounds everything, so the first
     * failure, such as an unparsable date or a null countryCode, skips all later fields.
     */
    public void fillFromOcr(OCRResult result) {
        try {
            if (!AppUtils.isEmpty(result.getResult().getName())) {
                fullNameField.setText(result.getResult().getName());
            }
            if (!AppUtils.isEmpty(result.getResult().getDateIssue())) {
                // OCR dates come as dd-MM-yyyy: "05-03-2030" is stored as "2030-03-05" and shown
                // as "05 Mar 2030".
                DateTime dt = AppUtils.parseDateTime(result.getResult().getDateIssue(), "dd-MM-yyyy");
                issueDateIso = dt.toString("yyyy-MM-dd");
                issueDateField.setText(dt.toString("dd MMM yyyy"));
            }
            if (!AppUtils.isEmpty(result.getResult().getDob())) {
                DateTime dt = AppUtils.parseDateTime(result.getResult().getDob(), "dd-MM-yyyy");
                dobIso = dt.toString("yyyy-MM-dd");
                dobField.setText(dt.toString("dd MMM yyyy"));
            }
            if (!AppUtils.isEmpty(result.getResult().getDateExpire())) {
                // One expiry date fills both the valid-until field and the work or passport expiry
                // field.
                DateTime dt = AppUtils.parseDateTime(result.getResult().getDateExpire(), "dd-MM-yyyy");
                validUntilIso = dt.toString("yyyy-MM-dd");
                validUntilField.setText(dt.toString("dd MMM yyyy"));
                passportExpiryIso = dt.toString("yyyy-MM-dd");
                workPassportValidUntilField.setText(dt.toString("dd MMM yyyy"));
            }
            if (!AppUtils.isEmpty(result.getResult().getAddress())) {
                AddressResult addressResult = new AddressResult();
                // For Singapore the parts are fixed to Singapore names and codes. The result is
                // consolidated only when a postal code is also present; otherwise fillAddress
                // rebuilds the address from its usual sources.
                if (countryCode.equalsIgnoreCase("sg")) {
                    addressResult.setAddress(result.getResult().getAddress());
                    addressResult.setStateName("Singapore");
                    addressResult.setCountryCode("SG");
                    addressResult.setCityName("Singapore");
                    addressResult.setProvinceCode("SG-SG");
                    addressResult.setDistrictName("Singapore");
                    addressResult.setCityCode("SG");
                } else {
                    addressResult.setAddress(result.getResult().getAddress());
                }
                if (!AppUtils.isEmpty(result.getResult().getPostal())) {
                    addressResult.setPostalCode(result.getResult().getPostal());
                    if (countryCode.equalsIgnoreCase("sg")) {
                        addressResult.setConsolidated(true);
                    }
                }
                fillAddress(addressResult);
            }
            if (!AppUtils.isEmpty(result.getResult().getNationality())) {
                // The first nationality in display order that is contained in the OCR text,
                // ignoring case, wins: "SINGAPOREAN CITIZEN" picks Singaporean.
                for (String nts : nationalities) {
                    if (result.getResult().getNationality().toLowerCase().contains(nts.toLowerCase())) {
                        nationalityField.setText(nts);
                        break;
                    }
                }
            }
            if (!AppUtils.isEmpty(result.getResult().getIdNo())) {
                idNumberField.setText(result.getResult().getIdNo());
            }
            // An employer name fills the company and shows the input; without one, the company
            // input is hidden even if it held text.
            if (!AppUtils.isEmpty(result.getResult().getEmployerName())) {
                companyField.setText(result.getResult().getEmployerName());
                companyInputLayout.setVisibility(View.VISIBLE);
            } else {
                companyInputLayout.setVisibility(View.GONE);
            }
            if (!AppUtils.isEmpty(result.getResult().getGender())) {
                // Any gender other than m, ignoring case, checks female.
                if (result.getResult().getGender().equalsIgnoreCase("m")) {
                    maleRadio.setChecked(true);
                } else {
                    femaleRadio.setChecked(true);
                }
            }
            // An occupation switches the income source to salary; the field is filled with the OCR
            // text only if the list holds it, ignoring case.
            if (!AppUtils.isEmpty(result.getResult().getOccupation())) {
                String searchWord = result.getResult().getOccupation();
                setIncomeSource(1);
                ArrayList<String> occupations = new ArrayList<>();
                for (String option : occupationResult.getList().getNone()) {
                    if (option.equalsIgnoreCase(searchWord)) {
                        occupationField.setText(searchWord);
                        break;
                    }
                }
            }
        } catch (Exception ex) {
        }
    }
}
