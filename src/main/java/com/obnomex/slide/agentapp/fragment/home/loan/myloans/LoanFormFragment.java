/*
 * Shows a loan's information form (category, sector, sub-sector, area, short description, borrower
 * story), a pager of media-library images and a grid of supporting documents, and lets the user
 * edit and save them unless the form is view-only or read-only. After the view exists, a
 * background task reads cached currency and country lists and takes the ids it needs from the loan
 * detail given through setLoanDetail. It then fires requests through performRequest, which maps
 * each request code to an AsyncRequestTask subclass. Each task's onResponse updates shared fields
 * and views and often starts the next request: the organizer's category list leads to the
 * information detail, and finished uploads, deletes and downloads lead to list reloads. initViews
 * reads viewMode and readOnly, and in create mode it dereferences loanDetail, so setMode,
 * setReadOnly and setLoanDetail belong before the view is created.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.ApiService;
import com.obnomex.slide.agentapp.fragment.QuickScrollStringAdapter;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.activity.home.loan.ImagePreviewFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.SupportFilesAdapter;
import com.obnomex.slide.agentapp.forms.ForceUpdateListener;
import com.obnomex.slide.agentapp.forms.SupportFilesListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ExpandableGridView;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.listener.CompletionListener;
import com.obnomex.slide.agentapp.model.MediaUploadSave.MediaUploadSave;
import com.obnomex.slide.agentapp.model.SupportFiles;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.forceupdate.ForceUpdate;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanDetailModel;
import com.obnomex.slide.agentapp.model.loan.myloan.loaninformation.detail.LoanInformationDetailModel;
import com.obnomex.slide.agentapp.model.loan.myloan.loaninformation.loancategorylist.LoanCategoryListModel;
import com.obnomex.slide.agentapp.model.loan.myloan.loaninformation.save.LoanInformationSaveModel;
import com.obnomex.slide.agentapp.model.mediadelete.MediaDelete;
import com.obnomex.slide.agentapp.model.medialisting.LoanMedium;
import com.obnomex.slide.agentapp.model.medialisting.MediaListing;
import com.obnomex.slide.agentapp.model.medialisting.MediaUrl;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit.mime.TypedFile;

/*
 * Form where you can view (mode = MODE_VIEW) or input (mode = MODE_CREATE) the loan information of a loan
 * */

public class LoanFormFragment extends SuperRootFragment {
    //region ========== Variables ==========
    public static int MODE_VIEW = 1;            // viewing a loan
    /**
     * Never assigned here, so it holds the int default 0. viewMode starts at this value, so a
     * fragment whose setMode is not called gets the editable create form.
     */
    public static int MODE_CREATE;              // editing a loan

    /**
     * Set in onCreateView and used by initViews for every findViewById, so initViews can only run
     * after onCreateView has stored it.
     */
    private View rootView;
    /**
     * Takes focus away from the category field, both in setupRootLayout and in the category
     * dropdown listeners, so that field never keeps text focus or a keyboard.
     */
    private LinearLayout dummyFocusView;
    /**
     * Shown in place of filesGrid when the supporting-document list fails to load; its retry
     * button reloads only that list.
     */
    private LinearLayout errorLayout;

    /**
     * One overlay shared by every task and by the download listener; whichever of them calls
     * hideLoading first hides it for all. Its text view also shows upload and download progress.
     */
    private LoadingCompound loadingView;
    private TextView saveText;
    private TextView nameText;

    /**
     * Dropdown of category aliases. Picking one sets loanCategoryId and fills sectorInput; the
     * alias text itself is never sent on save.
     */
    private ClearableAutoCompleteTextViewAsDropDown loanCategoryInput;
    /**
     * Always disabled in initViews. It is filled only from the chosen or loaded category's sector
     * value and is still checked as non-empty before saving.
     */
    private ClearableEditText sectorInput;
    private ClearableEditText subSectorInput;
    private ClearableEditText areaInput;
    private ClearableEditText shortDescriptionInput;
    private ClearableEditText borrowerStoryInput;
    private ImageView countryImage;
    private ScrollView scrollView;

    private RelativeLayout imagePagerLayout;
    private NonSwipeableViewPager imagePager;
    private RelativeLayout addImageLayout;
    private SmartTabLayout smartTabLayout;
    private FragmentPagerItemAdapter imagePagerAdapter;
    /**
     * One dot per media-library image, rebuilt on each successful LoanMediaListTask; currentDot is
     * the index of the enabled dot and selectDot moves it.
     */
    private ImageView[] dotIndicators;
    private int currentDot;
    private LinearLayout indicatorLayout;

    /**
     * Grid of supporting documents: an optional add button, one item per file, then four dummy
     * items. Taps go to itemClickListener.
     */
    private ExpandableGridView filesGrid;
    private SupportFilesAdapter filesAdapter;
    /**
     * Path picked in onActivityResult. It is read by the REQUEST_UPLOAD_FILE branch and again
     * after a successful upload to copy the file into the cache directory, so it must not change
     * between those two steps.
     */
    private String selectedFilePath;
    private String fileType = "default";

    /**
     * Created in onViewCreated with a pool size of 4 and released in onStop.
     */
    private ThinDownloadManager downloadManager;

    /**
     * Taken from the loan detail and sent as reference_id by the detail, save and both media-list
     * requests. While it is null, the category-list response does not go on to load the
     * information detail.
     */
    private String loanId;
    /**
     * Seeded from the loan detail, overwritten by a detail response that carries an id, and sent
     * on save.
     */
    private String loanInformationId;
    /**
     * Sent on save as loan_category_id. It is seeded in onPostExecute and later overwritten by the
     * detail response or by a dropdown pick.
     */
    private String loanCategoryId;
    /**
     * Written from the tapped grid item just before the delete confirmation and read by the
     * REQUEST_DELETE_MEDIA branch.
     */
    private String loanMediaId;
    /**
     * Taken from the loan detail's organizer and sent with the category-list request.
     */
    private String loanOrganizerId;

    private MyLoansTabFragment listener;
    private LoanDetailModel loanDetail;
    /**
     * Parsed by LoanCategoryListTask. It is read by setupLoanCategoryDropdown and by the detail
     * task's category lookup, so the detail task depends on the category list having loaded first.
     */
    private LoanCategoryListModel loanCategoryList;
    /**
     * These three lists are index-aligned: the entry at index i in each comes from the i-th
     * category of loanCategoryList.
     */
    private ArrayList<String> categoryAliases;
    private ArrayList<String> categorySectors;
    private ArrayList<String> categoryIds;

    /**
     * Request codes are only compared inside performRequest and are never passed to
     * startActivityForResult. Their values run from 101 to 107, with REQUEST_SAVE at 103, and each
     * is distinct, so the declaration order does not matter. The file picker uses the literal 0
     * instead.
     */
    private int REQUEST_CODE_BASE = 100;
    private int REQUEST_LOAN_INFO = REQUEST_CODE_BASE+1;
    private int REQUEST_REFRESH = REQUEST_CODE_BASE+2;
    private int REQUEST_UPLOAD_FILE = REQUEST_CODE_BASE+4;
    private int REQUEST_DELETE_MEDIA = REQUEST_CODE_BASE+5;
    private int REQUEST_SAVE = REQUEST_CODE_BASE+3;
    private int REQUEST_LOAD_MEDIA = REQUEST_CODE_BASE+6;
    private int REQUEST_UPDATE_ORGANIZER = REQUEST_CODE_BASE+7;


    /**
     * Rebuilt on every successful supporting-document load in this order: add button (only if
     * editable), one item per file, then four dummy items.
     */
    ArrayList<SupportFiles> supportFiles = new ArrayList<SupportFiles>();

    /**
     * Set when the add-image area is tapped, even if the dialog is then dismissed. onResume clears
     * it and reloads the media-library images once.
     */
    private boolean pendingImageSelect = false;

    /**
     * Allows one automatic resend of the save request on status 16249. It is never reset, so later
     * 16249 answers in the same fragment are ignored.
     */
    private boolean hasRetried = false;
    /**
     * Compared with MODE_VIEW in initViews; any other value gives the editable layout.
     */
    private int viewMode = MODE_CREATE;
    /**
     * Overrides either mode in initViews and also blocks adding images, picking files and deleting
     * files.
     */
    private boolean readOnly = false;
    private final int layoutRes = R.layout.fragment_loan_informationfragment_layout;

    //endregion

    //region ========== getter/setter ==========
    public void setMode(int viewMode){
        this.viewMode = viewMode;
    }
    /**
     * Read by initViews, the add-image click, the file grid and the delete callback, so it should
     * be set before the view is created.
     */
    public void setReadOnly(boolean readOnly){
        this.readOnly = readOnly;
    }
    /**
     * Required before the view is created in create mode. With a null detail in view mode,
     * onPostExecute skips all loading.
     */
    public void setLoanDetail(LoanDetailModel loanDetail){
        this.loanDetail = loanDetail;
    }
    /**
     * Stored for the owning tab fragment.
     */
    public void setListener(MyLoansTabFragment listener){
        this.listener = listener;
    }
    //endregion

    //region ========== Overriden methods ==========
    public void initViews(){
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, loanBackListener, this, false);
        dummyFocusView = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);

        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        AppUtils.setupRootLayout(getActivity(), layout, dummyFocusView);

        addImageLayout = (RelativeLayout)rootView.findViewById(R.id.RLAddImage);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        saveText = (TextView) rootView.findViewById(R.id.tvSave);
        nameText = (TextView) rootView.findViewById(R.id.tvName);
        loanCategoryInput = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.actLoanCategory);
        sectorInput = (ClearableEditText)rootView.findViewById(R.id.etSector);
        subSectorInput = (ClearableEditText)rootView.findViewById(R.id.etSubSector);
        areaInput = (ClearableEditText)rootView.findViewById(R.id.etArea);
        shortDescriptionInput = (ClearableEditText)rootView.findViewById(R.id.etShortDescription);
        borrowerStoryInput = (ClearableEditText)rootView.findViewById(R.id.etBorrowerStory);
        countryImage = (ImageView)rootView.findViewById(R.id.ivCountry);

        filesGrid = (ExpandableGridView)rootView.findViewById(R.id.gvFiles);

        // Each of these five listeners ignores hasFocus, so the text passes through
        // AppUtils.formatText both when the field gains focus and when it loses it. Any exception
        // leaves the text as it was.
        sectorInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    sectorInput.setText(AppUtils.formatText(sectorInput.getText().toString()));
                } catch(Exception e){}
            }
        });
        subSectorInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    subSectorInput.setText(AppUtils.formatText(subSectorInput.getText().toString()));
                } catch(Exception e){}
            }
        });
        areaInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    areaInput.setText(AppUtils.formatText(areaInput.getText().toString()));
                } catch(Exception e){}
            }
        });
        shortDescriptionInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    shortDescriptionInput.setText(AppUtils.formatText(shortDescriptionInput.getText().toString()));
                } catch(Exception e){}
            }
        });
        borrowerStoryInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    borrowerStoryInput.setText(AppUtils.formatText(borrowerStoryInput.getText().toString()));
                } catch(Exception e){}
            }
        });


        // Reloads only the supporting-document list (REQUEST_LOAD_MEDIA), the one whose failure
        // shows errorLayout.
        AppCompatButton retryButton = (AppCompatButton) rootView.findViewById(R.id.btnRetry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performRequest(REQUEST_LOAD_MEDIA);
            }
        });
        errorLayout = (LinearLayout) rootView.findViewById(R.id.llError);

        imagePagerLayout = (RelativeLayout)rootView.findViewById(R.id.RLImagePager);
        // The tab strip layout is inflated into the tab container at runtime. findViewById only
        // sees attached views, so the smarttab lookup below comes after addView.
        ViewGroup container = (ViewGroup) rootView.findViewById(R.id.tab);
        imagePager = (NonSwipeableViewPager)rootView.findViewById(R.id.viewpager);
        imagePager.setEnableSwipe(true);
        SmartTabLayout tab = (SmartTabLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.demo_distribute_evenly, container, false);
        container.addView(tab);
        smartTabLayout = (SmartTabLayout)rootView.findViewById(R.id.smarttab);
        indicatorLayout = (LinearLayout)rootView.findViewById(R.id.LLIndicator);
        scrollView = rootView.findViewById(R.id.sv);

        // Sector is derived from the chosen category, so it stays disabled and without a clear
        // button in every mode.
        sectorInput.hideClearButton();
        sectorInput.setImgClearButton(null);
        sectorInput.setEnabled(false);

        // View mode hides save and disables every editable field and its clear button; the
        // category field also loses its spinner icon.
        if(viewMode == MODE_VIEW){
            saveText.setVisibility(View.GONE);
            // disable form for viewing
            loanCategoryInput.setEnabled(false);
            loanCategoryInput.setImgSpinner(R.drawable.md_transparent);
            subSectorInput.setEnabled(false);
            subSectorInput.hideClearButton();
            subSectorInput.setImgClearButton(null);
            areaInput.setEnabled(false);
            areaInput.hideClearButton();
            areaInput.setImgClearButton(null);
            shortDescriptionInput.setEnabled(false);
            shortDescriptionInput.hideClearButton();
            shortDescriptionInput.setImgClearButton(null);
            borrowerStoryInput.setEnabled(false);
            borrowerStoryInput.hideClearButton();
            borrowerStoryInput.setImgClearButton(null);
        } else {
            // In create mode a loan whose applied-by-borrower flag equals "1", ignoring case,
            // keeps its category locked. This line is outside any try, so it requires a loanDetail
            // with a result and a loan.
            if(loanDetail.getResult().getLoan().getIsAppliedByBorrower().equalsIgnoreCase("1")){
                loanCategoryInput.setEnabled(false);
                loanCategoryInput.setImgSpinner(R.drawable.md_transparent);
            }
        }
        // read-only: disable every field of the loan information
        if(readOnly){
            // Read-only applies on top of either mode, disabling every field, hiding clear buttons
            // behind a transparent drawable and greying the text.
            saveText.setVisibility(View.GONE);
            loanCategoryInput.setEnabled(false);
            loanCategoryInput.setImgSpinner(R.drawable.md_transparent);
            loanCategoryInput.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            sectorInput.setEnabled(false);
            sectorInput.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.md_transparent, null));
            sectorInput.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            subSectorInput.setEnabled(false);
            subSectorInput.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.md_transparent, null));
            subSectorInput.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            areaInput.setEnabled(false);
            areaInput.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.md_transparent, null));
            areaInput.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            shortDescriptionInput.setEnabled(false);
            shortDescriptionInput.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.md_transparent, null));
            shortDescriptionInput.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            borrowerStoryInput.setEnabled(false);
            borrowerStoryInput.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.md_transparent, null));
            borrowerStoryInput.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));

        } else {
            // This branch decides the final visibility of the save button: visible whenever
            // readOnly is false, whatever viewMode set above.
            saveText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutRes, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // reload the images when the user is back from image select
        if(pendingImageSelect) {
            pendingImageSelect = false;
            performRequest(REQUEST_REFRESH);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

        // Must exist before any grid item download tap and before onStop, which releases it.
        downloadManager = new ThinDownloadManager(4);

        // Reads the cached currency and country lists off the main thread, then on the main thread
        // takes ids from loanDetail, fires the initial requests and loads the country flag.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            CountryCurrency currencies;
            CountryList countries;
            String countryCode;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            @Override
            protected Void doInBackground(Void... params) {
                currencies = SessionManager.getInstance(getActivity()).getCountryCurrency();
                countries = SessionManager.getInstance(getActivity()).getCountryList();
                return null;
            }

            @Override
            protected void onPostExecute(Void voidResult) {
                super.onPostExecute(voidResult);
                try {
                    loadingView.hideLoading();
                    // With no loan detail nothing is requested; the user only sees the loading
                    // overlay disappear.
                    if(loanDetail != null) {
                        try {
                            nameText.setText(loanDetail.getResult().getLoan().getLoanAlias());
                        } catch(Exception e) {}

                        // Each id sits in its own try so that one missing part of the detail does
                        // not stop the others. If the loan id cannot be read, both media requests
                        // are skipped.
                        try {
                            loanId = loanDetail.getResult().getLoan().getId();
                            performRequest(REQUEST_REFRESH);
                            // load media list
                            performRequest(REQUEST_LOAD_MEDIA);
                        } catch(Exception ex){}

                        try {
                            // This request starts the chain: its response builds the category
                            // dropdown and then, when loanId is set, loads the saved form values.
                            loanOrganizerId = loanDetail.getResult().getLoanOrganizer().getId();
                            performRequest(REQUEST_UPDATE_ORGANIZER);
                        } catch(Exception ex){}

                        // Only a starting value; the detail response or a dropdown pick replaces
                        // it before it matters for saving.
                        try {
                            loanCategoryId = loanDetail.getResult().getLoanOrganizer().getId();
                        } catch (Exception ex){}

                        try {
                            loanInformationId = loanDetail.getResult().getLoanInformation().getId();
                        } catch (Exception ex){}

                        // Matches the loan's currency code against each cached currency, ignoring
                        // case. If two entries match, the later one's country code wins. If
                        // currencies is null, the loop throws into the outer catch and no flag is
                        // loaded, but the requests above have already started.
                        for(com.obnomex.slide.agentapp.model.countrycurrency.Result result : currencies.getResult()){
                            try {
                                if(result.getCode().equalsIgnoreCase(loanDetail.getResult().getLoan().getCountryCurrencyCode())) {
                                    countryCode = result.getCountryCode();
                                }
                            } catch (Exception ex) {}
                        }

                        // Loads the flag of the country whose code equals the country code found
                        // above. If no currency matched, countryCode is null, equalsIgnoreCase
                        // returns false and no flag is shown.
                        for(com.obnomex.slide.agentapp.model.countrylist.Result result : countries.getResult()){
                            try {
                                if(result.getCode().equalsIgnoreCase(countryCode)) {
                                    ImageLoader.loadImage(getActivity(), result.getFlagImageUrl().getUrl().getS(), countryImage);
                                }
                            } catch (Exception ex) {}
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        // Runs the task through the shared AppUtils helper rather than calling execute directly.
        AppUtils.executeTask(task);

        //region ========= Events
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.throrinstudio.android.common.libs.validator.Validate loanCategoryVal = new com.throrinstudio.android.common.libs.validator.Validate(loanCategoryInput);
                loanCategoryVal.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Validate sectorVal = new com.throrinstudio.android.common.libs.validator.Validate(sectorInput);
                sectorVal.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Validate subSectorVal = new com.throrinstudio.android.common.libs.validator.Validate(subSectorInput);
                subSectorVal.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Validate areaVal = new com.throrinstudio.android.common.libs.validator.Validate(areaInput);
                areaVal.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Validate shortDescriptionVal = new com.throrinstudio.android.common.libs.validator.Validate(shortDescriptionInput);
                shortDescriptionVal.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Validate borrowerStoryVal = new com.throrinstudio.android.common.libs.validator.Validate(borrowerStoryInput);
                borrowerStoryVal.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Form validator = new com.throrinstudio.android.common.libs.validator.Form();
                validator.addValidates(loanCategoryVal);
                validator.addValidates(sectorVal);
                validator.addValidates(subSectorVal);
                validator.addValidates(areaVal);
                validator.addValidates(shortDescriptionVal);
                validator.addValidates(borrowerStoryVal);

                // A valid form starts the save. Otherwise focus goes to the first invalid field in
                // form order; for example, with sub-sector and area both empty, focus goes to
                // sub-sector only.
                if(validator.validate()){
                    performRequest(REQUEST_SAVE);
                } else {
                    if(!loanCategoryVal.isValid()){
                        loanCategoryInput.requestFocus();
                    } else if(!sectorVal.isValid()){
                        sectorInput.requestFocus();
                    } else if(!subSectorVal.isValid()){
                        subSectorInput.requestFocus();
                    } else if(!areaVal.isValid()){
                        areaInput.requestFocus();
                    } else if(!shortDescriptionVal.isValid()){
                        shortDescriptionInput.requestFocus();
                    } else if(!borrowerStoryVal.isValid()){
                        borrowerStoryInput.requestFocus();
                    }
                }
            }
        });
        // Read-only forms ignore the tap. The flag is set before the dialog so the onResume after
        // the picker reloads the pager.
        addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(readOnly) return;
                pendingImageSelect = true;
                AppUtils.showImageSourceDialog(getBaseActivity(), new AppUtils.ImageSourceListener() {
                    @Override
                    public void onCameraSelected() {
                        // The callback is registered on the activity before the camera opens, so
                        // it is in place when the activity receives the picked image. The image
                        // then goes to uploadImage.
                        getLoanActivity().setImagePickerCallback(new DefaultCallback() {
                            @Override
                            public void onImagePicked(File file, EasyImage.ImageSource source, int type) {
                                try {
                                    String imagePath = file.getAbsolutePath();
                                    uploadImage(imagePath);
                                } catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        });
                        pickFromCamera();
                    }

                    @Override
                    public void onGallerySelected() {
                        // Same flow as the camera branch: the callback must be set before the
                        // gallery opens.
                        getLoanActivity().setImagePickerCallback(new DefaultCallback() {
                            @Override
                            public void onImagePicked(File file, EasyImage.ImageSource source, int type) {
                                try {
                                    String imagePath = file.getAbsolutePath();
                                    uploadImage(imagePath);
                                } catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        });
                        pickFromGallery();
                    }
                });
            }
        });
        //endregion
    }

    /**
     * Asks for camera and storage permissions even for the gallery. The picker opens when all are
     * granted, or directly when the listener's onRefresh is called; the value 0 passed to
     * EasyImage is the same in both places.
     */
    public void pickFromGallery() {
        requestPermissions2(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), new CompletionListener() {
            @Override
            public void onComplete(String firstPermissionResult, boolean allPermissionClear) {
                if(allPermissionClear){
                    // open the picker once all permissions are granted
                    EasyImage.openGallery(getActivity(), 0);
                }
            }

            @Override
            public void onRefresh() {
                EasyImage.openGallery(getActivity(), 0);
            }
        });
    }

    /**
     * Mirrors pickFromGallery, opening the camera only when all three permissions are granted or
     * when onRefresh is called.
     */
    public void pickFromCamera() {
        requestPermissions2(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), new CompletionListener() {
            @Override
            public void onComplete(String firstPermissionResult, boolean allPermissionClear) {
                if(allPermissionClear) {
                    // open the picker once all permissions are granted
                    EasyImage.openCamera(getActivity(), 0);
                }
            }

            @Override
            public void onRefresh() {
                EasyImage.openCamera(getActivity(), 0);
            }
        });
    }


    @Override
    public void onStop() {
        super.onStop();
        downloadManager.release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For file upload
        if(requestCode == 0 && resultCode == Activity.RESULT_OK) {
            try {
                // A null intent makes getData throw, and the catch shows an error dialog instead
                // of uploading.
                Uri uri = data.getData();
                // A URI that cannot be turned into a file path gives a message naming the URI's
                // path, and no upload starts.
                String path = AppUtils.getPathFromUri(getActivity(), uri);
                if (path != null) {
                    fileType = AppUtils.getFileType(path);
                    selectedFilePath = path;
                    performRequest(REQUEST_UPLOAD_FILE);
                } else {
                    AppUtils.showMessage(getActivity(), getString(R.string.unable_to_open_file) + " " + uri.getPath());
                }

            } catch (Exception ex) { try { AppUtils.showErrorDialog(getActivity(), AppUtils.getErrorMessage(ex)); } catch (Exception ex1) {} }
        }
        performRequest(REQUEST_REFRESH);
    }


    //endregion

    //region ========== FUNCTIONS LIST
    private void performRequest(int requestCode){

        if(requestCode == REQUEST_UPDATE_ORGANIZER){
            // Loan category list of the loan organizer
            LoanCategoryListTask task = new LoanCategoryListTask();
            task.setContext(getActivity());
            task.setUrl(getApiManager().getLoanCategoryListUrl(), getBaseActivity());
            task.addPostParam("loan_organizer_id", loanOrganizerId);
            task.addPostParam("loan_id", loanId);
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            task.setMethod("post");
            task.execute();
        } else if(requestCode == REQUEST_LOAN_INFO){
            // Loan information detail (aka form data)
            LoanInformationDetailTask task = new LoanInformationDetailTask();
            task.setContext(getActivity());
            task.setUrl(getApiManager().getLoanInformationDetailUrl(), getLoanActivity());
            task.setMethod("get");
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            task.addQueryParam("reference_id", loanId);
            task.addQueryParam("loan_information_type", "loan");
            task.execute();
        } else if(requestCode == REQUEST_SAVE){
            // Posts the ids plus the text of sub-sector, area, borrower story and short
            // description. The category and sector text are not sent; the category travels only as
            // loanCategoryId.
            LoanInformationSaveTask task = new LoanInformationSaveTask();
            task.setContext(getActivity());
            task.setUrl(getApiManager().getLoanInformationSaveUrl(), getLoanActivity());
            task.setMethod("post");
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));

            task.addPostParam("loan_id", loanId);
            task.addPostParam("loan_information_id", loanInformationId);
            task.addPostParam("loan_category_id", loanCategoryId);
            task.addPostParam("loan_information_type", "loan");
            task.addPostParam("reference_id", loanId);
            task.addPostParam("loan_sub_sector", subSectorInput.getText().toString());
            task.addPostParam("area", areaInput.getText().toString());
            task.addPostParam("borrower_story", borrowerStoryInput.getText().toString());
            task.addPostParam("short_description", shortDescriptionInput.getText().toString());

            task.execute();
        } else if(requestCode == REQUEST_REFRESH){
            // Lists the loan's "media_library" items; the response rebuilds the image pager and
            // its dots.
            LoanMediaListTask task = new LoanMediaListTask();
            task.setUrl(ApiService.getInstance(getActivity()).getMediaListingUrl(), getLoanActivity());
            task.setContext(getActivity());
            task.setMethod("post");
            task.addPostParam("media_type", "media_library");
            task.addPostParam("reference_id", loanId);
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            task.execute();
        } else if(requestCode == REQUEST_DELETE_MEDIA){
            // Deletes the item whose id the grid's delete callback stored in loanMediaId.
            MediaDeleteTask task = new MediaDeleteTask();
            task.setUrl(ApiService.getInstance(getActivity()).getMediaDeleteUrl(), getLoanActivity());
            task.setContext(getActivity());
            task.setMethod("post");
            task.addPostParam("media_type", "media_library");
            task.addPostParam("loan_media_id", loanMediaId);
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            task.execute();
        } else if(requestCode == REQUEST_UPLOAD_FILE){
            // Recompresses image files on a background thread, then starts the multipart upload
            // from onPostExecute on the main thread.
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loadingView.getTvLoading().setVisibility(View.GONE);
                    loadingView.showLoading();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    try {

                        // Matches extensions by substring anywhere in the path. For example,
                        // "/a/b.jpg.pdf" also counts as JPEG. A failed compression is ignored and
                        // the upload still runs.
                        if (selectedFilePath.contains(".jpg") || selectedFilePath.contains(".jpeg")) {
                            ImageLoader.compressImage(selectedFilePath, 720, 720, 1000000, 100, Bitmap.CompressFormat.JPEG);
                        } else if (selectedFilePath.contains(".png")) {
                            ImageLoader.compressImage(selectedFilePath, 720, 720, 1000000, 100, Bitmap.CompressFormat.PNG);
                        }
                    } catch(Exception ex){}

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    loadingView.hideLoading();
                    SupportFileUploadTask task = new SupportFileUploadTask();
                    task.setUrl(ApiService.getInstance(getActivity()).getMediaUploadUrl(), getLoanActivity());
                    task.setContext(getActivity());
                    task.setMethod("post");
                    task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
                    task.setMultipart(true);
                    task.setMultipart(true);
                    // Progress is written into the overlay text only while the overlay is showing.
                    task.setProgressListener(true, new AsyncRequestTask.ProgressListener() {
                        @Override
                        public void onProgress(long current, long max) {
                            try {
                                if (loadingView.isShowing()) {
                                    AppUtils.showUploadProgress(getActivity(), loadingView.getTvLoading(), current, max);
                                }
                            } catch (Exception ex) {}
                        }
                    });
                    if(selectedFilePath.contains(".jpg") || selectedFilePath.contains(".jpeg") || selectedFilePath.contains(".png")){
                        task.setFile(new TypedFile("image/*", new File(selectedFilePath)));
                    } else {
                        task.setFile(new TypedFile("multipart/form-data", new File(selectedFilePath)));
                    }
                    task.addPostParam("reference_id", loanId);
                    task.addPostParam("media_type", "supporting_document");
                    // The media name is the text after the last "/": "/sdcard/docs/b.pdf" gives
                    // "b.pdf". A path without "/" makes lastIndexOf return -1, so the whole path
                    // is used; "test" remains only if substring throws.
                    String selectedFileName = "test";
                    try {
                        selectedFileName = selectedFilePath.substring(selectedFilePath.lastIndexOf("/") + 1);
                    } catch (Exception ex) {}
                    task.addPostParam("media_name", selectedFileName);

                    task.execute();
                }
            };
            AppUtils.executeTask(task);
        } else if(requestCode == REQUEST_LOAD_MEDIA){
            SupportFileListTask task = new SupportFileListTask();
            task.setUrl(ApiService.getInstance(getActivity()).getMediaListingUrl(), getLoanActivity());
            task.setContext(getActivity());
            task.setMethod("post");
            task.addPostParam("media_type", "supporting_document");
            task.addPostParam("reference_id", loanId);
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));

            task.execute();
        }
    }

    /**
     * Enables the dot at idx and disables the old one. With 3 dots, currentDot 0 and idx 2, dot 2
     * turns on, dot 0 turns off and currentDot becomes 2. idx 3, idx -1 or idx equal to currentDot
     * change nothing, and a null dot array is caught.
     */
    private void selectDot(int idx) {
        try {
            if(idx < 0 || idx > dotIndicators.length - 1 || currentDot == idx) return;
            dotIndicators[idx].setEnabled(true);
            dotIndicators[currentDot].setEnabled(false);
            currentDot = idx;
        } catch(Exception ex){}
    }

    /**
     * Checks whether any file in the external cache directory has a name, as derived by
     * URLUtil.guessFileName from its path, equal to fileName ignoring case. A missing cache
     * directory or file list is caught and gives false.
     */
    public boolean isFileDownloaded(String fileName){
        boolean isDownloaded = false;
        try{
            File[] files = getActivity().getExternalCacheDir().listFiles();
            for (int i = 0; i < files.length; i++) {
                try {

                    String name = URLUtil.guessFileName(files[i].getAbsolutePath(), null, null);
                    if(name.equalsIgnoreCase(fileName))
                        return true;
                } catch(Exception e){}
            }
        } catch(Exception e){

        }
        return isDownloaded;
    }

    /**
     * Request code 0 here is what onActivityResult tests for. Without an app that can handle
     * ACTION_GET_CONTENT, a toast is shown instead.
     */
    private void openFilePicker(){
        Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileIntent.setType("*/*");
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            Intent intentFile = Intent.createChooser(fileIntent, getString(R.string.select_a_file_to_upload));
            startActivityForResult(intentFile, 0);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), getString(R.string.please_install_a_file_manager), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the three index-aligned lists from loanCategoryList. String.valueOf turns a null alias
     * or id into "null". An exception partway, for example a category with no loan sector, is
     * caught after some entries are added, and the adapter is then never set.
     */
    private void setupLoanCategoryDropdown(){
        try {
            categoryAliases = new ArrayList<>();
            categoryIds = new ArrayList<>();
            categorySectors = new ArrayList<>();
            for(int i=0; i < loanCategoryList.getResult().size(); i++){
                categoryAliases.add(String.valueOf(loanCategoryList.getResult().get(i).getAlias()));
                categoryIds.add(String.valueOf(loanCategoryList.getResult().get(i).getId()));
                categorySectors.add(String.valueOf(loanCategoryList.getResult().get(i).getLoanSector().getValue()));
            }

            QuickScrollStringAdapter categoryAdapter = new QuickScrollStringAdapter(getActivity(), categoryAliases);

            loanCategoryInput.setAdapter(categoryAdapter);
            // Returns true for every event, so the field never takes normal text input. Only
            // ACTION_UP moves focus away, hides the keyboard and opens the list.
            loanCategoryInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        dummyFocusView.requestFocus();
                        AppUtils.hideKeyboard(getActivity());
                        loanCategoryInput.showDropDown();
                        loanCategoryInput.handleTouch(view, event);
                    }
                    return true;
                }
            });
            // Covers focus arriving without a touch, for example by keyboard navigation or by the
            // save validation's requestFocus: focus is moved off again and the list opens.
            loanCategoryInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        dummyFocusView.requestFocus();
                        AppUtils.hideKeyboard(getActivity());
                        loanCategoryInput.showDropDown();
                    }
                }
            });

            // position is used directly as an index into all three lists, so it lines up only
            // while the adapter shows categoryAliases in their original order.
            loanCategoryInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // save loan category id for saving purposes
                    loanCategoryId = categoryIds.get(position);
                    loanCategoryInput.setText(categoryAliases.get(position));
                    sectorInput.setText(categorySectors.get(position));
                }
            });

        } catch (Exception ex){ ex.printStackTrace(); }
    }

    /**
     * Uploads a picked camera or gallery image as "media_library". It uses the one-argument
     * getHeaders overload and takes reference_id from the loan information's referenceId rather
     * than loanId.
     */
    private void uploadImage(final String path) {
        final LoanMedium medium = new LoanMedium();
        medium.setLoading(true);
        medium.setUriPath(path);
        MediaUploadTask task = new MediaUploadTask();
        task.setUrl(ApiService.getInstance(getActivity()).getMediaUploadUrl(), getBaseActivity());
        task.setContext(getActivity());
        task.setMethod("post");
        task.setHeaders(AppUtils.getHeaders(getActivity()));
        task.setMultipart(true);
        task.setMultipart(true);
        task.setMedium(medium);
        if(path.contains(".jpg") || path.contains(".jpeg") || path.contains(".png")){
            task.setFile(new TypedFile("image/*", new File(path)));
        } else {
            task.setFile(new TypedFile("multipart/form-data", new File(path)));
        }
        task.addPostParam("reference_id", loanDetail.getResult().getLoanInformation().getReferenceId());
        task.addPostParam("media_type", "media_library");
        String selectedFileName = "test";
        try {
            selectedFileName = path.substring(path.lastIndexOf("/")+1);
        } catch (Exception ex) {}

        task.addPostParam("media_name", selectedFileName);
        task.execute();
    }
    //endregion

    //region ========== TASKS ==========
    private class LoanCategoryListTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.getTvLoading().setVisibility(View.GONE);
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            String errorMsg = null;
            try {
                // The error message is read before validation, so the same text can be thrown on a
                // wrong status and then shown in the catch.
                errorMsg = AppUtils.getErrorMessage(getActivity(), response);

                if (!AppUtils.isValidResponse(response, getActivity(), LoanFormFragment.this)) {
                    return;
                }
                Gson gson = new GsonBuilder().create();
                // The dropdown is built only for status 16152 with a non-null result; any other
                // status is thrown and shown as a message dialog.
                loanCategoryList = gson.fromJson(response.body, LoanCategoryListModel.class);

                // Loan category list retrieved
                if (loanCategoryList.getStatusCode() == 16152) {
                    if(loanCategoryList.getResult() != null)
                        setupLoanCategoryDropdown();
                } else {
                    throw new Exception(errorMsg);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                AppHelper.showMessageDialog(getActivity(), errorMsg);
            }
            loadingView.hideLoading();
            // The detail request runs after both success and failure of the category list. It does
            // not run if isValidResponse rejected the response, because the early return skips this
            // line and the hide() above. It is also skipped while loanId is null.
            if(loanId != null){
                performRequest(REQUEST_LOAN_INFO);
            }
        }
    }

    // Get all form data according to loanInformationId
    private class LoanInformationDetailTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.getTvLoading().setVisibility(View.GONE);
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            try {
                // response received
                if (response != null) {
                    String errorMsg = AppUtils.getErrorMessage(getActivity(), response);

                    if (!AppUtils.isValidResponse(response, getActivity(), LoanFormFragment.this)) {
                        return;
                    }
                    Gson gson = new GsonBuilder().create();
                    LoanInformationDetailModel loanInformation = gson.fromJson(response.body, LoanInformationDetailModel.class);

                    // Only status 16247 fills fields. Any other status still reaches showContent,
                    // leaving the form as it was.
                    if (loanInformation.getStatusCode() == 16247) {

                        // Each value passes through String.valueOf and AppHelper.isEmpty. A field
                        // that test rejects keeps whatever the input already holds.
                        if(!AppHelper.isEmpty(String.valueOf(loanInformation.getResult().getId())))
                            loanInformationId = String.valueOf(loanInformation.getResult().getId());

                        if(!AppHelper.isEmpty(String.valueOf(loanInformation.getResult().getLoanCategoryId()))) {
                            loanCategoryId = String.valueOf(loanInformation.getResult().getLoanCategoryId());
                            // This needs loanCategoryList from the organizer request. If that
                            // request failed, the loop throws and the remaining fields stay
                            // unfilled through logException.
                            for(int i=0; i < loanCategoryList.getResult().size(); i++){
                                if(loanCategoryList.getResult().get(i).getId().equalsIgnoreCase(loanCategoryId)){
                                    sectorInput.setText(String.valueOf(loanCategoryList.getResult().get(i).getLoanSector().getValue()));
                                    categoryIds.add(String.valueOf(loanCategoryList.getResult().get(i).getLoanSectorId()));
                                    loanCategoryInput.setText(String.valueOf(loanCategoryList.getResult().get(i).getAlias()));
                                    break;
                                }
                            }
                        }

                        if(!AppHelper.isEmpty(String.valueOf(loanInformation.getResult().getLoanSubSector())))
                            subSectorInput.setText(String.valueOf(loanInformation.getResult().getLoanSubSector()));

                        if(!AppHelper.isEmpty(String.valueOf(loanInformation.getResult().getArea())))
                            areaInput.setText(String.valueOf(loanInformation.getResult().getArea()));

                        if(!AppHelper.isEmpty(String.valueOf(loanInformation.getResult().getShortDescription())))
                            shortDescriptionInput.setText(String.valueOf(loanInformation.getResult().getShortDescription()));

                        if(!AppHelper.isEmpty(String.valueOf(loanInformation.getResult().getBorrowerStory())))
                            borrowerStoryInput.setText(String.valueOf(loanInformation.getResult().getBorrowerStory()));


                    }
                    // Shows the form and hides the overlay once any non-null response has been
                    // processed.
                    AppUtils.showContent(scrollView, loadingView);
                }
                // no response: show the error with a retry
                else {
                    // The overlay is hidden and shown again without text, then switched to an
                    // error state whose start-loading listener repeats the detail request.
                    loadingView.hideLoading();
                    loadingView.getTvLoading().setVisibility(View.GONE);
                    loadingView.showLoading();
                    loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                        @Override
                        public void onStartLoading() {
                            performRequest(REQUEST_LOAN_INFO);
                        }
                    });
                    loadingView.showError("", AppUtils.getErrorMessage(getActivity(), response));
                }
            } catch (Exception ex) {
                AppUtils.logException(getActivity(), ex);
            }
        }
    }

    // Save data from the form
    private class LoanInformationSaveTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.getTvLoading().setVisibility(View.GONE);
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            // The overlay is hidden before parsing, so every outcome below leaves it hidden.
            loadingView.hideLoading();
            String errorMsg = "";
            try {
                errorMsg = AppUtils.getErrorMessage(getActivity(), response);
                // A null response is thrown so the catch shows the error message derived from it.
                if (response == null) {
                    throw new Exception(errorMsg);
                }
                // When isValidResponse returns false, this method shows nothing more.
                if (AppUtils.isValidResponse(response, getActivity(), LoanFormFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    final LoanInformationSaveModel loanInformationSave = gson.fromJson(response.body, LoanInformationSaveModel.class);

                    // Saved successfully, go back
                    if(loanInformationSave.getStatusCode() == 16251 || loanInformationSave.getStatusCode() == 16253) {
                        AppUtils.showMessage(getActivity(), errorMsg);
                        getLoanActivity().onBackPressed();
                    }
                    // retry once
                    else if (loanInformationSave.getStatusCode() == 16249) {
                        // Only the first 16249 answer resends; later ones show nothing because
                        // hasRetried stays true.
                        if(!hasRetried) {
                            hasRetried = true;
                            performRequest(REQUEST_SAVE);
                        }
                    } else {
                        throw new Exception(errorMsg);
                    }
                }
            } catch (Exception ex) {
                AppUtils.showMessage(getActivity(), errorMsg);
            }
        }
    }

    /**
     * Handles the supporting-document upload started by the REQUEST_UPLOAD_FILE branch.
     */
    private class SupportFileUploadTask extends AsyncRequestTask {

        private MediaUploadSave uploadResult;
        private boolean hasError = false;

        @Override
        protected void onRequestStart() {
            loadingView.getTvLoading().setVisibility(View.GONE);
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            try {
                loadingView.hideLoading();
                if (AppUtils.isValidResponse(response, getActivity(), LoanFormFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    // Only status 16069 counts as success; any other status, a parse failure or a
                    // rejected response sets hasError and leads to the generic error dialog.
                    uploadResult = gson.fromJson(response.body, MediaUploadSave.class);

                    // Upload successfully
                    if (uploadResult.getStatusCode() == 16069) {
                        hasError = false;

                        // keep a local copy so the file counts as downloaded
                        try{
                            // Copying the uploaded file into the cache directory under its guessed
                            // name lets isFileDownloaded find it, so the reloaded grid offers it
                            // as a local file instead of a download. A failed copy only means the
                            // file shows as downloadable.
                            String filename = URLUtil.guessFileName(selectedFilePath, null, null);
                            org.apache.commons.io.FileUtils.copyFile(new File(selectedFilePath), new File(getDownloadDirectory()+filename));
                        } catch (Exception ex){}
                        // refresh at the end
                        performRequest(REQUEST_LOAD_MEDIA);
                    } else {
                        throw new Exception(getString(R.string.show_error));
                    }
                } else {
                    hasError = true;
                }
            } catch (Exception ex) {
                hasError = true;
            }

            try {
                if(hasError){
                    AppUtils.showErrorDialog(getActivity(), getString(R.string.show_error));
                }
            } catch (Exception ex) {
                try {
                    AppUtils.showErrorDialog(getActivity(), ex.getMessage().toString());
                } catch (Exception ex2) { }
            }

        }
    }

    /**
     * Handles the media-library image upload from uploadImage. Its ForceUpdateListener callbacks
     * are empty, and hasError is set but no message is shown. On status 16069 it reloads the image
     * pager.
     */
    private class MediaUploadTask extends AsyncRequestTask {
        private MediaUploadSave uploadResult;
        private LoanMedium medium;
        private boolean hasError = false;

        public void setMedium(LoanMedium medium){
            this.medium = medium;
        }

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading();
            try {
                if (AppUtils.isValidResponse(response, getActivity(), new ForceUpdateListener() {
                    @Override
                    public void onUpdateCheck() {

                    }

                    @Override
                    public void onUpdateInfo(ForceUpdate responseUpdate) {

                    }

                    @Override
                    public void onRetry() {

                    }
                })) {
                    Gson gson = new GsonBuilder().create();
                    uploadResult = gson.fromJson(response.body, MediaUploadSave.class);

                    // Upload successfully
                    if (uploadResult.getStatusCode() == 16069) {
                        hasError = false;
                        performRequest(REQUEST_REFRESH);
                    } else {
                        throw new Exception(getString(R.string.show_error));
                    }
                } else {
                    hasError = true;
                }
            } catch (Exception ex) {
                hasError = true;
            }
        }
    }

    /**
     * Deletes the item in loanMediaId and reloads the supporting-document list on status 16071.
     */
    private class MediaDeleteTask extends AsyncRequestTask {
        private boolean hasError = false;

        @Override
        protected void onRequestStart() {
            loadingView.getTvLoading().setVisibility(View.GONE);
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            try {
                // Passes the activity itself to isValidResponse. The early return skips both the
                // message below and hideLoading.
                if (!AppUtils.isValidResponse(response, getLoanActivity(), LoanFormFragment.this)) {
                    hasError = true;
                    return;
                }
                Gson gson = new GsonBuilder().create();
                MediaDelete deleteMediaModel = gson.fromJson(response.body, MediaDelete.class);

                // Deleted successfully
                if (deleteMediaModel.getStatusCode() == 16071) {

                    // refresh at the end
                    performRequest(REQUEST_LOAD_MEDIA);
                } else {
                    throw new Exception(getString(R.string.show_error));
                }
            } catch (Exception ex) {
                hasError = true;
            }

            try {
                // A message is shown only while the fragment is attached and the error text
                // derived from the response is non-empty.
                if (hasError) {
                    if(getActivity() != null) {
                        if (!AppHelper.isEmpty(AppUtils.getErrorMessage(getActivity(), response)))
                            AppHelper.showMessageDialog(getActivity(), AppUtils.getErrorMessage(getActivity(), response));
                    }

                }
            } catch (Exception ex) { }

            loadingView.hideLoading();
        }
    }

    /**
     * Parses the media-library list by hand with org.json and rebuilds the dots and the image
     * pager. Any failure hides the pager and shows the add-image area instead.
     */
    private class LoanMediaListTask extends AsyncRequestTask {



        @Override
        protected void onRequestStart() {

        }

        @Override
        protected void onResponse(JsonResponse response) {
            try {
                if (!AppUtils.isValidResponse(response, getActivity(), LoanFormFragment.this)) {
                    return;
                }
                // status_code is read first. If result.loan_media is missing or malformed, the
                // inner catch leaves media without a result, so getResult() below throws and the
                // catch shows the add-image area.
                JSONObject object = new JSONObject(response.body);

                MediaListing media = new MediaListing();
                media.setStatusCode(object.getInt("status_code"));
                try {
                    JSONArray jsonArray = object.getJSONObject("result").getJSONArray("loan_media");
                    com.obnomex.slide.agentapp.model.medialisting.Result result = new com.obnomex.slide.agentapp.model.medialisting.Result();
                    ArrayList<LoanMedium> loanMedias = new ArrayList<LoanMedium>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject indvObject = new JSONObject(jsonArray.get(i).toString());
                        LoanMedium loanMedium = new LoanMedium();
                        // Each item needs id, reference_id, media_name and media_url.name; a
                        // missing one aborts the whole list through the inner catch.
                        loanMedium.setId(indvObject.getString("id"));
                        loanMedium.setReferenceId(indvObject.getString("reference_id"));
                        loanMedium.setMediaName(indvObject.getString("media_name"));
                        JSONObject mediaUrl = indvObject.getJSONObject("media_url");
                        MediaUrl url = new MediaUrl();
                        url.setName(mediaUrl.getString("name"));
                        // The image URL is taken from media_url.url.o when url is an object,
                        // otherwise from url as a plain string. If neither exists, the item has no
                        // URL.
                        try {
                            loanMedium.setFileGenericUrl(mediaUrl.getJSONObject("url").getString("o"));
                        } catch (Exception ex6) {
                            try { loanMedium.setFileGenericUrl(mediaUrl.getString("url")); } catch (Exception ex7) {}
                        }

                        loanMedias.add(loanMedium);
                    }
                    result.setLoanMedia(loanMedias);
                    media.setResult(result);
                } catch (Exception ex0){}

                if (media.getStatusCode() == 16065) {
                    // Resets the indicator state before rebuilding so selectDot never indexes a
                    // dot from the previous list.
                    currentDot = 0;
                    indicatorLayout.removeAllViews();
                    smartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) { selectDot(position);
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                        @Override
                        public void onPageScrollStateChanged(int state) {}
                    });
                    // One dot per item, all disabled at first; each is 15 by 15 pixels with a 10
                    // pixel right margin.
                    dotIndicators = new ImageView[media.getResult().getLoanMedia().size()];
                    // create dots
                    for(int i = 0; i < media.getResult().getLoanMedia().size(); i++) {
                        // Image View
                        ImageView img = new ImageView(getActivity());
                        img.setImageResource(R.drawable.dot);
                        img.setEnabled(false);

                        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(15, 15);
                        lp.setMargins(0, 0, 10, 0);
                        indicatorLayout.addView(img, lp);
                        dotIndicators[i] = img;
                    }
                    // Image Pager
                    FragmentPagerItems items = new FragmentPagerItems(getActivity());
                    for(LoanMedium loanMedium : media.getResult().getLoanMedia()){
                        items.add(FragmentPagerItem.of("", ImagePreviewFragment.class));
                    }
                    imagePagerAdapter = new FragmentPagerItemAdapter(
                            getChildFragmentManager(), items);

                    imagePager.setAdapter(imagePagerAdapter);
                    // Keeping every page alive lets the runnable reach each page with getPage,
                    // including off-screen ones.
                    imagePager.setOffscreenPageLimit(media.getResult().getLoanMedia().size());
                    smartTabLayout.setViewPager(imagePager);

                    imagePagerLayout.setVisibility(View.VISIBLE);
                    addImageLayout.setVisibility(View.GONE);

                    // Set click listener on new & old image
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int position = 0;
                            for(final LoanMedium loanMedium : media.getResult().getLoanMedia()){
                                try {
                                    ((ImagePreviewFragment)imagePagerAdapter.getPage(position)).loadPath(loanMedium.getFileGenericUrl());
                                    ((ImagePreviewFragment)imagePagerAdapter.getPage(position)).setClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if(addImageLayout != null)
                                                addImageLayout.performClick();
                                        }
                                    });
                                } catch (Exception ex2) {
                                }
                                ++position;
                            }
                        }
                    }, 2500);

                } else {
                    throw new Exception(getString(R.string.show_error));
                }
            } catch (Exception ex) {
                imagePagerLayout.setVisibility(View.GONE);
                addImageLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads the supporting documents and rebuilds the grid. Statuses 16065 and 16066 both count as
     * success; any failure shows errorLayout instead of the grid.
     */
    private class SupportFileListTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
        }

        @Override
        protected void onResponse(JsonResponse response) {
            try {
                if (AppUtils.isValidResponse(response, getActivity(), LoanFormFragment.this)) {
                    JSONObject object = new JSONObject(response.body);

                    MediaListing media = new MediaListing();
                    media.setStatusCode(object.getInt("status_code"));
                    try {
                        JSONArray jsonArray = object.getJSONObject("result").getJSONArray("loan_media");
                        com.obnomex.slide.agentapp.model.medialisting.Result result = new com.obnomex.slide.agentapp.model.medialisting.Result();
                        ArrayList<LoanMedium> loanMedias = new ArrayList<LoanMedium>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject indvObject = new JSONObject(jsonArray.get(i).toString());
                            LoanMedium loanMedium = new LoanMedium();
                            loanMedium.setId(indvObject.getString("id"));
                            loanMedium.setReferenceId(indvObject.getString("reference_id"));
                            loanMedium.setMediaName(indvObject.getString("media_name"));
                            JSONObject mediaUrl = indvObject.getJSONObject("media_url");
                            MediaUrl url = new MediaUrl();
                            url.setName(mediaUrl.getString("name"));
                            try {
                                loanMedium.setFileGenericUrl(mediaUrl.getJSONObject("url").getString("o"));
                            } catch (Exception ex6) {
                                try { loanMedium.setFileGenericUrl(mediaUrl.getString("url")); } catch (Exception ex7) {}
                            }

                            loanMedias.add(loanMedium);
                        }
                        result.setLoanMedia(loanMedias);
                        media.setResult(result);
                    } catch (Exception ex0){}

                    // If the list part failed to parse, getResult is null. The loop's try below
                    // then catches the exception, and the grid holds only the add button (when
                    // editable) and the dummy items.
                    if (media.getStatusCode() == 16065 || media.getStatusCode() == 16066) {
                        supportFiles = new ArrayList<SupportFiles>();

                        SupportFiles support = new SupportFiles();
                        // add button when the form is editable
                        if (!readOnly) {
                            support = new SupportFiles();
                            support.setAddBtn(true);
                            supportFiles.add(support);
                        }

                        try {
                            for (LoanMedium loanMedium : media.getResult().getLoanMedia()) {
                                try {
                                    support = new SupportFiles();
                                    support.setFileName(loanMedium.getMediaName().toString());
                                    support.setTypeFile(AppUtils.getFileType(loanMedium.getMediaName().toString()));
                                    support.setDeletable(true);
                                    support.setAddBtn(false);
                                    support.setShowDefaultImageFile(false);
                                    support.setMediaObject(loanMedium);
                                    // A file found in the cache directory opens from its local
                                    // path. Otherwise the item shows a download button, and its
                                    // preview URL is the remote URL.
                                    if (!isFileDownloaded(loanMedium.getMediaName().toString())) {
                                        support.setShowDowload(true);
                                        String filename = URLUtil.guessFileName(loanMedium.getMediaName().toString(), null, null);
                                        if (filename.contains(".jpg") || filename.contains(".jpeg") || filename.contains(".png")) {
                                            support.setPreviewUrl(loanMedium.getFileGenericUrl());
                                        } else {
                                            support.setPreviewUrl(loanMedium.getFileGenericUrl());
                                        }
                                    } else {
                                        // local path for viewing the downloaded file
                                        support.setShowDowload(false);
                                        // The local path is the cache directory plus the media
                                        // name, for example ".../cache/" + "b.pdf"; this is where
                                        // the upload copy and the downloads land.
                                        support.setPreviewFilePath(getDownloadDirectory()+loanMedium.getMediaName());
                                    }
                                    supportFiles.add(support);
                                } catch (Exception ex) {
                                }
                            }
                        } catch (Exception ex){}

                        // pad the grid with blank dummy items
                        for (int i = 0; i < 4; i++) {
                            support = new SupportFiles();
                            support.setDummyItem(true);
                            supportFiles.add(support);
                        }

                        filesAdapter = new SupportFilesAdapter(getActivity(), supportFiles, new SupportFilesListener() {
                            @Override
                            public void onFilesLoaded(SupportFiles supportFiles) {

                            }

                            @Override
                            public void onFilesUpdated(SupportFiles supportFiles) {
                                // The adapter's update callback is treated as a delete request.
                                // The media id is stored first so the confirmed request deletes
                                // that item.
                                if(readOnly) return;
                                // remove uploaded image
                                loanMediaId = supportFiles.getMediaObject().getId();
                                AppHelper.showConfirmDialog(getActivity(), getString(R.string.are_you_sure_you_want_to_delete_this_file), new AppHelper.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        performRequest(REQUEST_DELETE_MEDIA);
                                    }
                                });
                            }
                        });
                        filesGrid.setAdapter(filesAdapter);
                        filesGrid.setOnItemClickListener(itemClickListener);

                        // A successful rebuild hides the retry layout that a previous failure may
                        // have shown.
                        errorLayout.setVisibility(View.GONE);
                        filesGrid.setVisibility(View.VISIBLE);
                    } else {
                        throw new Exception(getString(R.string.show_error));
                    }
                }
            } catch (Exception ex) {
                errorLayout.setVisibility(View.VISIBLE);
                filesGrid.setVisibility(View.GONE);
            }
        }
    }
    //endregion

    //region ========== Getter ==========
    public String getDownloadDirectory(){
        return getActivity().getExternalCacheDir().toString()+"/";
    }

    /**
     * Canonical paths resolve "." and ".." and symbolic links before the prefix test, and the
     * trailing separator keeps sibling folders out. With base "/x/cache/", the name "../a.txt"
     * resolves to "/x/a.txt" and fails, and "/x/cache2/a" fails too. A null path returns false.
     */
    private boolean isInsideDownloadDirectory(String path) throws IOException {
        String base = getActivity().getExternalCacheDir().getCanonicalPath() + File.separator;
        return path != null && new File(path).getCanonicalPath().startsWith(base);
    }
    //endregion



    //region ========== GRID ITEM CLICK ==========
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick (final AdapterView < ? > parent, View view,final int position, long id){
            if (filesAdapter.getFile(position).isDummyItem()) return;

            // open file picker to upload a file unless read only
            if (filesAdapter.getFile(position).isAddBtn()) {
                if(readOnly) return;
                openFilePicker();
            } // download file
            else if (filesAdapter.getFile(position).isShowDowload()) {
                try {
                    // The file name comes from the server's media name. A name that resolves
                    // outside the cache directory throws, and the catch shows the generic message.
                    String url = filesAdapter.getFile(position).getPreviewUrl();
                    String fileName = filesAdapter.getFile(position).getFileName();

                    Uri downloadUri = Uri.parse(url);
                    Uri destinationUri = Uri.parse(getDownloadDirectory() + fileName);
                    if (!isInsideDownloadDirectory(destinationUri.getPath())) {
                        throw new IOException(fileName);
                    }
                    DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                            .setRetryPolicy(new DefaultRetryPolicy())
                            .setDestinationURI(destinationUri)
                            .setPriority(DownloadRequest.Priority.HIGH)
                            .setDownloadContext(getActivity())
                            .setDownloadListener(downloadListener);
                    // The request is queued, and its id stored, only when downloadManager.query(0)
                    // returns STATUS_NOT_FOUND. Otherwise the tap does nothing and shows no message.
                    if(downloadManager.query(0) == ThinDownloadManager.STATUS_NOT_FOUND){
                        // The download id ties later listener callbacks to this grid item. The
                        // preview path is set now so the item can be opened after the list
                        // reloads.
                        int downloadId = downloadManager.add(downloadRequest);
                        filesAdapter.getFile(position).setDownloadID(downloadId);
                        filesAdapter.getFile(position).setPreviewFilePath(new File(destinationUri.getPath()).getAbsolutePath());
                    }
                } catch (Exception ex0) {
                    // Any failure in this branch shows the message AppUtils derives for a null
                    // response.
                    AppUtils.showMessage(getActivity(), AppUtils.getErrorMessage(getActivity(), (JsonResponse) null));
                }
            } // open the file
            else {
                try {
                    if (filesAdapter.getFile(position).getTypeFile() == "image") {
                        Uri imageUri = Uri.parse(filesAdapter.getFile(position).getPreviewFilePath());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(imageUri, "image/*");
                        startActivity(intent);
                    } else if (filesAdapter.getFile(position).getTypeFile() == "video") {
                        Uri imageUri = Uri.parse(filesAdapter.getFile(position).getPreviewFilePath());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(imageUri, "video/*");
                        startActivity(intent);
                    } else if (filesAdapter.getFile(position).getTypeFile() == "pdf"){
                        Uri imageUri = Uri.parse(filesAdapter.getFile(position).getPreviewFilePath());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(imageUri, "application/pdf");
                        startActivity(intent);
                    } else {
                        Uri imageUri = Uri.parse(filesAdapter.getFile(position).getPreviewFilePath());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(imageUri, "*/*");
                        startActivity(intent);
                    }
                }
                // no app to show the file, offer to open the directory
                catch (Exception e) {
                    // Offers to open the file's folder with the "resource/folder" type. If no app
                    // resolves that intent, a message naming the path is shown instead.
                    AppHelper.showConfirmDialog(getActivity(),   getString(R.string.unable_to_open_file)+" "+
                                    filesAdapter.getFile(position).getPreviewFilePath()+"\n\n"+
                                    getString(R.string.go_to_folder),
                            new AppHelper.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    Uri selectedUri = Uri.parse(filesAdapter.getFile(position).getPreviewFilePath());
                                    Intent intentTemp = new Intent(Intent.ACTION_VIEW);
                                    intentTemp.setDataAndType( selectedUri, "resource/folder");

                                    if (intentTemp.resolveActivityInfo(getActivity().getPackageManager(), 0) != null)
                                    {
                                        startActivity(intentTemp);
                                    } else {
                                        // if you reach this place, it means there is no any file
                                        // explorer app installed on your device
                                        AppUtils.showMessage(getActivity(), getString(R.string.unable_to_open_file)+" "+
                                                filesAdapter.getFile(position).getPreviewFilePath());
                                    }
                                }
                            });
                }
            }
        }
    };
    //endregion

    //region ========== LISTENERS ==========
    DownloadStatusListener downloadListener = new DownloadStatusListener() {

        @Override
        public void onDownloadFailed(int id, int errorCode, String errorMessage) {
            try {
                loadingView.hideLoading();
                for(int i=0; i<filesAdapter.getCount(); i++) {
                    try {
                        if(filesAdapter.getFile(i).getDownloadID() == id) {
                            filesAdapter.getFile(i).setShowDowload(true);
                            filesAdapter.notifyDataSetChanged();
                            AppUtils.showMessage(getActivity(), errorMessage);
                        }
                    }
                    catch (Exception ex) {}
                }
            }
            catch(Exception ex) {

            }
        }

        @Override
        public void onProgress(int id, long total, long progress, int i) {
            try {
                for(int y=0; y<filesAdapter.getCount(); y++) {
                    try {
                        if(filesAdapter.getFile(y).getDownloadID() == id) {
                            if (loadingView.isShowing()) {
                                AppUtils.showDownloadProgress(getActivity(), loadingView.getTvLoading(), progress, total);
                            } else {
                                loadingView.showLoading();
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            }
            catch(Exception ex) {

            }
        }

        @Override
        public void onDownloadComplete(int id) {
            try {
                loadingView.hideLoading();
                for(int i=0; i<filesAdapter.getCount(); i++) {
                    try {
                        if(filesAdapter.getFile(i).getDownloadID() == id) {
                            filesAdapter.getFile(i).setShowDowload(false);
                            filesAdapter.getFile(i).setShowDefaultImageFile(false);
                            filesAdapter.getFile(i).setAddBtn(false);
                            filesAdapter.notifyDataSetChanged();

                            // refresh the file list
                            performRequest(REQUEST_LOAD_MEDIA);
                        }
                    }
                    catch (Exception ex) {}
                }
            }
            catch(Exception ex) {

            }
        }
    };
    //endregion
}
