/*
 * Shows a form for adding a new business and sends it to the server in two steps: first a logo
 * image upload, then the form submit. When the view is created, the country, province and city
 * lists are read from SessionManager on a background task, and countries and each country's
 * provinces are sorted by name. Cascading pickers are then wired up: picking a country looks up
 * its province group by country code, and picking a province looks up its city group by province
 * code; a group with a single entry is picked automatically and the cascade continues. The chosen
 * codes collect in consolidatedAddress. A picked camera or gallery image is uploaded at once, and
 * the returned media name in photoUrl must exist before the submit request is sent.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.buyersupplier;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.address.AddressAdapter;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.Address;
import com.obnomex.slide.agentapp.model.ConsolidateAddress;
import com.obnomex.slide.agentapp.model.city.City;
import com.obnomex.slide.agentapp.model.city.CityList;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.countrylist.Result;
import com.obnomex.slide.agentapp.model.loan.parameters.buyersupplier.complete.ParametersBuyerSupplier;
import com.obnomex.slide.agentapp.model.loan.parameters.uploadphoto.UploadPhotoModel;
import com.obnomex.slide.agentapp.model.province.Province;
import com.obnomex.slide.agentapp.model.province.ProvinceList;
import com.obnomex.slide.agentapp.view.AutocompletePopup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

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

/**
 * The fields below are shared by the UI callbacks and the two inner request tasks: picker handlers
 * write the selections and consolidatedAddress, the image callbacks write photoPath, and each task
 * reads the form inputs and photo state when submitRequest builds it or when its response arrives.
 */
public class BuyerSupplierDetailFragment2 extends SuperRootFragment {
    /**
     * Layout inflated in onCreateView; initViews looks up every view used later by id inside it.
     */
    private final int layoutId = R.layout.fragment_loan_buyer_supplier_detail_layout;
    private View rootView;
    private LoadingCompound loadingView;
    private LinearLayout dummyFocusView;
    private RelativeLayout addImageLayout;

    private ClearableAutoCompleteTextViewAsDropDown countryInput;
    private ClearableAutoCompleteTextViewAsDropDown provinceInput;
    private ClearableAutoCompleteTextViewAsDropDown cityInput;
    private ClearableEditText dialingCodeInput;
    private ClearableEditText companyNameInput;
    private ClearableEditText registrationNoInput;
    private ClearableEditText telNoInput;
    private ClearableEditText emailInput;
    private ClearableEditText addressInput;
    private ClearableEditText postalCodeInput;
    private ImageView logoImage;
    private AppCompatButton submitButton;

    /**
     * Absolute path of the most recently picked image. Each picker callback sets it just before
     * calling submitRequest(REQUEST_PHOTO), which sends it as the multipart file and the "photo"
     * param; after upload it is also the source of the logo preview.
     */
    private String photoPath;
    /**
     * Stays null until an upload response carries the expected status code, which is the only
     * place it is assigned. The submit button will not send the form while it is null, so picking
     * an image whose upload fails keeps blocking the submit.
     */
    private String photoUrl;
    private String countryName;
    private String provinceName;
    private String cityName;

    /**
     * Current selections at each level. onCountrySelected and onProvinceSelected read the name and
     * code of these objects, so the item-click listeners and the single-entry shortcuts set them
     * before calling those methods.
     */
    private Result selectedCountry;
    private ProvinceList selectedProvince;
    private CityList selectedCity;

    /**
     * Full reference data read from SessionManager. provinceList holds one group of provinces per
     * country code and cityList one group of cities per province code, as the lookup loops in
     * onCountrySelected and onProvinceSelected show.
     */
    private CountryList countryList;
    private Province provinceList;
    private City cityList;

    /**
     * provincePopup and cityPopup stay null until a parent selection finds a matching group. The
     * touch and focus handlers check for null, so tapping the province or city field before that
     * opens nothing.
     */
    private AutocompletePopup countryPopup;
    private AutocompletePopup provincePopup;
    private AutocompletePopup cityPopup;

    private ParametersTabFragment listener;

    /**
     * Only passed to submitRequest, which uses them to choose between building the upload task and
     * the submit task.
     */
    public final int REQUEST_PHOTO = 101;
    public final int REQUEST_SUBMIT = 102;

    public void setListener(ParametersTabFragment listener) {
        this.listener = listener;
    }

    /**
     * The three Address holders are the filtered data given to each level's AddressAdapter.
     * consolidatedAddress gathers the country, province and city codes that the submit request
     * posts; its codes are only overwritten on selection, never cleared.
     */
    private Address countryAddress = new Address();
    private Address provinceAddress = new Address();
    private Address cityAddress = new Address();
    private ConsolidateAddress consolidatedAddress = new ConsolidateAddress();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first: onPreExecute below uses loadingView, and the listeners set
        // after it use the input views it looks up.
        initViews();

        // Reading and sorting the lists runs in doInBackground off the main thread. The country
        // picker is only built in onPostExecute, so until then countryPopup is null and tapping
        // the country field shows nothing.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Assumes the session already holds all three lists; the sorting below calls
                // getResult on the country and province lists directly.
                countryList = SessionManager.getInstance(getActivity()).getCountryList();
                provinceList = SessionManager.getInstance(getActivity()).getProvince();
                cityList = SessionManager.getInstance(getActivity()).getCity();

                // The case-insensitive compare orders names alphabetically regardless of capitals:
                // "albania" comes before "Brazil", while a plain compareTo would put "Brazil"
                // first because upper-case letters sort below lower-case ones. The sort changes
                // the list held by countryList in place.
                Collections.sort(countryList.getResult(), new Comparator<Result>() {
                    @Override
                    public int compare(Result lhs, Result rhs) {
                        return lhs.getName().compareToIgnoreCase(rhs.getName());
                    }
                });

                // Sorts the province list of each country group in place, so the province picker
                // is alphabetical too. Each group has its own try, so an exception in one group is
                // printed and the loop goes on with the next. City lists are not sorted here.
                for (int i = 0; i < provinceList.getResult().size(); i++) {
                    try {
                        // The province Result type is written out in full because the imported
                        // Result is the country-list one.
                        Collections.sort(((com.obnomex.slide.agentapp.model.province.Result) provinceList.getResult().get(i)).getProvinceList(), new Comparator<ProvinceList>() {
                            @Override
                            public int compare(ProvinceList lhs, ProvinceList rhs) {
                                return lhs.getName().compareToIgnoreCase(rhs.getName());
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The user may have left the screen while the lists loaded.
                if (getActivity() == null) return;
                // Runs on the main thread after doInBackground, so the sorted lists are ready for
                // the picker setup.
                loadingView.hideLoading(true);
                // countryAddress becomes the adapter's filtered data in setupCountryPicker, which
                // must come after this line.
                countryAddress.setCountry((ArrayList<Result>) countryList.getResult());
                setupCountryPicker();
            }
        });

        // Opens a bottom sheet with camera and gallery items. In both cases a callback is
        // registered with the loan activity before the picker starts, and each callback stores the
        // picked path and starts the upload right away.
        addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BottomSheet.Builder(getActivity())
                        .title(getResources().getString(R.string.select_image))
                        .sheet(R.menu.menu_select_image)
                        .listener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == R.id.menu_item_camera) {
                                    // Besides this registered callback, onActivityResult below
                                    // also handles picker results that reach the fragment, with
                                    // the same store-and-upload steps.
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
                                                submitRequest(REQUEST_PHOTO);
                                            } catch (Exception ex) {

                                            }
                                        }
                                    });

                                    // The camera is started from the fragment itself, while the
                                    // gallery below is started from the activity; the 0 is the
                                    // EasyImage type value passed back to the callbacks.
                                    EasyImage.openCamera(BuyerSupplierDetailFragment2.this, 0);
                                } else if (which == R.id.menu_item_gallery) {
                                    getLoanActivity().setImagePickerCallback(new DefaultCallback() {
                                        @Override
                                        public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                                            photoPath = imageFile.getAbsolutePath();
                                            submitRequest(REQUEST_PHOTO);
                                        }
                                    });

                                    EasyImage.openGallery(BuyerSupplierDetailFragment2.this.getActivity(), 0);
                                }
                            }
                        }).show();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One Validate per field, all gathered into one Form below. Every field except
                // email uses NotEmptyValidator; email uses EmailValidator with empty allowed, so
                // an empty email passes while a non-empty one must have email form.
                com.throrinstudio.android.common.libs.validator.Validate validateCountry = new com.throrinstudio.android.common.libs.validator.Validate(countryInput);
                validateCountry.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Validate validateProvince = new com.throrinstudio.android.common.libs.validator.Validate(provinceInput);
                validateProvince.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Validate validateCity = new com.throrinstudio.android.common.libs.validator.Validate(cityInput);
                validateCity.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Validate validateDialingCode = new com.throrinstudio.android.common.libs.validator.Validate(dialingCodeInput);
                validateDialingCode.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Validate validateCompanyName = new com.throrinstudio.android.common.libs.validator.Validate(companyNameInput);
                validateCompanyName.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Validate validateCompanyRegNo = new com.throrinstudio.android.common.libs.validator.Validate(registrationNoInput);
                validateCompanyRegNo.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Validate validateTelNo = new com.throrinstudio.android.common.libs.validator.Validate(telNoInput);
                validateTelNo.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Validate validateEmail = new com.throrinstudio.android.common.libs.validator.Validate(emailInput);
                com.throrinstudio.android.common.libs.validator.validator.EmailValidator emailRule = new com.throrinstudio.android.common.libs.validator.validator.EmailValidator(getActivity());
                emailRule.setEmptyAllowed(true);
                validateEmail.addValidator(emailRule);

                com.throrinstudio.android.common.libs.validator.Validate validateAddress = new com.throrinstudio.android.common.libs.validator.Validate(addressInput);
                validateAddress.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Validate validatePostalCode = new com.throrinstudio.android.common.libs.validator.Validate(postalCodeInput);
                validatePostalCode.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                // validate() runs every Validate added, so each invalid field gets its own error
                // even though only the first one receives focus below.
                com.throrinstudio.android.common.libs.validator.Form formValidator = new com.throrinstudio.android.common.libs.validator.Form();
                formValidator.addValidates(validateCountry);
                formValidator.addValidates(validateProvince);
                formValidator.addValidates(validateCity);
                formValidator.addValidates(validateDialingCode);
                formValidator.addValidates(validateCompanyName);
                formValidator.addValidates(validateCompanyRegNo);
                formValidator.addValidates(validateTelNo);
                formValidator.addValidates(validateEmail);
                formValidator.addValidates(validateAddress);
                formValidator.addValidates(validatePostalCode);

                if (formValidator.validate()) {
                    // After the form passes, a non-empty email is checked again with
                    // AppUtils.isValidEmail. On failure the error is set and the method returns
                    // before the photo check; on success any earlier error is cleared.
                    if (emailInput.getText().length() != 0) {
                        if (!AppUtils.isValidEmail(emailInput.getText().toString())) {
                            emailInput.setError(getResources().getString(R.string.erroremail));
                            return;
                        } else
                            emailInput.setError(null);
                    }
                    // The photo check comes last, so a form with valid fields but no uploaded logo
                    // shows a message dialog and sends nothing.
                    if (photoUrl == null) {
                        AppHelper.showMessageDialog(getActivity(), getString(R.string.photo_is_required));
                    } else
                        submitRequest(REQUEST_SUBMIT);
                } else {
                    // Focus goes to the first invalid field in the same order the Validates were
                    // added. For the country, province and city fields, requestFocus fires their
                    // focus listeners, which move focus to the dummy view and open that field's
                    // popup if it exists.
                    if (!validateCountry.isValid())
                        countryInput.requestFocus();
                    else if (!validateProvince.isValid())
                        provinceInput.requestFocus();
                    else if (!validateCity.isValid())
                        cityInput.requestFocus();
                    else if (!validateDialingCode.isValid())
                        dialingCodeInput.requestFocus();
                    else if (!validateCompanyName.isValid())
                        companyNameInput.requestFocus();
                    else if (!validateCompanyRegNo.isValid())
                        registrationNoInput.requestFocus();
                    else if (!validateTelNo.isValid())
                        telNoInput.requestFocus();
                    else if (!validateEmail.isValid())
                        emailInput.requestFocus();
                    else if (!validateAddress.isValid())
                        addressInput.requestFocus();
                    else if (!validatePostalCode.isValid())
                        postalCodeInput.requestFocus();
                }
            }
        });
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // loanBackListener comes from SuperRootFragment; the last argument is passed as false.
        AppUtils.setupToolbar(getActivity(), toolbar, loanBackListener, this, false);

        LinearLayout rootLayout = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        dummyFocusView = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
        // dummyFocusView is the focus sink the picker fields hand focus to, so those fields never
        // keep focus or show the keyboard.
        AppUtils.setupRootLayout(getActivity(), rootLayout, dummyFocusView);
        addImageLayout = (RelativeLayout) rootView.findViewById(R.id.RLAddImage);
        countryInput = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.actCountry);
        provinceInput = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.actProvince);
        cityInput = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.actCity);
        dialingCodeInput = (ClearableEditText) rootView.findViewById(R.id.etDialingCode);
        companyNameInput = (ClearableEditText) rootView.findViewById(R.id.etCompanyName);
        registrationNoInput = (ClearableEditText) rootView.findViewById(R.id.etCompanyRegistNo);
        telNoInput = (ClearableEditText) rootView.findViewById(R.id.etTelNo);
        emailInput = (ClearableEditText) rootView.findViewById(R.id.etEmail);
        addressInput = (ClearableEditText) rootView.findViewById(R.id.etAddress);
        postalCodeInput = (ClearableEditText) rootView.findViewById(R.id.etPostalCode);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        submitButton = (AppCompatButton) rootView.findViewById(R.id.btnAdd);
        logoImage = (ImageView) rootView.findViewById(R.id.ivLogo);
        TextView title = (TextView) rootView.findViewById(R.id.tvTitle);
        TextView status = (TextView) rootView.findViewById(R.id.tvStatus);
        TextView section = (TextView) rootView.findViewById(R.id.tvSection);
        TextInputLayout countryTi = rootView.findViewById(R.id.tiCountrySelect);
        TextInputLayout provinceTi = rootView.findViewById(R.id.tiProvinceSelect);
        TextInputLayout cityTi = rootView.findViewById(R.id.tiCitySelect);
        // The three picker fields and their TextInputLayouts are made visible here rather than
        // left to the layout file.
        countryTi.setVisibility(View.VISIBLE);
        provinceTi.setVisibility(View.VISIBLE);
        cityTi.setVisibility(View.VISIBLE);
        countryInput.setVisibility(View.VISIBLE);
        provinceInput.setVisibility(View.VISIBLE);
        cityInput.setVisibility(View.VISIBLE);
        // The dialing code cannot be typed; its only writer is onCountrySelected, which copies the
        // selected country's dialing code. Its clear button is hidden and removed so the user
        // cannot empty it either.
        dialingCodeInput.setEnabled(false);
        dialingCodeInput.hideClearButton();
        dialingCodeInput.setImgClearButton(null);
        status.setVisibility(View.GONE);
        submitButton.setVisibility(View.VISIBLE);
        // The same layout serves other screens, so the button, title and section texts are set
        // here for the "new business" case, and the status view is hidden.
        submitButton.setText(getString(R.string.add));
        title.setText(getString(R.string.new_business));
        section.setText(getString(R.string.business_information));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EasyImage.handleActivityResult(requestCode, resultCode, data, getLoanActivity(), new DefaultCallback() {
            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                try {
                    photoPath = imageFile.getAbsolutePath();
                    submitRequest(REQUEST_PHOTO);
                } catch (Exception ex) {

                }
            }

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {

            }
        });
    }

    /**
     * Builds the country adapter over countryAddress with filtering turned on, plus a second
     * Address holding the same sorted list as the full data. It then attaches touch and focus
     * handlers to all three picker fields. It is called once, from onPostExecute.
     */
    public void setupCountryPicker() {
        final AddressAdapter adapter = new AddressAdapter(getActivity(), countryAddress, 0);
        adapter.setFiltered(true);
        Address countryData = new Address();
        countryData.setCountry((ArrayList<Result>) countryList.getResult());
        adapter.setFullAddress(countryData);

        // The popup gets the field's current text and the adapter twice. The click handler reads
        // the item from the adapter and not from countryList, because after filtering the position
        // refers to the filtered rows: with "Br" typed, position 0 may be Brazil even though it is
        // not first in the full list.
        countryPopup = new AutocompletePopup(getActivity(), getString(R.string.select_country), countryInput.getText().toString(), 11005, countryInput, adapter, adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                countryInput.setText(((Result) adapter.getItem(position)).getName());
                selectedCountry = (Result) adapter.getItem(position);
                onCountrySelected(position);
            }
        });

        // Returning true consumes every touch, so the field never gets a cursor or the keyboard.
        // On ACTION_UP, focus moves to the dummy view, the keyboard is hidden and the popup is
        // shown.
        countryInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());

                    if (countryPopup != null)
                        countryPopup.show();
                }
                return true;
            }
        });

        // Covers focus that arrives without a touch, such as the requestFocus calls in the submit
        // validation; focus is passed straight on to the dummy view, so the field does not stay
        // focused.
        countryInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());

                    if (countryPopup != null)
                        countryPopup.show();
                }
            }
        });


        // The province and city handlers are attached once, here. They show whichever popup is
        // current when tapped, since onCountrySelected and onProvinceSelected replace those popups
        // on each selection.
        provinceInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());

                    if (provincePopup != null)
                        provincePopup.show();
                }
                return true;
            }
        });

        provinceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());

                    if (provincePopup != null)
                        provincePopup.show();
                }
            }
        });

        cityInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());

                    if (cityPopup != null)
                        cityPopup.show();
                }
                return true;
            }
        });

        cityInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());

                    if (cityPopup != null)
                        cityPopup.show();
                }
            }
        });
    }

    /**
     * Clears the province adapter, data and popup first, so a country without a province group
     * leaves no popup from the previous country. It then scans the province groups and uses the
     * first whose country code equals the selected code ignoring case, e.g. "id" matches "ID". The
     * country code in consolidatedAddress and the dialing code are only written inside that match,
     * so a country with no group leaves both as they were.
     */
    public void onCountrySelected(int position) {
        provinceInput.setAdapter(null);
        provinceAddress.setProvince(new ArrayList<ProvinceList>());
        provincePopup = null;

        countryName = selectedCountry.getName();
        for (com.obnomex.slide.agentapp.model.province.Result result : provinceList.getResult()) {
            if (result.getCountryCode().compareToIgnoreCase(selectedCountry.getCode()) == 0) {
                provinceAddress.setProvince((ArrayList<ProvinceList>) result.getProvinceList());
                // The adapter filters over provinceAddress, which now holds this group's list;
                // provinceData holds the same list as the adapter's full data, as with countries.
                final AddressAdapter adapter = new AddressAdapter(getActivity(), provinceAddress, 1);
                Address provinceData = new Address();
                provinceData.setProvince((ArrayList<ProvinceList>) result.getProvinceList());
                adapter.setFullAddress(provinceData);
                adapter.setFiltered(true);

                // As with countries, the clicked item is taken from the filtered adapter and then
                // cascades into onProvinceSelected.
                provincePopup = new AutocompletePopup(getActivity(), getString(R.string.select_province), provinceInput.getText().toString(), 11005, provinceInput, adapter, adapter, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        provinceInput.setText(((ProvinceList) adapter.getItem(position)).getName());
                        selectedProvince = (ProvinceList) adapter.getItem(position);
                        onProvinceSelected(position);
                    }
                });

                provinceInput.setEnabled(true);
                // Clears any province text left from the previous country; the single-entry check
                // below may fill it again.
                provinceInput.setText("");
                consolidatedAddress.setCountryCode(selectedCountry.getCode());
                dialingCodeInput.setText(selectedCountry.getDialingCode());
                break;
            }
        }

        try {
            // provinceAddress is emptied above and only gets a new list when a group above
            // matched. If nothing matched, it holds an empty list; any exception here is caught
            // below.
            if (provinceAddress.getProvince().size() == 1) {
                provinceInput.setEnabled(true);
                provinceInput.setText(((ProvinceList) provinceAddress.getProvince().get(0)).getName());
                consolidatedAddress.setProvinceCode(((ProvinceList) provinceAddress.getProvince().get(0)).getCode());
                selectedProvince = (ProvinceList) provinceAddress.getProvince().get(0);
                onProvinceSelected(0);
            } else {
                provinceInput.setText("");
                provinceInput.setEnabled(true);
                cityInput.setText("");
                cityInput.setEnabled(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same steps one level down: clears the city adapter, data and popup, then uses the first city
     * group whose province code equals the selected province code ignoring case. The province code
     * in consolidatedAddress is only written inside the match; the single-entry shortcut above has
     * already written it for that path.
     */
    public void onProvinceSelected(int position) {
        cityInput.setAdapter(null);
        cityAddress.setCity(new ArrayList<CityList>());
        cityPopup = null;

        provinceName = selectedProvince.getName();
        for (com.obnomex.slide.agentapp.model.city.Result result : cityList.getResult()) {
            if (result.getProvinceCode().compareToIgnoreCase(selectedProvince.getCode()) == 0) {
                cityAddress.setCity((ArrayList<CityList>) result.getCityList());
                // The adapter filters over cityAddress, and cityData gives it the full list of the
                // matched group.
                final AddressAdapter adapter = new AddressAdapter(getActivity(), cityAddress, 2);
                adapter.setFiltered(true);
                Address cityData = new Address();
                cityData.setCity((ArrayList<CityList>) result.getCityList());
                adapter.setFullAddress(cityData);

                // The clicked city is read from the filtered adapter and passed on to
                // onCitySelected, which records its code.
                cityPopup = new AutocompletePopup(getActivity(), getString(R.string.select_city), cityInput.getText().toString(), 11005, cityInput, adapter, adapter, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        cityInput.setText(((CityList) adapter.getItem(position)).getName());
                        selectedCity = (CityList) adapter.getItem(position);
                        onCitySelected(position);
                    }
                });

                cityInput.setEnabled(true);
                cityInput.setText("");
                consolidatedAddress.setProvinceCode(selectedProvince.getCode());
                break;
            }
        }

        try {
            // A single city is picked automatically, and its code is set both here and again in
            // onCitySelected(0). With zero or several cities the field is cleared and left
            // enabled, unlike the country step, which disables it.
            if (cityAddress.getCity().size() == 1) {
                cityInput.setEnabled(true);
                cityInput.setText(((CityList) cityAddress.getCity().get(0)).getName());
                consolidatedAddress.setCityCode(((CityList) cityAddress.getCity().get(0)).getCode());
                selectedCity = (CityList) cityAddress.getCity().get(0);
                onCitySelected(0);
            } else {
                cityInput.setText("");
                cityInput.setEnabled(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The last step of the cascade. The position argument is not used; the code comes from
     * selectedCity, so the caller must set that first.
     */
    public void onCitySelected(int position) {
        cityName = selectedCity.getName();
        consolidatedAddress.setCityCode(selectedCity.getCode());
    }

    /**
     * Builds and starts a fresh task on each call, reading every value at that moment. This is why
     * the "try again" button in the failure dialog re-sends whatever the form holds now.
     */
    private void submitRequest(int RC) {
        if (RC == REQUEST_PHOTO) {
            UploadPhotoTask uploadPhotoTask = new UploadPhotoTask();
            uploadPhotoTask.setContext(getActivity());
            uploadPhotoTask.setUrl(getApiManager().uploadPhotoCall(), getBaseActivity());
            uploadPhotoTask.setMethod("post");
            // Both requests send the headers built from the access token currently stored in
            // SessionManager.
            uploadPhotoTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            uploadPhotoTask.setMultipart(true);
            // The upload is multipart: the picked file as a TypedFile, plus a "photo" param that
            // carries the local path string.
            uploadPhotoTask.setFile(new TypedFile("multipart/form-data", new File(photoPath)));
            uploadPhotoTask.addParam("photo", photoPath);
            uploadPhotoTask.execute();
        } else if (RC == REQUEST_SUBMIT) {
            SubmitBuyerSupplierTask submitTask = new SubmitBuyerSupplierTask();
            submitTask.setContext(getActivity());
            submitTask.setUrl(getApiManager().submitBuyerSupplierCall(), getBaseActivity());
            submitTask.setMethod("post");
            submitTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            submitTask.addParam("alias", companyNameInput.getText().toString());
            submitTask.addParam("company_registration_number", registrationNoInput.getText().toString());
            submitTask.addParam("address", addressInput.getText().toString());
            submitTask.addParam("postal_code", postalCodeInput.getText().toString());
            // The province, city and country codes come from consolidatedAddress rather than from
            // the field texts, so they reflect the last selection made through the pickers or the
            // single-entry shortcuts.
            submitTask.addParam("province", consolidatedAddress.getProvinceCode());
            submitTask.addParam("city", consolidatedAddress.getCityCode());
            submitTask.addParam("country_code", consolidatedAddress.getCountryCode());
            submitTask.addParam("dialing_code", dialingCodeInput.getText().toString());
            submitTask.addParam("phone_number", telNoInput.getText().toString());
            submitTask.addParam("email", emailInput.getText().toString());
            // The submit button only calls this once photoUrl is set; the guard here also covers
            // calls from the retry dialog.
            if (photoUrl != null) {
                submitTask.addParam("photo_image_url", photoUrl);
            }
            submitTask.execute();
        }
    }

    /**
     * Uploads the photo at photoPath. On the expected status it stores the returned media name in
     * photoUrl and shows the image in the logo view; any other outcome shows an error message.
     */
    private class UploadPhotoTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void doInBackground() {
            try {
                // The image at photoPath is compressed before sending; if compression throws, the
                // stack trace is printed and the request goes ahead with the file as it is.
                ImageLoader.compressImage(photoPath, 720, 720, 1000000, 100);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            super.setShowDialog(false);
        }

        @Override
        protected void onResponse(JsonResponse result) {
            loadingView.hideLoading(true);
            // errorMessage is worked out before parsing so that the catch below can show it for
            // any failure, including a status mismatch or a Gson parse error.
            String errorMessage = null;
            try {
                errorMessage = AppUtils.getErrorMessage(getActivity(), result);

                // If AppUtils.isValidResponse rejects the response, this method does nothing more,
                // and the message dialog below is not shown.
                if (!AppUtils.isValidResponse(result, getActivity(), BuyerSupplierDetailFragment2.this))
                    return;

                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                UploadPhotoModel uploadPhotoModel = gson.fromJson(result.body, UploadPhotoModel.class);
                // Only status 16798 is treated as a successful upload: the server message is
                // shown, photoUrl is filled and the preview is loaded, first plain and then
                // transformed.
                if (uploadPhotoModel.getStatusCode() == 16798) {
                    AppHelper.showMessageDialog(getActivity(), uploadPhotoModel.getMessage());
                    // String.valueOf turns a missing media name into the text "null", which is not
                    // null, so the submit check would let it through.
                    photoUrl = String.valueOf(uploadPhotoModel.getResult().getMediaName());
                    ImageLoader.loadImage(getActivity(), photoPath, logoImage);
                    ImageLoader.loadImageTransformed(getActivity(), photoPath, logoImage);
                } else {
                    // Any other status is thrown so that the same catch shows errorMessage, the
                    // text worked out from the raw response above.
                    throw new Exception(errorMessage);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                AppHelper.showMessageDialog(getActivity(), errorMessage);
            }
        }
    }

    /**
     * Sends the form and shows the outcome in dialogs. The body is parsed first with the complete
     * model; any exception in that block, whether from parsing or from building the dialogs, falls
     * to the inner catch, which parses again with the uncomplete model and goes through the same
     * three cases.
     */
    private class SubmitBuyerSupplierTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            loadingView.hideLoading();
            TextView tvClose;
            TextView tvDesc;
            ImageView ivLogo;
            AppCompatButton btn;
            String errorMessage = null;

            try {
                // Worked out before any parsing, so both the null-result branch and the outer
                // catch can show it.
                errorMessage = AppUtils.getErrorMessage(getActivity(), result);
                if (result != null) {
                    // A response that AppUtils.isValidResponse rejects ends the handling here,
                    // with no dialog from this method.
                    if (!AppUtils.isValidResponse(result, getActivity(), BuyerSupplierDetailFragment2.this))
                        return;

                    GsonBuilder builder = new GsonBuilder();
                    Gson gson = builder.create();

                    try {
                        ParametersBuyerSupplier parametersBuyerSupplier = gson.fromJson(result.body, ParametersBuyerSupplier.class);

                        // Status 16075 is the success case: a dialog whose only button dismisses
                        // it and calls onBackPressed on the loan activity to leave this screen.
                        if (parametersBuyerSupplier.getStatusCode() == 16075) {
                            final MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).
                                    title(getString(R.string.business_added))
                                    .titleColor(getResources().getColor(R.color.slide_primary_color))
                                    .titleGravity(GravityEnum.CENTER).customView(R.layout.fragment_loan_popup_layout, true).build();

                            View view = dialog.getCustomView();
                            ivLogo = (ImageView) view.findViewById(R.id.ivLogo);
                            tvDesc = (TextView) view.findViewById(R.id.tvDesc);
                            btn = (AppCompatButton) view.findViewById(R.id.Btn);
                            ImageLoader.loadImage(getActivity(), R.drawable.approved_pink, ivLogo);

                            tvDesc.setText(getResources().getString(R.string.request_pending_loan_organiser_admin_approval));
                            btn.setText(getResources().getString(R.string.close));

                            btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    getLoanActivity().onBackPressed();
                                }
                            });

                            dialog.show();
                        } else if (parametersBuyerSupplier.getStatusCode() == 400) {
                            AppHelper.showMessageDialog(getActivity(), parametersBuyerSupplier.getMessage());
                        } else {
                            final MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).
                                    title(getString(R.string.unable_add_business))
                                    .titleColor(getResources().getColor(R.color.slide_primary_color))
                                    .titleGravity(GravityEnum.CENTER).customView(R.layout.fragment_loan_popup_layout, true).build();

                            View view = dialog.getCustomView();
                            ivLogo = (ImageView) view.findViewById(R.id.ivLogo);
                            tvDesc = (TextView) view.findViewById(R.id.tvDesc);
                            btn = (AppCompatButton) view.findViewById(R.id.Btn);
                            tvClose = (TextView) view.findViewById(R.id.tvBtn);
                            tvClose.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(getActivity(), R.drawable.icn_warning, ivLogo);

                            tvDesc.setText(getResources().getString(R.string.request_exist_loan_organiser_admin_approval));
                            btn.setText(getResources().getString(R.string.try_again));
                            tvClose.setText(getResources().getString(R.string.close));

                            btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    submitRequest(REQUEST_SUBMIT);
                                }
                            });

                            tvClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    dialog.hide();
                                }
                            });

                            dialog.show();
                        }
                    } catch (Exception ex) {
                        // The response did not match the complete model; parse it with the uncomplete one
                        com.obnomex.slide.agentapp.model.loan.parameters.buyersupplier.uncomplete.ParametersBuyerSupplier parametersBuyerSupplier = gson.fromJson(result.body, com.obnomex.slide.agentapp.model.loan.parameters.buyersupplier.uncomplete.ParametersBuyerSupplier.class);

                        // Same status handling as the complete-model branch: 16075 closes and goes
                        // back, 400 shows the server message, and anything else offers try again
                        // or close.
                        if (parametersBuyerSupplier.getStatusCode() == 16075) {
                            final MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).
                                    title(getString(R.string.business_added))
                                    .titleColor(getResources().getColor(R.color.slide_primary_color))
                                    .titleGravity(GravityEnum.CENTER).customView(R.layout.fragment_loan_popup_layout, true).build();

                            View view = dialog.getCustomView();
                            ivLogo = (ImageView) view.findViewById(R.id.ivLogo);
                            tvDesc = (TextView) view.findViewById(R.id.tvDesc);
                            btn = (AppCompatButton) view.findViewById(R.id.Btn);
                            ImageLoader.loadImage(getActivity(), R.drawable.approved_pink, ivLogo);

                            tvDesc.setText(getResources().getString(R.string.request_pending_loan_organiser_admin_approval));
                            btn.setText(getResources().getString(R.string.close));

                            btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    getLoanActivity().onBackPressed();
                                }
                            });

                            dialog.show();
                        } else if (parametersBuyerSupplier.getStatusCode() == 400) {
                            AppHelper.showMessageDialog(getActivity(), parametersBuyerSupplier.getMessage());
                        } else {
                            final MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).
                                    title(getString(R.string.unable_add_business))
                                    .titleColor(getResources().getColor(R.color.slide_primary_color))
                                    .titleGravity(GravityEnum.CENTER).customView(R.layout.fragment_loan_popup_layout, true).build();

                            View view = dialog.getCustomView();
                            ivLogo = (ImageView) view.findViewById(R.id.ivLogo);
                            tvDesc = (TextView) view.findViewById(R.id.tvDesc);
                            btn = (AppCompatButton) view.findViewById(R.id.Btn);
                            tvClose = (TextView) view.findViewById(R.id.tvBtn);
                            tvClose.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(getActivity(), R.drawable.icn_warning, ivLogo);

                            tvDesc.setText(getResources().getString(R.string.request_exist_loan_organiser_admin_approval));
                            btn.setText(getResources().getString(R.string.try_again));
                            tvClose.setText(getResources().getString(R.string.close));

                            btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    submitRequest(REQUEST_SUBMIT);
                                }
                            });

                            tvClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    dialog.hide();
                                }
                            });

                            dialog.show();
                        }
                    }
                } else {
                    AppHelper.showMessageDialog(getActivity(), errorMessage);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                AppHelper.showMessageDialog(getActivity(), errorMessage);
            }
        }
    }
}
