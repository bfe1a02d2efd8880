/*
 * Lets a user view, enter or edit one buyer purchase-order entry for a loan business plan: product
 * name, unit cost, quantity, a metric picked from a server list, and a required photo, with a
 * total computed from cost and quantity. The host passes in the plan, buyer or loan service,
 * currency, mode and read-only flag through setters. onViewCreated then resolves the currency in
 * the background and wires all inputs on the main thread. It also starts a chain of requests:
 * metrics, then business types, then (in create mode) the existing order. submitRequest picks a
 * request by code, and each inner task handles its response through shared fields such as cost,
 * photoName, selectedMetricsIndex and the two attribute lists.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SimpleDataAdapter;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.SimpleData;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.loan.LoanService;
import com.obnomex.slide.agentapp.model.loan.metrics.AttributeMetrics;
import com.obnomex.slide.agentapp.model.loan.metrics.None;
import com.obnomex.slide.agentapp.model.loan.myloan.ResponseStatusAndMessageModel;
import com.obnomex.slide.agentapp.model.loan.myloan.borrowerpurchasesave.BorrowerPurchaseEditModel;
import com.obnomex.slide.agentapp.model.loan.myloan.borrowerpurchasesave.BorrowerPurchaseSaveModel;
import com.obnomex.slide.agentapp.model.loan.myloan.businessplan.Buyer;
import com.obnomex.slide.agentapp.model.loan.myloan.businessplanlisting.BusinessPlanListingModel;
import com.obnomex.slide.agentapp.model.loan.myloan.purchasedorder.PurchasedOrderModel;
import com.obnomex.slide.agentapp.model.loan.myloan.purchasedorder.uploadphoto.UploadPhotoOrderModel;
import com.obnomex.slide.agentapp.model.profile.PhotoImageUrl;

import java.io.File;
import java.util.ArrayList;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AutoResizeTextView;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit.mime.TypedFile;

/**
 * getApiManager, getLoanActivity, getBaseActivity and loanBackListener are not declared here, so
 * they are inherited from SuperRootFragment or its own superclasses.
 */
public class PurchaseInformationFragment extends SuperRootFragment {

    private View rootView;
    private LinearLayout dummyFocusLayout;
    private RelativeLayout imageResultLayout;
    private LoadingCompound loadingView;
    private ImageView logoImage, resultImage;
    private ImageView cameraButton, deleteImageButton;
    private TextView nameText, deleteText;
    private AutoResizeTextView statusText;
    private ClearableEditText productNameInput, priceInput, priceAmountInput, quantityInput, totalExpectedInput;
    private ClearableAutoCompleteTextViewAsDropDown metricsInput;
    private AppCompatButton doneButton;

    /**
     * Compared against MODE_VIEW and MODE_CREATE. The view-mode path saves with the loan service
     * id and the add request; any other value saves with the buyer id and the buyer request.
     * Business-type loading treats view and create differently, and any other value gets neither
     * branch.
     */
    private int mode;
    /**
     * Has no initializer, so it is 0, the same as the default of mode; a fragment whose setMode is
     * never called behaves as view mode. Both mode constants are static but not final, so other
     * code can reassign them.
     */
    public static int MODE_VIEW;
    public static int MODE_CREATE = 1;
    private BusinessPlanListingModel businessPlan;
    private Buyer buyer;
    private LoanService loanService;
    private Result currency;
    /**
     * photoPath is the local file of the picked image, compressed and uploaded from that path.
     * photoName is the server-side name from a successful upload or from a loaded order; Done
     * refuses to submit while it is null. referenceId is set by Done just before the save request.
     */
    private String photoPath, photoName, organizerId, referenceId;
    /**
     * Index into metricsList. That list is built in the same order as the None list in
     * metricsAttributes, so the same index is valid for both. It stays 0 if the user never picks
     * an item.
     */
    private int selectedMetricsIndex;

    /**
     * Unit price as a number, kept apart from the price field's text because the field shows
     * formatted text once it loses focus. The price watcher, the focus listener and the order
     * loader all read or write it.
     */
    private double cost = 0;
    /**
     * Read only once, in initViews, so it must be set before the background step in onViewCreated
     * finishes.
     */
    private boolean readOnly = false;
    private MyLoansTabFragment loanCallback;

    /**
     * Filled by LoadMetricsTask and LoadBusinessTypeTask. Both save requests read entry 0 of the
     * business-type list, and the add request reads the metric entry at selectedMetricsIndex, so
     * both loads must have succeeded before Done can submit.
     */
    private AttributeMetrics metricsAttributes, typeOfBusinessAttributes;
    private ArrayList<SimpleData> metricsList;

    /**
     * Request codes understood only by submitRequest; each distinct value selects one branch
     * there. Retry listeners pass the same code back so a failed request can be repeated as is.
     */
    public static int ADD_PURCHASE_REQUEST_CODE = 101, DELETE_REQUEST_CODE = 102, SAVE_PURCHASE_REQUEST_CODE = 103, SAVE_BUYER_REQUEST_CODE = 104, UPLOAD_PHOTO_REQUEST_CODE = 105, LOAD_METRICS_REQUEST_CODE = 106, LOAD_BUSINESS_TYPE_REQUEST_CODE = 107;
    private final int layoutId = R.layout.fragment_loan_purchase_information_layout;

    /**
     * Every setter just stores a field. Each value is used only if it is set before the fields are
     * read: initViews for readOnly, and the background step or later requests for the rest.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Must be non-null for the currency lookup, the price label and both save requests, which read
     * its id and country currency code.
     */
    public void setBusinessPlan(BusinessPlanListingModel businessPlan) {
        this.businessPlan = businessPlan;
    }

    /**
     * Used for the header name and image when no loan service is set. The first entry of its
     * purchase-order list supplies the ids that the save, delete and load requests send.
     */
    public void setBuyer(Buyer buyer) {
        this.buyer = buyer;
    }

    /**
     * Takes precedence over buyer for the header. Its id becomes referenceId in view mode, and its
     * name is the alias in the add request when buyer is null.
     */
    public void setLoanService(LoanService loanService) {
        this.loanService = loanService;
    }

    /**
     * When left null, onViewCreated tries to resolve it from the session's currency list. If it is
     * still null, totals are shown as a bare number with no currency code.
     */
    public void setCurrency(Result currency) {
        this.currency = currency;
    }

    public void setLoanCallback(MyLoansTabFragment loanCallback) {
        this.loanCallback = loanCallback;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Binds every view field and applies the read-only state. It must run on the main thread
     * before any listener or task touches a view, which is why onPostExecute calls it first.
     */
    private void initViews() {

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, loanBackListener, this, false);

        // Kept as a field because the metrics dropdown moves focus onto this layout so the text
        // field never keeps focus or the keyboard.
        dummyFocusLayout = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
        LinearLayout llRoot = (LinearLayout) rootView.findViewById(R.id.LLRoot);

        AppUtils.setupRootLayout(getActivity(), llRoot, dummyFocusLayout);

        imageResultLayout = (RelativeLayout) rootView.findViewById(R.id.RlImageResult);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        logoImage = (ImageView) rootView.findViewById(R.id.ivLogo);
        resultImage = (ImageView) rootView.findViewById(R.id.ivImgResult);
        cameraButton = (ImageView) rootView.findViewById(R.id.ivCamera);
        deleteImageButton = (ImageView) rootView.findViewById(R.id.ivDelete);
        nameText = (TextView) rootView.findViewById(R.id.tvName);
        statusText = (AutoResizeTextView) rootView.findViewById(R.id.tvStatus);
        deleteText = (TextView) rootView.findViewById(R.id.tvDelete);
        productNameInput = (ClearableEditText) rootView.findViewById(R.id.etProductName);
        priceInput = (ClearableEditText) rootView.findViewById(R.id.etPrice);
        priceAmountInput = (ClearableEditText) rootView.findViewById(R.id.etPriceAmount);
        quantityInput = (ClearableEditText) rootView.findViewById(R.id.etQuantity);
        totalExpectedInput = (ClearableEditText) rootView.findViewById(R.id.etTotalExpected);
        metricsInput = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.actMetrics);
        doneButton = (AppCompatButton) rootView.findViewById(R.id.btnDone);

        // The price label and total fields are filled only by code: the currency part of the plan
        // code, and the computed or loaded total. They are disabled and have no clear button so
        // the user cannot change them.
        priceInput.hideClearButton();
        priceInput.setImgClearButton(null);
        priceInput.setEnabled(false);

        totalExpectedInput.hideClearButton();
        totalExpectedInput.setImgClearButton(null);
        totalExpectedInput.setEnabled(false);

        // Read-only disables the four editable inputs and removes the Done and delete controls, so
        // no save or delete request can start from this screen. The camera and delete-image
        // buttons are left as they are.
        if (readOnly == true) {
            productNameInput.setEnabled(false);
            priceAmountInput.setEnabled(false);
            quantityInput.setEnabled(false);
            metricsInput.setEnabled(false);
            doneButton.setVisibility(View.GONE);
            deleteText.setVisibility(View.GONE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates the layout. All wiring waits for onViewCreated, after the currency has
        // been resolved.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs the currency lookup off the main thread. onPostExecute then does all view setup on
        // the main thread, so nothing on screen responds until this task finishes.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Compares each session currency code with the plan's country currency code,
                    // ignoring case; if several match, the last one wins. Any exception, such as a
                    // null plan or missing session data, is swallowed and leaves currency null.
                    if (currency == null) {
                        for (Result result : SessionManager.getInstance(getActivity()).getCountryCurrency().getResult()) {
                            if (result.getCode().equalsIgnoreCase(businessPlan.getResult().getCountryCurrencyCode())) {
                                currency = result;
                            }
                        }
                    }
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                initViews();

                if (businessPlan != null) {
                    try {
                        // Shows the part after the first hyphen: a code "ab-cd" shows "cd". A code
                        // with no hyphen gives a one-element array, so index 1 throws and the
                        // catch shows the whole code instead.
                        priceInput.setText(businessPlan.getResult().getCountryCurrencyCode().split("-")[1]);
                    } catch (Exception e) {
                        priceInput.setText(businessPlan.getResult().getCountryCurrencyCode());
                    }
                }

                // Always set to the verified text and pink background, whatever the plan or buyer
                // data.
                statusText.setText(R.string.verified);
                statusText.setBackgroundResource(R.drawable.rounded_corner_pink);

                // A loan service wins over a buyer. For a buyer, the default icon is loaded first
                // and is replaced only when the profile has both an image URL object and a URL
                // inside it.
                if (loanService != null) {
                    nameText.setText(loanService.getName());
                    if (loanService.getImgUrl() != null) {
                        ImageLoader.loadImage(getActivity(), loanService.getImgUrl(), logoImage, R.drawable.icn_add_buyer);
                    } else {
                        ImageLoader.loadImage(getActivity(), R.drawable.icn_add_buyer, logoImage);
                    }
                } else if (buyer != null) {
                    nameText.setText(String.valueOf(buyer.getAlias()));
                    ImageLoader.loadImage(getActivity(), R.drawable.icn_add_buyer, logoImage);
                    if (buyer.getBorrowerProfile().getProfileImageUrl() != null && buyer.getBorrowerProfile().getProfileImageUrl().getUrl() != null) {
                        ImageLoader.loadImage(getActivity(), buyer.getBorrowerProfile().getProfileImageUrl().getUrl().getS(), logoImage, R.drawable.icn_add_buyer);
                    }
                }

                // Starts the load chain. A metrics success triggers the business-type load, and a
                // business-type success in create mode triggers the existing-order load.
                submitRequest(LOAD_METRICS_REQUEST_CODE);

                // IME Next moves focus to quantity first. The price field losing focus runs the
                // focus listener below, which already formats the text, and the setText here
                // writes the same formatted value. Returning true consumes the action.
                priceAmountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            try {
                                quantityInput.requestFocus();
                                priceAmountInput.setText(AppUtils.formatAmount(currency, cost));
                            } catch (Exception e) {
                            }
                            return true;
                        }
                        return false;
                    }
                });

                // When the field loses focus it shows cost formatted for the currency. When it
                // gains focus it shows a plain editable number: empty for 0, a decimal form when
                // cost has a fractional part (12.5 stays 12.5), otherwise an integer form (12.0
                // becomes 12). The int cast caps values beyond int range at Integer.MAX_VALUE.
                priceAmountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            priceAmountInput.setText(AppUtils.formatAmount(currency, cost));
                        } else {
                            if (cost == 0) {
                                priceAmountInput.setText("");
                            } else {
                                if (AppUtils.countDecimalPlaces(cost) > 0) {
                                    priceAmountInput.setText(AppUtils.formatAmount(cost));
                                } else {
                                    priceAmountInput.setText(AppUtils.formatInteger((int) cost));
                                }

                            }
                        }
                    }
                });

                // Keeps cost in step with what the user types and recomputes the total on every
                // price edit. Code that calls setText on this field also fires it.
                TextWatcher priceAmountTw = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                        try {
                            // Each edit re-parses the field into cost. An empty field resets cost
                            // to 0. Other text that does not parse, such as formatted amount text,
                            // leaves the previous cost in place.
                            cost = Double.parseDouble(s.toString());
                        } catch (Exception e) {
                            if (AppUtils.isEmpty(s.toString()))
                                cost = 0;
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        try {
                            // Example: cost 2.5 and quantity "4" give 10.0, shown with the
                            // upper-cased currency code when a currency is known. An empty or
                            // non-numeric quantity makes Double.valueOf throw; the exception is
                            // only logged and the total keeps its previous text.
                            double total = cost * Double.valueOf(quantityInput.getText().toString());
                            if (currency != null) {
                                totalExpectedInput.setText(currency.getCurrencyCode().toUpperCase() + " " + AppUtils.formatAmount(currency, String.valueOf(total)));
                            } else {
                                totalExpectedInput.setText(String.valueOf(total));
                            }

                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                };

                // Recomputes the total on quantity edits. An empty quantity clears the total
                // instead of showing 0; non-numeric text throws, is logged, and leaves the total
                // as it was.
                TextWatcher quantityTw = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        try {
                            if (currency != null) {
                                if (quantityInput.getText().length() > 0) {
                                    double total = cost * Double.valueOf(quantityInput.getText().toString());
                                    totalExpectedInput.setText(currency.getCurrencyCode().toUpperCase() + " " + AppUtils.formatAmount(currency, String.valueOf(total)));
                                } else {
                                    totalExpectedInput.setText(null);
                                }
                            } else {
                                if (quantityInput.getText().length() > 0) {
                                    double total = cost * Double.valueOf(quantityInput.getText().toString());
                                    totalExpectedInput.setText(String.valueOf(total));
                                } else {
                                    totalExpectedInput.setText(null);
                                }
                            }
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                };

                // Attached after the focus and IME listeners. The order loader later sets both
                // fields, so these watchers run then too, and their total is overwritten by the
                // revenue value set right after.
                priceAmountInput.addTextChangedListener(priceAmountTw);
                quantityInput.addTextChangedListener(quantityTw);

                // Checks that product name, price, quantity and metric are not empty and that a
                // photo name exists, then saves through the branch chosen by mode. The loading
                // view is shown before the request is built.
                doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        com.throrinstudio.android.common.libs.validator.Validate productNameFv = new com.throrinstudio.android.common.libs.validator.Validate(productNameInput);
                        productNameFv.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                        com.throrinstudio.android.common.libs.validator.Validate priceFv = new com.throrinstudio.android.common.libs.validator.Validate(priceAmountInput);
                        priceFv.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                        com.throrinstudio.android.common.libs.validator.Validate quantityFv = new com.throrinstudio.android.common.libs.validator.Validate(quantityInput);
                        quantityFv.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                        com.throrinstudio.android.common.libs.validator.Validate metricsFv = new com.throrinstudio.android.common.libs.validator.Validate(metricsInput);
                        metricsFv.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                        com.throrinstudio.android.common.libs.validator.Form validator = new com.throrinstudio.android.common.libs.validator.Form();
                        validator.addValidates(productNameFv);
                        validator.addValidates(priceFv);
                        validator.addValidates(quantityFv);
                        validator.addValidates(metricsFv);

                        //validate
                        if (validator.validate()) {
                            // photoName is set only by a successful upload or a loaded order with
                            // a photo, and is cleared by the delete-image action. Without it no
                            // request is sent.
                            if (photoName == null) {
                                AppHelper.showMessageDialog(getActivity(), getString(R.string.photo_is_required));
                            } else {
                                // View mode needs loanService and saves through the add request.
                                // Any other mode needs buyer and saves through the buyer request.
                                // Each path reads its source's id, so the matching object must be
                                // non-null.
                                if (mode == MODE_VIEW) {
                                    loadingView.showLoading();
                                    referenceId = loanService.getId();
                                    submitRequest(ADD_PURCHASE_REQUEST_CODE);
                                } else {
                                    loadingView.showLoading();
                                    referenceId = buyer.getId();
                                    submitRequest(SAVE_BUYER_REQUEST_CODE);
                                }
                            }
                        } else if (!productNameFv.isValid()) {
                            productNameInput.requestFocus();
                        } else if (!priceFv.isValid()) {
                            priceAmountInput.requestFocus();
                        } else if (!quantityFv.isValid()) {
                            quantityInput.requestFocus();
                        } else if (!metricsFv.isValid()) {
                            metricsInput.requestFocus();
                        }

                    }
                });

                // Sends the delete request only after the user confirms; cancel does nothing.
                deleteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppHelper.showConfirmDialog(getActivity(), getString(R.string.operation), getString(R.string.confirm_remove_transaction), new AppHelper.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                loadingView.showLoading();
                                submitRequest(DELETE_REQUEST_CODE);
                            }
                        }, new AppHelper.CancelCallback() {
                            @Override
                            public void onCancel() {
                                //nothing
                            }
                        });
                    }
                });

                // Opens a bottom sheet with camera and gallery entries. Each entry registers a
                // callback on the host activity before launching the picker. That callback stores
                // the file path and starts the compress-and-upload request.
                cameraButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new BottomSheet.Builder(getActivity())
                                .title(getResources().getString(R.string.select_image))
                                .sheet(R.menu.menu_select_image)
                                .listener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == R.id.menu_item_camera) {
                                            getLoanActivity().setImagePickerCallback(new DefaultCallback() {

                                                @Override
                                                public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                                                    super.onImagePickerError(e, source, type);
                                                }

                                                @Override
                                                public void onCanceled(EasyImage.ImageSource source, int type) {
                                                    super.onCanceled(source, type);
                                                }

                                                @Override
                                                public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                                                    try {
                                                        photoPath = imageFile.getAbsolutePath();
                                                        submitRequest(UPLOAD_PHOTO_REQUEST_CODE);
                                                    } catch (Exception e) {

                                                    }

                                                }

                                            });
                                            // The camera is opened with the fragment, so its
                                            // result can arrive in this fragment's
                                            // onActivityResult, which has its own upload callback.
                                            EasyImage.openCamera(PurchaseInformationFragment.this, 0);
                                        } else if (which == R.id.menu_item_gallery) {
                                            getLoanActivity().setImagePickerCallback(new DefaultCallback() {

                                                @Override
                                                public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                                                    photoPath = imageFile.getAbsolutePath();
                                                    submitRequest(UPLOAD_PHOTO_REQUEST_CODE);
                                                }
                                            });
                                            // The gallery is opened with the activity, so the
                                            // result goes to the activity rather than to this
                                            // fragment's onActivityResult.
                                            EasyImage.openGallery(getActivity(), 0);
                                        }
                                    }
                                }).show();
                    }
                });

                // Clears only local state after confirmation. No server call is made, and Done
                // refuses to submit until a new photo is uploaded.
                deleteImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppHelper.showConfirmDialog(getActivity(), getString(R.string.operation), getString(R.string.are_you_sure_you_want_to_delete_this_file), new AppHelper.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                photoName = null;
                                // Resource id 0 removes the current drawable before the preview
                                // layout is hidden.
                                resultImage.setImageResource(0);
                                imageResultLayout.setVisibility(View.GONE);
                            }
                        }, new AppHelper.CancelCallback() {
                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                });
            }

        });
    }

    /**
     * Passes any activity result to EasyImage; a picked file starts the same compress-and-upload
     * request as the picker callbacks. Picker errors and exceptions are ignored, so a failed pick
     * leaves the previous photo state in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        EasyImage.handleActivityResult(requestCode, resultCode, data, getLoanActivity(), new DefaultCallback() {

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                try {
                    photoPath = imageFile.getAbsolutePath();
                    submitRequest(UPLOAD_PHOTO_REQUEST_CODE);
                } catch (Exception e) {

                }
            }

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {

            }

        });

    }

    /**
     * Builds metricsList from the None entries of metricsAttributes, in their order, and attaches
     * it to the dropdown. Both load tasks call it, and each call rebuilds the list and adapter
     * from metricsAttributes.
     */
    private void setupMetricsDropdown() {
        metricsList = new ArrayList<>();
        for (None none : metricsAttributes.getResult().getList().getNone()) {
            SimpleData simpleData = new SimpleData();
            simpleData.setName(none.getValue());
            metricsList.add(simpleData);
        }

        SimpleDataAdapter metricsAdapter = new SimpleDataAdapter(getActivity(), metricsList);
        metricsInput.setAdapter(metricsAdapter);

        // On ACTION_UP, focus moves to the dummy layout, the keyboard is hidden and the dropdown
        // is shown, and the event is passed to handleTouch. Returning true consumes every touch
        // event, so touch never turns the field into a typing target.
        metricsInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    dummyFocusLayout.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    metricsInput.showDropDown();
                    metricsInput.handleTouch(view, motionEvent);
                }
                return true;
            }
        });

        // Gaining focus by other means, such as validation calling requestFocus, also opens the
        // dropdown and moves focus straight away.
        metricsInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b == true) {
                    dummyFocusLayout.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    metricsInput.showDropDown();
                }
            }
        });

        // Records the picked position, which later selects both the metric code in the add request
        // and the metric name in the buyer request.
        metricsInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                metricsInput.setText(metricsList.get(position).getName());
                selectedMetricsIndex = position;
            }
        });
    }

    /**
     * Builds and starts the request for one request code; an unknown code does nothing. Every
     * network branch sends auth headers built from the session access token, and each response
     * goes to the matching inner task.
     */
    public void submitRequest(int requestCode) {
        if (requestCode == ADD_PURCHASE_REQUEST_CODE) {
            SaveTransactionTask task = new SaveTransactionTask();
            task.setContext(getActivity());
            task.setUrl(getApiManager().getSaveTransactionUrl(), getBaseActivity());
            task.setMethod("post");
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));

            // The add request sends the metric as a code looked up at selectedMetricsIndex and the
            // business type as the code of entry 0. The buyer request sends the metric by name
            // instead.
            task.addParam("loan_borrower_id", businessPlan.getResult().getId());
            task.addParam("loan_business_plan_type", "buyer");
            task.addParam("product_name", productNameInput.getText().toString());
            task.addParam("country_currency_code", businessPlan.getResult().getCountryCurrencyCode());
            task.addParam("cost", cost);
            task.addParam("business_type", typeOfBusinessAttributes.getResult().getList().getNone().get(0).getCode());
            task.addParam("metrics", metricsAttributes.getResult().getList().getNone().get(selectedMetricsIndex).getCode());
            task.addParam("quantity", quantityInput.getText().toString());
            task.addParam("reference_id", referenceId);
            if (buyer != null) {
                task.addParam("alias", String.valueOf(buyer.getAlias()));
                if (buyer.getPurchaseOrder() != null) {
                    // Uses only the first purchase order. This branch has no try, so an empty list
                    // throws out of submitRequest into the Done click handler.
                    task.addParam("loan_borrower_business_plan_id", buyer.getPurchaseOrder().get(0).getLoanBorrowerBusinessPlanId());
                }
            } else {
                task.addParam("alias", loanService.getName());
            }
            if (photoName != null) {
                task.addParam("photo_image_url", photoName);
            }
            task.execute();
        } else if (requestCode == SAVE_BUYER_REQUEST_CODE) {
            SaveTransactionTask task = new SaveTransactionTask();
            task.setContext(getActivity());
            task.setUrl(getApiManager().getSaveTransactionUrl(), getBaseActivity());
            task.setMethod("post");
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));

            // Inside this try, an exception skips the remaining buyer parameters, but the request
            // is still built and sent. Example: a buyer with an empty order list still sends its
            // alias and no order ids.
            try {
                if (buyer != null) {
                    task.addParam("alias", String.valueOf(buyer.getAlias()));
                    if (buyer.getPurchaseOrder() != null) {
                        task.addParam("loan_borrower_purchase_order_id", buyer.getPurchaseOrder().get(0).getId());
                        task.addParam("loan_borrower_business_plan_id", buyer.getPurchaseOrder().get(0).getLoanBorrowerBusinessPlanId());
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
            if (photoName != null) {
                task.addParam("photo_image_url", photoName);
            }

            task.addParam("loan_borrower_id", businessPlan.getResult().getId());
            task.addParam("loan_business_plan_type", "buyer");
            task.addParam("product_name", productNameInput.getText().toString());
            task.addParam("country_currency_code", businessPlan.getResult().getCountryCurrencyCode());
            task.addParam("cost", cost);
            // Sends the display name from metricsList, not the attribute code.
            task.addParam("metrics", metricsList.get(selectedMetricsIndex).getName());
            task.addParam("quantity", quantityInput.getText().toString());
            task.addParam("reference_id", referenceId);
            task.addParam("business_type", typeOfBusinessAttributes.getResult().getList().getNone().get(0).getCode());
            task.execute();
        } else if (requestCode == DELETE_REQUEST_CODE) {
            // Sends only the first purchase order's id. With no buyer or no order list, the
            // request goes out with no parameters.
            DeleteTransactionTask task = new DeleteTransactionTask();
            task.setContext(getActivity());
            task.setUrl(getApiManager().getDeleteTransactionUrl(), getBaseActivity());
            task.setMethod("post");
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));

            try {
                if (buyer != null) {
                    if (buyer.getPurchaseOrder() != null) {
                        task.addParam("loan_borrower_purchase_order_id", buyer.getPurchaseOrder().get(0).getId());
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
            task.execute();
        } else if (requestCode == SAVE_PURCHASE_REQUEST_CODE) {
            // Despite its name, this code loads the existing order: it posts the first order's
            // plan id to the purchased-order URL, and LoadPurchasedOrderTask fills the form from
            // the reply.
            LoadPurchasedOrderTask task = new LoadPurchasedOrderTask();
            task.setContext(getActivity());
            task.setUrl(getApiManager().getPurchasedOrderUrl(), getBaseActivity());
            task.setMethod("post");
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            try {
                if (buyer != null) {
                    if (buyer.getPurchaseOrder() != null) {
                        task.addParam("loan_borrower_business_plan_id", buyer.getPurchaseOrder().get(0).getLoanBorrowerBusinessPlanId());
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
            task.execute();
        } else if (requestCode == UPLOAD_PHOTO_REQUEST_CODE) {
            // Compresses the picked image in the background, then builds the multipart upload on
            // the main thread. A compression failure is only logged, and the upload still sends
            // the file at photoPath.
            AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // This loading indicator is hidden in onPostExecute just before
                    // UploadPhotoTask shows its own in onRequestStart.
                    loadingView.showLoading();
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        ImageLoader.compressImage(photoPath, 720, 720, 1000000, 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    loadingView.hideLoading();
                    UploadPhotoTask task = new UploadPhotoTask();
                    task.setContext(getActivity());
                    task.setUrl(getApiManager().getUploadPhotoUrl(), getBaseActivity());
                    task.setMethod("post");
                    task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
                    task.setMultipart(true);
                    // The multipart body carries the file plus a "photo" parameter holding the
                    // local path.
                    task.setFile(new TypedFile("multipart/form-data", new File(photoPath)));
                    task.addParam("photo", photoPath);
                    task.execute();
                }
            });
        } else if (requestCode == LOAD_METRICS_REQUEST_CODE) {
            // Metrics and business types are fetched from the same common-attribute URL. They
            // differ only in the attribute query value and the cache key.
            LoadMetricsTask task = new LoadMetricsTask();
            task.setContext(getActivity());
            task.setUrl(getApiManager().getCommonAttributeUrl(), getLoanActivity());
            task.setMethod("get");
            task.setCache(getLoanActivity(), true, "getCommonAttributeValueAllmetrics", 1440);
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            task.addQueryParam("loan_organizer_id", organizerId);
            task.addQueryParam("attribute", "purchase_order_metrics");
            task.execute();
        } else if (requestCode == LOAD_BUSINESS_TYPE_REQUEST_CODE) {
            LoadBusinessTypeTask task = new LoadBusinessTypeTask();
            task.setContext(getActivity());
            task.setUrl(getApiManager().getCommonAttributeUrl(), getLoanActivity());
            task.setMethod("get");
            task.setCache(getLoanActivity(), true, "getCommonAttributeValueAlltype_of_business", 1440);
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            task.addQueryParam("loan_organizer_id", organizerId);
            task.addQueryParam("attribute", "type_of_business");
            task.execute();
        }
    }

    /**
     * Handles the metrics reply. Only status 16034 counts as success; it builds the dropdown and
     * then chains the business-type load. Any other status or exception shows an error and, when
     * possible, a retry.
     */
    private class LoadMetricsTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading();
            String errMsg = null;
            try {
                errMsg = AppUtils.getErrorMessage(getActivity(), response);
                // When the response fails this check, the handler returns without parsing and
                // without showing a retry.
                if (!AppUtils.isValidResponse(response, getActivity(), PurchaseInformationFragment.this)) {
                    return;
                }

                Gson gson = new GsonBuilder().create();
                metricsAttributes = gson.fromJson(response.body, AttributeMetrics.class);

                if (metricsAttributes.getStatusCode() == 16034) {
                    setupMetricsDropdown();
                    submitRequest(LOAD_BUSINESS_TYPE_REQUEST_CODE);
                } else {
                    throw new Exception(getString(R.string.show_error));
                }
            } catch (Exception e) {
                // getActivity returns null once the fragment is detached, and there is then no
                // context for a dialog.
                if (getActivity() == null) {
                    return;
                }

                AppUtils.showErrorDialog(getActivity(), AppUtils.getErrorMessage(e));
                // errMsg was taken from the response before parsing, so parse failures can still
                // show it. Retry is offered only when errMsg is not empty, and it repeats this
                // same request.
                if (loadingView != null) {
                    loadingView.reset();
                    loadingView.showLoading();
                    loadingView.hideLoading();
                    loadingView.showLoading();
                    if (!AppUtils.isEmpty(errMsg)) {
                        loadingView.setRetryEnabled(true);
                        loadingView.showError("", errMsg);
                        loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                            @Override
                            public void onStartLoading() {
                                submitRequest(LOAD_METRICS_REQUEST_CODE);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Handles the business-type reply. Status 16034 rebuilds the dropdown and then applies the
     * mode. View mode sets the Done label and hides delete. Create mode sets the Save label and
     * loads the existing order. Failures show an error and offer a retry the same way the metrics
     * task does.
     */
    private class LoadBusinessTypeTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading();
            String errMsg = null;
            try {
                errMsg = AppUtils.getErrorMessage(getActivity(), response);
                if (!AppUtils.isValidResponse(response, getActivity(), PurchaseInformationFragment.this)) {
                    return;
                }

                Gson gson = new GsonBuilder().create();
                typeOfBusinessAttributes = gson.fromJson(response.body, AttributeMetrics.class);

                if (typeOfBusinessAttributes.getStatusCode() == 16034) {
                    setupMetricsDropdown();
                    if (mode == MODE_VIEW) {
                        doneButton.setText(getString(R.string.done));
                        deleteText.setVisibility(View.GONE);
                    } else if (mode == MODE_CREATE) {
                        doneButton.setText(getString(R.string.save));
                        submitRequest(SAVE_PURCHASE_REQUEST_CODE);
                    }
                } else {
                    throw new Exception(getString(R.string.show_error));
                }
            } catch (Exception e) {
                if (getActivity() == null) {
                    return;
                }

                AppUtils.showErrorDialog(getActivity(), AppUtils.getErrorMessage(e));
                if (loadingView != null) {
                    loadingView.reset();
                    loadingView.showLoading();
                    loadingView.hideLoading();
                    loadingView.showLoading();
                    if (!AppUtils.isEmpty(errMsg)) {
                        loadingView.setRetryEnabled(true);
                        loadingView.showError("", errMsg);
                        loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                            @Override
                            public void onStartLoading() {
                                submitRequest(LOAD_BUSINESS_TYPE_REQUEST_CODE);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Handles both save requests. It first reads the body as a save result; on any exception it
     * reads it again as an edit result. A null response throws errMsg to the outer catch, which
     * shows errMsg in a dialog.
     */
    private class SaveTransactionTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading();

            String errMsg = null;
            try {
                errMsg = AppUtils.getErrorMessage(getActivity(), response);
                if (response == null) {
                    throw new Exception(errMsg);
                }

                if (!AppUtils.isValidResponse(response, getActivity(), PurchaseInformationFragment.this)) {
                    return;
                }

                Gson gson = new GsonBuilder().create();
                try {
                    BorrowerPurchaseSaveModel borrowerPurchaseSaveModel = gson.fromJson(response.body, BorrowerPurchaseSaveModel.class);
                    // Status 16412 calls the activity's back handling twice; any other status
                    // shows errMsg.
                    if (borrowerPurchaseSaveModel.getStatusCode().intValue() == 16412) {
                        getLoanActivity().onBackPressed();
                        getLoanActivity().onBackPressed();
                    } else {
                        AppHelper.showMessageDialog(getActivity(), errMsg);
                    }
                } catch (Exception e) {
                    // the response may be an edit result instead of a save result
                    BorrowerPurchaseEditModel borrowerPurchaseEditModel = gson.fromJson(response.body, BorrowerPurchaseEditModel.class);
                    // Reached when the save-model parse or its status read throws, for example
                    // when the status code is null. Status 16414 calls back handling once. An
                    // exception thrown here reaches the outer catch and its dialog.
                    if (borrowerPurchaseEditModel.getStatusCode().longValue() == 16414L) {
                        getLoanActivity().onBackPressed();
                    } else {
                        AppHelper.showMessageDialog(getActivity(), errMsg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.showMessageDialog(getActivity(), errMsg);
            }
        }
    }

    /**
     * Handles the delete reply. Status 16418 calls back handling once. Any other status throws
     * errMsg so the catch shows it in a dialog, with no retry.
     */
    private class DeleteTransactionTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading();

            String errMsg = null;
            try {
                errMsg = AppUtils.getErrorMessage(getActivity(), response);
                if (response == null) {
                    throw new Exception(errMsg);
                }

                if (!AppUtils.isValidResponse(response, getActivity(), PurchaseInformationFragment.this)) {
                    return;
                }

                Gson gson = new GsonBuilder().create();
                ResponseStatusAndMessageModel responseStatusAndMessageModel = gson.fromJson(response.body, ResponseStatusAndMessageModel.class);

                if (responseStatusAndMessageModel.getStatusCode().intValue() == 16418) {
                    getLoanActivity().onBackPressed();
                } else {
                    throw new Exception(errMsg);
                }

            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.showMessageDialog(getActivity(), errMsg);
            }
        }
    }

    /**
     * Fills the form from the existing order. Only status 16410 is handled; other statuses leave
     * the form unchanged with no message. A null response throws before errMsg is set, so the
     * catch shows an error but no retry.
     */
    private class LoadPurchasedOrderTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading();
            String errMsg = null;
            try {
                if (response == null) {
                    throw new Exception(getString(R.string.show_error));
                }

                errMsg = AppUtils.getErrorMessage(getActivity(), response);
                if (!AppUtils.isValidResponse(response, getActivity(), PurchaseInformationFragment.this)) {
                    return;
                }

                Gson gson = new GsonBuilder().create();
                PurchasedOrderModel purchasedOrderModel = gson.fromJson(response.body, PurchasedOrderModel.class);

                if (purchasedOrderModel.getStatusCode().longValue() == 16410L) {
                    // Each result overwrites the same fields, so when the list has several entries
                    // the last one is what remains on screen.
                    for (com.obnomex.slide.agentapp.model.loan.myloan.purchasedorder.Result result : purchasedOrderModel.getResult()) {
                        productNameInput.setText(String.valueOf(result.getProductName()));
                        // cost is assigned before the price text is set. The price watcher then
                        // parses the formatted text, and if that text does not parse, cost keeps
                        // the value assigned here.
                        cost = Double.parseDouble(result.getCost());
                        priceAmountInput.setText(AppUtils.formatAmount(currency, cost));
                        // Setting quantity fires the quantity watcher, which recomputes the total
                        // from cost. The revenue-based text set just below then replaces it.
                        quantityInput.setText(String.valueOf(result.getQuantity()));

                        PhotoImageUrl photoImageUrl = result.getPhotoImageUrl();
                        // A photo on the loaded order sets photoName, so Done can submit without a
                        // new upload.
                        if (photoImageUrl != null) {
                            imageResultLayout.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(getActivity(), result.getPhotoImageUrl().getUrl().getS(), resultImage);
                            photoName = result.getPhotoImageUrl().getName();
                        }

                        if (currency != null) {
                            totalExpectedInput.setText(currency.getCurrencyCode().toUpperCase() + " " + AppUtils.formatAmount(currency, String.valueOf(result.getRevenue())));
                        } else {
                            totalExpectedInput.setText(String.valueOf(result.getRevenue()));
                        }

                        // Matches the loaded metric to a list entry ignoring case, and shows the
                        // server's text rather than the list name. With no match,
                        // selectedMetricsIndex keeps its previous value.
                        for (int i = 0; i < metricsList.size(); i++) {
                            if (metricsList.get(i).getName().equalsIgnoreCase(result.getMetrics())) {
                                metricsInput.setText(result.getMetrics());
                                selectedMetricsIndex = i;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                if (getActivity() == null) {
                    return;
                }

                AppUtils.showErrorDialog(getActivity(), AppUtils.getErrorMessage(e));
                if (loadingView != null) {
                    loadingView.reset();
                    loadingView.showLoading();
                    loadingView.hideLoading();
                    loadingView.showLoading();
                    if (!AppUtils.isEmpty(errMsg)) {
                        loadingView.setRetryEnabled(true);
                        loadingView.showError("", errMsg);
                        loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                            @Override
                            public void onStartLoading() {
                                submitRequest(SAVE_PURCHASE_REQUEST_CODE);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Handles the upload reply. Status 16798 shows the server message, stores the returned photo
     * name and shows the local file as the preview. Any other status throws errMsg, which is shown
     * in a dialog and leaves photoName unchanged.
     */
    private class UploadPhotoTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading(true);

            String errMsg = null;
            try {
                errMsg = AppUtils.getErrorMessage(getActivity(), response);
                if (!AppUtils.isValidResponse(response, getActivity(), PurchaseInformationFragment.this)) {
                    return;
                }

                Gson gson = new GsonBuilder().create();
                UploadPhotoOrderModel uploadPhotoOrderModel = gson.fromJson(response.body, UploadPhotoOrderModel.class);
                if (uploadPhotoOrderModel.getStatusCode().longValue() == 16798L) {
                    AppHelper.showMessageDialog(getActivity(), uploadPhotoOrderModel.getMessage());
                    // String.valueOf turns a null name into the text "null". That value is
                    // non-null, so it passes Done's photo check.
                    photoName = String.valueOf(uploadPhotoOrderModel.getResult().getPhotoName());
                    // The preview comes from the local file at photoPath, not from a server URL.
                    ImageLoader.loadImage(getActivity(), photoPath, resultImage);
                    ImageLoader.loadImage(getActivity(), photoPath, resultImage);
                    imageResultLayout.setVisibility(View.VISIBLE);
                } else {
                    throw new Exception(errMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.showMessageDialog(getActivity(), errMsg);
            }
        }
    }
}
