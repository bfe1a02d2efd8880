/*
 * Lets the user pick a country, province and city from preloaded lists, type a street and postal
 * code, and hands the assembled ConsolidateAddress back to the caller screen chosen by mode. The
 * caller injects the country, province and city lists, and optionally an existing address, a
 * country code, a profile or a login, through the setters before the view is created, because
 * onViewCreated reads them. A background task sorts the lists by name. Back on the main thread it
 * either preselects a country or restores the given address into the inputs, then builds the
 * country popup. Picking a country rebuilds the province popup through loadProvinces, picking a
 * province rebuilds the city popup through loadCities, and picking a city records its code in
 * selectedAddress; Done validates, builds the address and passes it to the listener for the mode.
 */
package com.obnomex.slide.agentapp.fragment.home.address;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.GroupLoanProjectDetailFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoansTabFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic.DynamicAddressFragment;
import com.obnomex.slide.agentapp.fragment.home.recipients.AddRecipientFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.Address;
import com.obnomex.slide.agentapp.model.ConsolidateAddress;
import com.obnomex.slide.agentapp.model.city.City;
import com.obnomex.slide.agentapp.model.city.CityList;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.province.Province;
import com.obnomex.slide.agentapp.model.province.ProvinceList;
import com.obnomex.slide.agentapp.model.recipientlist.Recipient;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;
import com.obnomex.slide.agentapp.model.userprofile.UserProfile;
import com.obnomex.slide.agentapp.view.AutocompletePopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.LoadingCompound;

/**
 * Holds the widgets and the current pick at each level of the country, province and city cascade,
 * so every popup callback reads and writes these shared fields.
 */
public class AddressFragment extends SuperRootFragment {

    private static final int LAYOUT = R.layout.addressfragment_layout;

    private View rootView;
    /**
     * Takes focus whenever a dropdown input is touched or focused, so the inputs never keep focus
     * themselves and the keyboard is hidden while a popup is used.
     */
    private LinearLayout dummyFocusView;
    private LoadingCompound loadingView;

    private ClearableEditText addressInput, postalCodeInput;
    private ClearableAutoCompleteTextViewAsDropDown countryInput, provinceInput, cityInput;
    private AutocompletePopup countryDropDown, provinceDropDown, cityDropDown;

    private AppCompatButton cancelButton, doneButton;
    /**
     * Lists the three adapters are built over; loadProvinces and loadCities replace the province
     * and city contents each time the level above changes, and the restore path replaces all three
     * with new Address objects.
     */
    private Address countryAddressList = new Address(),
            provinceAddressList = new Address(),
            cityAddressList = new Address();
    /**
     * Current picks at each level; loadProvinces and loadCities match child groups by these codes,
     * so each must be assigned before the next level is loaded.
     */
    private com.obnomex.slide.agentapp.model.countrylist.Result selectedCountry;
    private ProvinceList selectedProvince;
    private CityList selectedCity;
    /**
     * Read only by the Done handler, which uses it for a country-specific postal code length
     * check.
     */
    private String selectedCountryName;
    /**
     * Collects the codes chosen or restored in this session; Done builds a fresh address from it
     * unless all three codes are still null.
     */
    private ConsolidateAddress selectedAddress = new ConsolidateAddress();
    private Recipient recipient;

    private DynamicAddressFragment.AddressSelectListener personalInfoListener;
    private AddRecipientFragment addressListener;
    private KycVerificationFragment addressSelectListener;
    private GroupLoanProjectDetailFragment loanListener;

    private HomeTabFragment dataListener;
    private MyLoansTabFragment paymentListener;

    /**
     * Selects who receives the address:
     * 101, 102 = KYC verification listener
     * 103 = add recipient screen
     * 104 = personal information listener
     * 105 = loan listener
     */
    private int mode = 101;
    /**
     * Preselects the country when no address was given, and in mode 103 is passed back as a hint;
     * the restore path overwrites it with the given address's country code.
     */
    private String countryCode;
    /**
     * address is the working result that Done fills; addressBackup is a field-by-field copy made
     * in setAddress, and it is what the back handler returns in mode 103.
     */
    private ConsolidateAddress address, addressBackup;

    /**
     * Display names joined into the consolidated address string; they stay null until their level
     * is picked or restored, and string concatenation then writes the word null in their place.
     */
    String countryName, provinceName, cityName;
    private UserProfile userProfile;
    /**
     * The three source lists must be set before onViewCreated, which sorts them and reads them
     * without a null check.
     */
    private CountryList countryList;
    private Province provinceList;
    private City cityList;
    private UserLogin userLogin;

    public void setRecipient(Recipient recipient) {
        this.recipient = recipient;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Keeps the caller's object as address and copies its six fields into addressBackup; if
     * address is null, the first getter throws, the catch runs, and addressBackup ends up null.
     */
    public void setAddress(ConsolidateAddress address) {
        this.address = address;
        try {
            addressBackup = new ConsolidateAddress();
            addressBackup.setAddress(address.getAddress());
            addressBackup.setCityCode(address.getCityCode());
            addressBackup.setConsolidateAddress(address.getConsolidateAddress());
            addressBackup.setCountryCode(address.getCountryCode());
            addressBackup.setPostalCode(address.getPostalCode());
            addressBackup.setProvinceCode(address.getProvinceCode());
        } catch (Exception e) {
            addressBackup = null;
        }
    }

    public void setPersonalInfoListener(DynamicAddressFragment.AddressSelectListener personalInfoListener) {
        this.personalInfoListener = personalInfoListener;
    }

    public void setAddressListener(AddRecipientFragment addressListener) {
        this.addressListener = addressListener;
    }

    public void setAddressSelectListener(KycVerificationFragment addressSelectListener) {
        this.addressSelectListener = addressSelectListener;
    }

    public void setLoanListener(GroupLoanProjectDetailFragment loanListener) {
        this.loanListener = loanListener;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public void setCountryList(CountryList countryList) {
        this.countryList = countryList;
    }

    public void setProvinceList(Province provinceList) {
        this.provinceList = provinceList;
    }

    public void setCityList(City cityList) {
        this.cityList = cityList;
    }

    public void setUserLogin(UserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public void setDataListener(HomeTabFragment dataListener) {
        this.dataListener = dataListener;
    }

    public void setPaymentListener(MyLoansTabFragment paymentListener) {
        this.paymentListener = paymentListener;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Must run before any code that touches the inputs, which is why onViewCreated calls it first;
     * mode 103 also gets a white background and a hint that says the postal code is optional.
     */
    public void initViews() {
        CoordinatorLayout rootCoordinatorLayout = rootView.findViewById(R.id.rootCoordinatorLayout);
        if (mode == 103) {
            rootCoordinatorLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        }
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        // The back listener given to the toolbar helper is the one defined below, which runs the
        // per-mode back logic rather than a plain pop.
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);
        LinearLayout mainLayout = rootView.findViewById(R.id.LLRoot);
        dummyFocusView = rootView.findViewById(R.id.LLDummyFocusView);
        AppUtils.setupRootLayout(getActivity(), mainLayout, dummyFocusView);
        loadingView = rootView.findViewById(R.id.ld);

        cancelButton = rootView.findViewById(R.id.btnCancel);
        doneButton = rootView.findViewById(R.id.btnDone);
        countryInput = rootView.findViewById(R.id.etIDCountry);
        cityInput = rootView.findViewById(R.id.etIDCity);
        provinceInput = rootView.findViewById(R.id.etIDProvince);
        addressInput = rootView.findViewById(R.id.etIDAddress);
        postalCodeInput = rootView.findViewById(R.id.etIDPostalcode);

        if (mode == 103) {
            postalCodeInput.setHint(R.string.postal_code_optional);
        }
    }

    /**
     * Builds the country popup over countryAddressList and registers the touch, focus and IME
     * listeners for all the inputs; it is called only after onPostExecute has filled
     * countryAddressList, and calling it again replaces the listeners, because each setOn call
     * keeps only the latest one.
     */
    public void setUpCountryPopup() {
        final AddressAdapter countryAdapter = new AddressAdapter(getActivity(), countryAddressList, 0);
        countryAdapter.setFiltered(true);
        // A separate Address holding the complete country list is given to the adapter as its full
        // set, apart from countryAddressList, which the adapter is built over.
        Address address = new Address();
        address.setCountry((ArrayList<com.obnomex.slide.agentapp.model.countrylist.Result>) countryList.getResult());
        countryAdapter.setFullAddress(address);

        // The input's current text is passed as the popup's initial text, so a preselected country
        // name shows up when the popup opens.
        countryDropDown = new AutocompletePopup(getActivity(), getString(R.string.select_country), countryInput.getText().toString(), 11005, countryInput, countryAdapter, countryAdapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                countryInput.setText(((com.obnomex.slide.agentapp.model.countrylist.Result) countryAdapter.getItem(position)).getName());
                selectedCountry = (com.obnomex.slide.agentapp.model.countrylist.Result) countryAdapter.getItem(position);
                selectedCountryName = selectedCountry.getName();
                // selectedCountry is set first because loadProvinces finds provinces by its code,
                // not by the position passed in.
                loadProvinces(position);
            }
        });

        countryInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dummyFocusView.requestFocus();
                AppUtils.hideKeyboard(getActivity());

                // The popup is null until setUpCountryPopup runs, so a touch before the data
                // has loaded does nothing.
                if (countryDropDown != null) {
                    countryDropDown.show();
                }

                // Returning true consumes the touch, so the view's own touch handling, such as
                // focusing and placing a cursor, does not run and the popup is the only way to
                // change the value.
                return true;
            }
        });
        // Covers focus that arrives without a touch, for example from keyboard navigation, by
        // moving focus straight back to the dummy view and opening the popup.
        countryInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());

                    if (countryDropDown != null) {
                        countryDropDown.show();
                    }
                }
            }
        });

        provinceInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dummyFocusView.requestFocus();
                AppUtils.hideKeyboard(getActivity());

                if (provinceDropDown != null) {
                    provinceDropDown.show();
                }

                return true;
            }
        });
        provinceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());

                    if (provinceDropDown != null) {
                        provinceDropDown.show();
                    }
                }
            }
        });

        cityInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dummyFocusView.requestFocus();
                AppUtils.hideKeyboard(getActivity());

                if (cityDropDown != null) {
                    cityDropDown.show();
                }

                return true;
            }
        });
        cityInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());

                    if (cityDropDown != null) {
                        cityDropDown.show();
                    }
                }
            }
        });
        // The keyboard's Done action on the last field runs the same validation and submission as
        // the Done button; returning false lets the default IME handling go on as well.
        postalCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doneButton.performClick();

                }
                return false;
            }
        });
    }

    /**
     * Handles toolbar back. With a recipient screen listener set, it first copies the typed street
     * and postal code into address, then in mode 103 returns addressBackup and the country code
     * hint before popping the base activity. Without that listener, it only pops, through the loan
     * activity in modes 104 and 105.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (addressListener != null) {
                ConsolidateAddress consolidateAddress = address;
                // The typed values are copied back only when both the street and the postal code
                // are non-empty; otherwise address is left as it was.
                if (!AppUtils.isEmpty(addressInput.getText().toString())
                        && !AppUtils.isEmpty(postalCodeInput.getText().toString())) {
                    String consolidateAddress1 = addressInput.getText().toString() + ", "
                            + provinceName + ", "
                            + cityName + ", "
                            + countryName + " " + postalCodeInput.getText().toString();

                    // The comparisons ignore case, so a change only in case, such as 12 Main St to
                    // 12 MAIN ST, is not written back.
                    if (!addressInput.getText().toString().equalsIgnoreCase(address.getAddress())) {
                        address.setAddress(addressInput.getText().toString());
                    }
                    if (!postalCodeInput.getText().toString().equalsIgnoreCase(address.getPostalCode())) {
                        address.setPostalCode(postalCodeInput.getText().toString());
                    }
                    if (!consolidateAddress1.equalsIgnoreCase(address.getConsolidateAddress())) {
                        address.setConsolidateAddress(consolidateAddress1);
                    }
                }

                switch (mode) {
                    case 103:
                        // addressBackup is null when setAddress was never called or was given
                        // null, and that null is what gets passed on here.
                        addressListener.setConsolidateAddress(addressBackup);
                        if (!AppUtils.isEmpty(countryCode)) {
                            addressListener.setCountryCodeHint(countryCode);
                        }
                        break;
                    default:
                        break;
                }
                if (addressListener != null) {
                    addressListener.setFromSavedRecipient(true);
                }


                getBaseActivity().onBackPressed();
            } else {
                // Modes 104 and 105 run inside the loan activity, so it is the one popped; the
                // keyboard is hidden both before and after the pop.
                if (mode == 104 || mode == 105) {
                    getLoanActivity().hideSoftKeyboard();
                    getLoanActivity().onBackPressed();
                    getLoanActivity().hideSoftKeyboard();
                } else {
                    getBaseActivity().hideSoftKeyboard();
                    getBaseActivity().onBackPressed();
                    getBaseActivity().hideSoftKeyboard();
                }
            }
        }
    };

    /**
     * Resets the province level, finds the first province group whose country code matches
     * selectedCountry's code while ignoring case, and builds a popup over it. If that group has
     * exactly one province, it is filled in and cities load at once. With no match,
     * provinceDropDown stays null, so province touches do nothing, and the list stays empty, so
     * the city input is cleared and disabled.
     */
    public void loadProvinces(int position) {
        // Clearing the adapter, the popup and the list first means provinces of a previously
        // chosen country can never be offered for the new one.
        provinceInput.setAdapter(null);
        provinceDropDown = null;
        provinceAddressList.setProvince(new ArrayList<ProvinceList>());
        countryName = selectedCountry.getName();

        for (com.obnomex.slide.agentapp.model.province.Result result : provinceList.getResult()) {
            if (result.getCountryCode().compareToIgnoreCase(selectedCountry.getCode()) == 0) {
                provinceAddressList.setProvince((ArrayList<ProvinceList>) result.getProvinceList());
                final AddressAdapter provinceAdapter = new AddressAdapter(getActivity(), provinceAddressList, 1);

                Address address = new Address();
                address.setProvince((ArrayList<ProvinceList>) result.getProvinceList());
                provinceAdapter.setFullAddress(address);
                provinceAdapter.setFiltered(true);

                provinceDropDown = new AutocompletePopup(getActivity(), getString(R.string.select_province), provinceInput.getText().toString(), 11005, provinceInput, provinceAdapter, provinceAdapter, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        provinceInput.setText(((ProvinceList) provinceAdapter.getItem(position)).getName());
                        selectedProvince = (ProvinceList) provinceAdapter.getItem(position);
                        loadCities(position);
                    }
                });

                provinceInput.setEnabled(true);
                provinceInput.setText("");
                // The country code is recorded in selectedAddress only when a province group
                // exists for that country.
                selectedAddress.setCountryCode(selectedCountry.getCode());

                break;
            }
        }

        // Example: for a country with a single province, that province's name and code are filled
        // in and loadCities(0) runs, so the user skips the province step; the catch covers a null
        // province list from the matched group.
        try {
            if (provinceAddressList.getProvince().size() == 1) {
                provinceInput.setEnabled(true);
                provinceInput.setText(provinceAddressList.getProvince().get(0).getName());
                selectedAddress.setProvinceCode(provinceAddressList.getProvince().get(0).getCode());
                selectedProvince = provinceAddressList.getProvince().get(0);
                loadCities(0);
            } else {
                provinceInput.setText("");
                provinceInput.setEnabled(true);
                cityInput.setText("");
                // The city stays disabled until a province is picked, which calls loadCities and
                // enables it again.
                cityInput.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors loadProvinces one level down: it clears the city level, matches the city group by
     * selectedProvince's code while ignoring case, builds the popup, and records the province
     * code. A single city is selected at once through selectCity(0); otherwise the city input is
     * left blank but enabled.
     */
    public void loadCities(int position) {
        cityInput.setAdapter(null);
        cityDropDown = null;
        cityAddressList.setCity(new ArrayList<CityList>());
        provinceName = selectedProvince.getName();

        for (com.obnomex.slide.agentapp.model.city.Result result : cityList.getResult()) {
            if (result.getProvinceCode().compareToIgnoreCase(selectedProvince.getCode()) == 0) {
                cityAddressList.setCity((ArrayList<CityList>) result.getCityList());
                final AddressAdapter cityAdapter = new AddressAdapter(getActivity(), cityAddressList, 2);
                cityAdapter.setFiltered(true);
                Address address = new Address();
                address.setCity((ArrayList<CityList>) result.getCityList());
                cityAdapter.setFullAddress(address);

                cityDropDown = new AutocompletePopup(getActivity(), getString(R.string.select_city),
                        cityInput.getText().toString(), 11005, cityInput, cityAdapter,
                        cityAdapter, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        cityInput.setText(((CityList) cityAdapter.getItem(position)).getName());
                        selectedCity = (CityList) cityAdapter.getItem(position);
                        selectCity(position);
                    }
                });

                cityInput.setEnabled(true);
                cityInput.setText("");
                // The province code is recorded in selectedAddress only when a city group exists
                // for that province.
                selectedAddress.setProvinceCode(selectedProvince.getCode());

                break;
            }
        }

        try {
            if (cityAddressList.getCity().size() == 1) {
                cityInput.setEnabled(true);
                cityInput.setText(cityAddressList.getCity().get(0).getName());
                selectedAddress.setCityCode(cityAddressList.getCity().get(0).getCode());
                selectedCity = cityAddressList.getCity().get(0);
                selectCity(0);
            } else {
                cityInput.setText("");
                cityInput.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when restoring a given address: it rebuilds the province popup for selectedCountry like
     * loadProvinces, but it keeps the province text and selectedProvince set by the restore loop,
     * and it does no single-province auto-selection.
     */
    public void restoreProvinces() {
        provinceInput.setAdapter(null);
        countryName = selectedCountry.getName();

        for (com.obnomex.slide.agentapp.model.province.Result result : provinceList.getResult()) {
            if (result.getCountryCode().compareToIgnoreCase(selectedCountry.getCode()) == 0) {
                provinceAddressList.setProvince((ArrayList<ProvinceList>) result.getProvinceList());
                final AddressAdapter provinceAdapter = new AddressAdapter(getActivity(), provinceAddressList, 1);

                Address address = new Address();
                address.setProvince((ArrayList<ProvinceList>) result.getProvinceList());
                provinceAdapter.setFullAddress(address);
                provinceAdapter.setFiltered(true);

                provinceDropDown = new AutocompletePopup(getActivity(),
                        getString(R.string.select_province), provinceInput.getText().toString(),
                        11005, provinceInput, provinceAdapter, provinceAdapter,
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                provinceInput.setText(((ProvinceList) provinceAdapter.getItem(position)).getName());
                                selectedProvince = (ProvinceList) provinceAdapter.getItem(position);
                                loadCities(position);
                            }
                        });
                provinceInput.setEnabled(true);
                selectedAddress.setCountryCode(selectedCountry.getCode());
                break;
            }
        }

        // If no province was matched earlier, selectedProvince is null here and the failure goes
        // to logException.
        try {
            loadCitiesForProvince();
        } catch (Exception e) {
            AppUtils.logException(getActivity(), e);
        }
    }

    /**
     * Restore-time counterpart of loadCities: it rebuilds the city popup for selectedProvince
     * while keeping the city text and selectedCity, and it enables the street input whether or not
     * a city group matched.
     */
    public void loadCitiesForProvince() {
        cityInput.setAdapter(null);
        provinceName = selectedProvince.getName();

        for (com.obnomex.slide.agentapp.model.city.Result result : cityList.getResult()) {
            if (result.getProvinceCode().compareToIgnoreCase(selectedProvince.getCode()) == 0) {
                cityAddressList.setCity((ArrayList<CityList>) result.getCityList());
                final AddressAdapter cityAdapter = new AddressAdapter(getActivity(), cityAddressList, 2);
                cityAdapter.setFiltered(true);
                Address address = new Address();
                address.setCity((ArrayList<CityList>) result.getCityList());
                cityAdapter.setFullAddress(address);

                cityDropDown = new AutocompletePopup(getActivity(), getString(R.string.select_city),
                        cityInput.getText().toString(), 11005, cityInput, cityAdapter,
                        cityAdapter, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                cityInput.setText(((CityList) cityAdapter.getItem(position)).getName());
                                selectedCity = (CityList) cityAdapter.getItem(position);
                                selectCity(position);
                            }
                        });
                cityInput.setEnabled(true);
                selectedAddress.setProvinceCode(selectedProvince.getCode());
                break;
            }
        }

        addressInput.setEnabled(true);
    }

    /**
     * Completes the cascade for the picked city; position is not read, and the name and code come
     * from selectedCity, which the caller sets first.
     */
    public void selectCity(int position) {
        addressInput.setEnabled(true);
        cityName = selectedCity.getName();
        selectedAddress.setCityCode(selectedCity.getCode());
    }

    /**
     * Only inflates the layout; the widgets are looked up and wired in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LAYOUT, container, false);
        return rootView;
    }

    /**
     * Runs initViews first so the inputs exist. It then starts the sort task and attaches the Done
     * and Cancel listeners synchronously, so both buttons work before the task has finished.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

        AppUtils.trackScreen(getActivity(), "Screen: Address");
        //address task
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                Collections.sort(countryList.getResult(), new Comparator<com.obnomex.slide.agentapp.model.countrylist.Result>() {
                    @Override
                    public int compare(com.obnomex.slide.agentapp.model.countrylist.Result item1,
                                       com.obnomex.slide.agentapp.model.countrylist.Result item2) {
                        return item1.getName().compareToIgnoreCase(item2.getName());
                    }
                });

                for (int i = 0; i < provinceList.getResult().size(); i++) {
                    try {
                        Collections.sort((provinceList.getResult().get(i)).getProvinceList(), new Comparator<ProvinceList>() {
                            @Override
                            public int compare(ProvinceList item1,
                                               ProvinceList item2) {
                                return item1.getName().compareToIgnoreCase(item2.getName());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                for (int i = 0; i < cityList.getResult().size(); i++) {
                    try {
                        Collections.sort((cityList.getResult().get(i)).getCityList(), new Comparator<CityList>() {
                            @Override
                            public int compare(CityList item1,
                                               CityList item2) {
                                return item1.getName().compareToIgnoreCase(item2.getName());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadingView.hideLoading(true);
                countryAddressList.setCountry((ArrayList<com.obnomex.slide.agentapp.model.countrylist.Result>) countryList.getResult());
                // With no address given, a new empty one is created and a country may be
                // preselected. Otherwise the branch below restores the given address into every
                // input.
                if (address == null) {
                    address = new ConsolidateAddress();
                    try {
                        // Preselect the country from the given code, else from the user's profile or login
                        if (!AppUtils.isEmpty(countryCode) || userProfile != null || userLogin != null) {
                            // With a country code, the first country whose code matches it
                            // ignoring case wins. Without one, each country in sorted order is
                            // checked against the profile's country and then the login's, so
                            // whichever matching country sorts first wins, even if it came from
                            // the login.
                            for (com.obnomex.slide.agentapp.model.countrylist.Result result : countryAddressList.getCountry()) {
                                if (!AppUtils.isEmpty(countryCode)) {
                                    if (countryCode.equalsIgnoreCase(result.getCode())) {
                                        countryInput.setText(result.getName());
                                        // Only the country code path writes the code into address;
                                        // the profile and login paths rely on loadProvinces
                                        // recording it in selectedAddress.
                                        address.setCountryCode(result.getCode());
                                        selectedCountry = result;
                                        // The index passed is not what selects the provinces;
                                        // loadProvinces uses selectedCountry, which is assigned
                                        // just above.
                                        loadProvinces(countryAddressList.getCountry().indexOf(result));
                                        selectedCountryName = result.getName();
                                        provinceInput.setEnabled(true);
                                        break;
                                    }
                                } else {
                                    if (userProfile != null && userProfile.getResult().getHostAddress().getCountry()
                                            .equalsIgnoreCase(result.getCode())) {
                                        countryInput.setText(result.getName());
                                        selectedCountry = result;
                                        loadProvinces(countryAddressList.getCountry().indexOf(result));
                                        countryName = result.getName();
                                        provinceInput.setEnabled(true);
                                        selectedCountryName = result.getName();
                                        break;
                                    }
                                    if (userLogin != null && userLogin.getResult().getHomeAddress().getCountry().toString()
                                            .equalsIgnoreCase(result.getCode())) {
                                        countryInput.setText(result.getName());
                                        selectedCountry = result;
                                        loadProvinces(countryAddressList.getCountry().indexOf(result));
                                        countryName = result.getName();
                                        provinceInput.setEnabled(true);
                                        selectedCountryName = result.getName();
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, such as a profile without a host address, is logged, and
                        // the country popup is still built below.
                        AppUtils.logException(getActivity(), e);
                    }
                    // Built after the preselection so the popup starts from the preselected
                    // country name.
                    setUpCountryPopup();
                } else {
                    // Rebuilds the country list with duplicates removed, using equals through
                    // contains, then fills the country, province and city inputs from the codes in
                    // the given address.
                    try {
                        countryAddressList = new Address();
                        ArrayList<com.obnomex.slide.agentapp.model.countrylist.Result> countries = new ArrayList<>();
                        for (com.obnomex.slide.agentapp.model.countrylist.Result result : countryList.getResult()) {
                            if (!countries.contains(result)) {
                                countries.add(result);
                            }
                        }
                        countryAddressList.setCountry(countries);

                        // Fill the inputs from the given address
                        for (com.obnomex.slide.agentapp.model.countrylist.Result result : countryList.getResult()) {
                            try {
                                // A null country code in the address throws inside the per-item
                                // try, so it is logged once for each country and the country input
                                // stays empty.
                                if (result.getCode().compareToIgnoreCase(address.getCountryCode()) == 0) {
                                    countryInput.setText(result.getName());
                                    countryName = result.getName();
                                    break;
                                }
                            } catch (Exception e) {
                                AppUtils.logException(getActivity(), e);
                            }
                        }
                        for (com.obnomex.slide.agentapp.model.province.Result result : provinceList.getResult()) {
                            try {
                                if (result.getCountryCode().compareToIgnoreCase(address.getCountryCode()) == 0) {
                                    for (ProvinceList province : result.getProvinceList()) {
                                        if (province.getCode().compareToIgnoreCase(address.getProvinceCode()) == 0) {
                                            provinceInput.setText(province.getName());
                                            provinceName = province.getName();
                                            selectedProvince = province;
                                            break;
                                        }
                                    }
                                    // The province adapter is set on the input directly here; the
                                    // province popup that touches open is built later by
                                    // restoreProvinces.
                                    provinceAddressList = new Address();
                                    provinceAddressList.setProvince((ArrayList<ProvinceList>) result.getProvinceList());
                                    provinceInput.setAdapter(new AddressAdapter(getActivity(), provinceAddressList, 1));
                                    provinceInput.setEnabled(true);
                                }
                            } catch (Exception e) {
                                AppUtils.logException(getActivity(), e);
                            }
                        }
                        for (com.obnomex.slide.agentapp.model.city.Result result : cityList.getResult()) {
                            try {
                                if (result.getProvinceCode().compareToIgnoreCase(address.getProvinceCode()) == 0) {
                                    for (CityList city : result.getCityList()) {
                                        if (city.getCode().compareToIgnoreCase(address.getCityCode()) == 0) {
                                            cityInput.setText(city.getName());
                                            cityName = city.getName();
                                            selectedCity = city;
                                            selectedAddress.setCityCode(city.getCode()); // as a picked city (selectCity)
                                            break;
                                        }
                                    }
                                    cityAddressList = new Address();
                                    cityAddressList.setCity((ArrayList<CityList>) result.getCityList());
                                    cityInput.setAdapter(new AddressAdapter(getActivity(), cityAddressList, 2));
                                    cityInput.setEnabled(true);
                                }
                            } catch (Exception e) {
                                AppUtils.logException(getActivity(), e);
                            }
                        }
                        // The country popup is built first, and restoreProvinces then builds the
                        // province and city popups for the restored country and records the
                        // country and province codes in selectedAddress.
                        setUpCountryPopup();
                        if (address.getCountryCode() != null) {
                            // countryCode is replaced with the address's own code, and Done then
                            // passes it as the hint in mode 103.
                            countryCode = address.getCountryCode();
                            for (com.obnomex.slide.agentapp.model.countrylist.Result result : countryAddressList.getCountry()) {
                                if (!AppUtils.isEmpty(countryCode) && countryCode.equalsIgnoreCase(result.getCode())) {
                                    countryInput.setText(result.getName());
                                    address.setCountryCode(result.getCode());
                                    selectedCountry = result;
                                    restoreProvinces();
                                    selectedCountryName = result.getName();
                                    provinceInput.setEnabled(true);
                                    break;
                                }
                            }
                        }
                        setUpCountryPopup();
                        if (address.getCountryCode() != null) {
                            countryCode = address.getCountryCode();
                            for (com.obnomex.slide.agentapp.model.countrylist.Result result : countryAddressList.getCountry()) {
                                if (!AppUtils.isEmpty(countryCode) && countryCode.equalsIgnoreCase(result.getCode())) {
                                    countryInput.setText(result.getName());
                                    address.setCountryCode(result.getCode());
                                    selectedCountry = result;
                                    restoreProvinces();
                                    selectedCountryName = result.getName();
                                    provinceInput.setEnabled(true);
                                    break;
                                }
                            }
                        }
                        // The street is the text before the first comma of the consolidated
                        // string, which matches the street, province, city, country format built
                        // by Done. Example: 12 Main St, P, C, X 123456 gives 12 Main St. A street
                        // that contains a comma is cut at it, and a null consolidated string
                        // throws, so the postal code is not filled in either.
                        String street = address.getConsolidateAddress().split(",")[0];
                        if (!AppUtils.isEmpty(street)) {
                            addressInput.setText(street);
                        }
                        if (!AppUtils.isEmpty(address.getPostalCode())) {
                            postalCodeInput.setText(address.getPostalCode());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shows the loader before the sort begins; onPostExecute hides it.
                loadingView.showLoading();
            }
        });

        // Builds a fresh validator set on every click, so the rules follow the current mode:
        // street, city and province must be non-empty, and the postal code must be too, except in
        // mode 103.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.throrinstudio.android.common.libs.validator.Form formValidator = new com.throrinstudio.android.common.libs.validator.Form();
                com.throrinstudio.android.common.libs.validator.Validate addressValidator = new com.throrinstudio.android.common.libs.validator.Validate(addressInput);
                addressValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Validate cityValidator = new com.throrinstudio.android.common.libs.validator.Validate(cityInput);
                cityValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Validate provinceValidator = new com.throrinstudio.android.common.libs.validator.Validate(provinceInput);
                provinceValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Validate postalCodeValidator = new com.throrinstudio.android.common.libs.validator.Validate(postalCodeInput);

                // Mode 103 adds no postal code check, which matches the optional postal code hint
                // set in initViews.
                if (mode != 103) {
                    postalCodeValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                    formValidator.addValidates(postalCodeValidator);

                    try {
                        if (selectedCountryName != null
                                && selectedCountryName.compareToIgnoreCase("singapore") == 0) {
                            // When the chosen country's name is Singapore, ignoring case, a postal
                            // code shorter than six characters, such as 12345, shows a message and
                            // returns before the other validators run.
                            if (postalCodeInput.length() < 6) {
                                AppUtils.showMessage(getActivity(), getString(R.string.please_enter_valid_postal_code));
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                formValidator.addValidates(addressValidator);
                formValidator.addValidates(cityValidator);
                formValidator.addValidates(provinceValidator);

                // Builds the display string with the province before the city. Example: street 12
                // Main St, province P, city C, country X and postal code 123456 give 12 Main St,
                // P, C, X 123456.
                if (formValidator.validate()) {
                    String consolidateAddress = addressInput.getText().toString() + ", "
                            + provinceName + ", "
                            + cityName + ", "
                            + countryName + " " + postalCodeInput.getText().toString();

                    // When no code was picked or restored in this session, the existing address
                    // object is updated in place with its own codes. Otherwise a new object takes
                    // every code from selectedAddress, so any level missing there comes out null.
                    if (selectedAddress.getCityCode() == null
                            && selectedAddress.getCountryCode() == null
                            && selectedAddress.getProvinceCode() == null) {
                        address.setAddress(addressInput.getText().toString());
                        address.setCityCode(address.getCityCode());
                        address.setPostalCode(postalCodeInput.getText().toString());
                        address.setProvinceCode(address.getProvinceCode());
                        address.setCountryCode(address.getCountryCode());
                        address.setConsolidateAddress(consolidateAddress);
                    } else {
                        // A new object is created, so a caller still holding the previous address
                        // reference does not see these changes.
                        address = new ConsolidateAddress();
                        address.setAddress(addressInput.getText().toString());
                        address.setCityCode(selectedAddress.getCityCode());
                        address.setPostalCode(postalCodeInput.getText().toString());
                        address.setProvinceCode(selectedAddress.getProvinceCode());
                        address.setCountryCode(selectedAddress.getCountryCode());
                        address.setConsolidateAddress(consolidateAddress);
                    }

                    // Delivers the result by mode: 101 sets only the home address, while 102 sets
                    // the same object as both the residential and the home address.
                    if (mode == 101) {
                        addressSelectListener.setHomeAddress(address);
                    } else if (mode == 102) {
                        addressSelectListener.setResidentialAddress(address);
                        addressSelectListener.setHomeAddress(address);
                    } else if (mode == 103) {
                        addressListener.setConsolidateAddress(address);
                        addressListener.setFromSavedRecipient(true);
                        if (!AppUtils.isEmpty(countryCode)) {
                            addressListener.setCountryCodeHint(countryCode);
                        }
                        if (recipient != null) {
                            addressListener.setPrefillRecipient(recipient);
                        }
                    } else if (mode == 104) {
                        // Modes 104 and 105 pop the loan activity and return early, so the base
                        // activity pop and the recipient flag below are skipped.
                        personalInfoListener.onAddressSelected(address);
                        getLoanActivity().hideSoftKeyboard();
                        getLoanActivity().onBackPressed();
                        getLoanActivity().hideSoftKeyboard();

                        return;
                    } else if (mode == 105) {
                        loanListener.setAddress(address);
                        getLoanActivity().hideSoftKeyboard();
                        getLoanActivity().onBackPressed();
                        getLoanActivity().hideSoftKeyboard();

                        return;
                    }

                    // The recipient flag is set whenever that listener exists, in any mode that
                    // reaches here, not only mode 103.
                    if (addressListener != null) {
                        addressListener.setFromSavedRecipient(true);
                    }

                    getBaseActivity().hideSoftKeyboard();
                    getBaseActivity().onBackPressed();
                    getBaseActivity().hideSoftKeyboard();
                }
            }
        });

        // Leaves without handing anything back, unlike the back handler, which can return the
        // typed values or the backup in mode 103; modes 104 and 105 pop the loan activity.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode == 104 || mode == 105) {
                    getLoanActivity().hideSoftKeyboard();
                    getLoanActivity().onBackPressed();
                    getLoanActivity().hideSoftKeyboard();
                } else {
                    getBaseActivity().hideSoftKeyboard();
                    getBaseActivity().onBackPressed();
                    getBaseActivity().hideSoftKeyboard();
                }
            }
        });
    }
}
