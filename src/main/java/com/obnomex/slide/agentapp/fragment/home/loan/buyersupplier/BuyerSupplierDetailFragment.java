/*
 * Shows one buyer or supplier record read-only. The record comes in through setBuyerSupplier,
 * which has to happen before the view is created, because the background task reads the record
 * when it finishes. onCreateView inflates the layout. onViewCreated then binds and disables the
 * fields and starts an AsyncTask. The task's worker step copies the cached country, province and
 * city lists from SessionManager into fields. Its main-thread step turns the record's location
 * codes into names using those lists and fills the rest of the form, showing "-" for most missing
 * values.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.buyersupplier;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.city.City;
import com.obnomex.slide.agentapp.model.city.CityList;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.loan.parameters.buyersupplier.listcomplete.BuyerSupplierListBNI;
import com.obnomex.slide.agentapp.model.province.Province;
import com.obnomex.slide.agentapp.model.province.ProvinceList;

import pasca.common.lib.helper.AutoResizeTextView;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;

public class BuyerSupplierDetailFragment extends SuperRootFragment {
    /**
     * Widgets
     **/
    private LoadingCompound loading;
    /**
     * Shows the record's photo, or the add-buyer placeholder when it has none.
     */
    private ImageView logo;
    /**
     * Shows the verified or unverified label; its background drawable changes with the status.
     */
    private AutoResizeTextView statusText;
    /**
     * Country, province and city show names looked up from the cached lists, not the raw codes
     * stored in the record.
     */
    private ClearableEditText country;
    private ClearableEditText province;
    private ClearableEditText city;
    private ClearableEditText dialingCode;
    private ClearableEditText companyName;
    private ClearableEditText companyRegNo;
    private ClearableEditText telNo;
    private ClearableEditText email;
    private ClearableEditText address;
    private ClearableEditText postalCode;

    /**
     * The three lookup lists are written on the worker thread in loadInBackground and read on the
     * main thread in showResult, which runs after it.
     */
    private CountryList countryList;
    private Province provinceList;
    private City cityList;

    /**
     * This is the record to display. If it is still null when the task finishes, the loader is
     * hidden and every field stays empty.
     */
    private BuyerSupplierListBNI.ResultBean buyerSupplier;

    private View rootView;

    /**
     * Data
     **/
    private final int layoutId = R.layout.fragment_loan_buyer_supplier_detail_layout;

    /**
     * The record is supplied through setBuyerSupplier rather than through fragment arguments.
     */
    public BuyerSupplierDetailFragment() {
    }

    /**
     * Call this before the fragment is shown; the value is read only when the lookup task
     * completes.
     */
    public void setBuyerSupplier(BuyerSupplierListBNI.ResultBean buyerSupplier) {
        this.buyerSupplier = buyerSupplier;
    }

    private void initViews() {
        Toolbar parentToolbar;
        /**toolbar**/
        parentToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // The toolbar's back action uses the inherited loanBackListener.
        AppUtils.setupToolbar(getActivity(), parentToolbar, loanBackListener, this, false);
        logo = (ImageView) rootView.findViewById(R.id.ivLogo);
        statusText = (AutoResizeTextView) rootView.findViewById(R.id.tvStatus);
        country = rootView.findViewById(R.id.etCountry);
        province = rootView.findViewById(R.id.etProvince);
        city = rootView.findViewById(R.id.etCity);
        dialingCode = rootView.findViewById(R.id.etDialingCode);
        companyName = rootView.findViewById(R.id.etCompanyName);
        companyRegNo = rootView.findViewById(R.id.etCompanyRegistNo);
        telNo = rootView.findViewById(R.id.etTelNo);
        email = rootView.findViewById(R.id.etEmail);
        address = rootView.findViewById(R.id.etAddress);
        postalCode = rootView.findViewById(R.id.etPostalCode);

        loading = (LoadingCompound) rootView.findViewById(R.id.ld);

        TextView tvAddImg = rootView.findViewById(R.id.tvAddImg);
        TextInputLayout tiCountry = rootView.findViewById(R.id.tiCountry);
        TextInputLayout tiProvince = rootView.findViewById(R.id.tiProvince);
        TextInputLayout tiCity = rootView.findViewById(R.id.tiCity);

        // The add-image prompt is hidden and the location inputs are forced visible, since this
        // screen only displays an existing record.
        tvAddImg.setVisibility(View.GONE);
        tiCountry.setVisibility(View.VISIBLE);
        tiProvince.setVisibility(View.VISIBLE);
        tiCity.setVisibility(View.VISIBLE);
        country.setVisibility(View.VISIBLE);
        province.setVisibility(View.VISIBLE);
        city.setVisibility(View.VISIBLE);

        // Disabling all ten input fields makes the form read-only.
        country.setEnabled(false);
        province.setEnabled(false);
        city.setEnabled(false);
        dialingCode.setEnabled(false);
        companyName.setEnabled(false);
        companyRegNo.setEnabled(false);
        telNo.setEnabled(false);
        email.setEnabled(false);
        address.setEnabled(false);
        postalCode.setEnabled(false);

        // With the fields read-only, each clear button is hidden and its icon removed, so no clear
        // control appears.
        country.hideClearButton();
        country.setImgClearButton(null);
        province.hideClearButton();
        province.setImgClearButton(null);
        city.hideClearButton();
        city.setImgClearButton(null);
        dialingCode.hideClearButton();
        dialingCode.setImgClearButton(null);
        companyName.hideClearButton();
        companyName.setImgClearButton(null);
        companyRegNo.hideClearButton();
        companyRegNo.setImgClearButton(null);
        telNo.hideClearButton();
        telNo.setImgClearButton(null);
        email.hideClearButton();
        email.setImgClearButton(null);
        address.hideClearButton();
        address.setImgClearButton(null);
        postalCode.hideClearButton();
        postalCode.setImgClearButton(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept so that initViews can look up every widget from it.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        /**load country, province and city lists, then show the details**/
        AsyncTask getParamList = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The spinner stays up until showResult hides it.
                loading.showLoading();
            }

            @Override
            protected Void doInBackground(Void... params) {
                loadInBackground(params);

                return null;
            }

            // Runs off the main thread. Each list is fetched from the SessionManager instance for
            // this activity.
            protected Void loadInBackground(Void... args0) {
                countryList = SessionManager.getInstance(getActivity()).getCountryList();
                provinceList = SessionManager.getInstance(getActivity()).getProvince();
                cityList = SessionManager.getInstance(getActivity()).getCity();

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The user may have left the screen while the lists loaded.
                if (getActivity() == null) return;
                // result is null here, because doInBackground returns null.
                showResult(result);
            }

            // Runs on the main thread after loadInBackground, so the three lists are filled before
            // they are read.
            protected void showResult(Void result) {
                super.onPostExecute(result);
                loading.hideLoading(true);
                if (buyerSupplier != null) {
                    // Compares the record's country code with each country's code, ignoring case,
                    // and stops at the first hit. For example, "id" matches a country with code
                    // "ID". With no hit, the field stays blank rather than showing "-".
                    for (com.obnomex.slide.agentapp.model.countrylist.Result country1 : countryList.getResult()) {
                        if (buyerSupplier.getHome_address().getCountry() != null
                                && buyerSupplier.getHome_address().getCountry().equalsIgnoreCase(country1.getCode())) {
                            country.setText(country1.getName());
                            break;
                        }
                    }

                    // Provinces are grouped, one list per result. The break leaves only the inner
                    // group, so the outer loop still scans the remaining groups, and a later match
                    // would replace the text.
                    for (com.obnomex.slide.agentapp.model.province.Result result1 : provinceList.getResult()) {
                        for (ProvinceList provinceList1 : result1.getProvinceList()) {
                            if (buyerSupplier.getHome_address().getProvince() != null
                                    && buyerSupplier.getHome_address().getProvince().equalsIgnoreCase(provinceList1.getCode())) {
                                province.setText(provinceList1.getName());
                                break;
                            }
                        }
                    }

                    // Cities use the same grouped, case-insensitive lookup as provinces.
                    for (com.obnomex.slide.agentapp.model.city.Result result2 : cityList.getResult()) {
                        for (CityList cityList1 : result2.getCityList()) {
                            if (buyerSupplier.getHome_address().getCity() != null
                                    && buyerSupplier.getHome_address().getCity().equalsIgnoreCase(cityList1.getCode())) {
                                city.setText(cityList1.getName());
                                break;
                            }
                        }
                    }

                    String status = "";
                    // Any status other than "verified", compared ignoring case, counts as
                    // unverified. For example, "VERIFIED" gives the pink verified label, while
                    // "pending" gives the grey unverified one.
                    if (!buyerSupplier.getUser_status().equalsIgnoreCase("verified")) {
                        status = getString(R.string.unverified);
                        statusText.setBackgroundResource(R.drawable.rounded_corner_grey);
                    } else {
                        status = getString(R.string.verified);
                        statusText.setBackgroundResource(R.drawable.rounded_corner_pink);
                    }
                    statusText.setText(status);

                    // Without a photo object, the placeholder icon is loaded directly. Otherwise
                    // the placeholder is passed to the loader as its fallback image.
                    if (buyerSupplier.getPhoto_image_url() == null) {
                        ImageLoader.loadImage(getActivity(), R.drawable.icn_add_buyer, logo);
                    } else {
                        ImageLoader.loadImage(getActivity(), buyerSupplier.getPhoto_image_url().getUrl().getS(), logo, R.drawable.icn_add_buyer);
                    }

                    // From here on, each text field shows "-" when its value is missing.
                    if (buyerSupplier.getMobile_no().getDialing_code() == null) {
                        dialingCode.setText("-");
                    } else {
                        dialingCode.setText(buyerSupplier.getMobile_no().getDialing_code());
                    }

                    if (buyerSupplier.getName() == null) {
                        companyName.setText("-");
                    } else {
                        companyName.setText(buyerSupplier.getName());
                    }

                    // The registration-number field shows the record's id.
                    if (buyerSupplier.getId() == null) {
                        companyRegNo.setText("-");
                    } else {
                        companyRegNo.setText(buyerSupplier.getId());
                    }

                    // A number without its dialing code shows the number alone.
                    if (buyerSupplier.getMobile_no().getMobile_number() == null) {
                        telNo.setText("-");
                    } else {
                        // For example, dialing code "62" and number "8123" give "62 8123", while a
                        // null code gives "8123".
                        telNo.setText((buyerSupplier.getMobile_no().getDialing_code() == null ? "" : buyerSupplier.getMobile_no().getDialing_code() + " ") + buyerSupplier.getMobile_no().getMobile_number());
                    }

                    // Email, address and postal code are tested with AppUtils.isEmpty, unlike the
                    // plain null checks above.
                    if (AppUtils.isEmpty(buyerSupplier.getEmail())) {
                        email.setText("-");
                    } else {
                        email.setText(buyerSupplier.getEmail());
                    }

                    if (AppUtils.isEmpty(buyerSupplier.getHome_address().getAddress())) {
                        address.setText("-");
                    } else {
                        address.setText(buyerSupplier.getHome_address().getAddress());
                    }

                    if (AppUtils.isEmpty(buyerSupplier.getHome_address().getPostal_code())) {
                        postalCode.setText("-");
                    } else {
                        postalCode.setText(buyerSupplier.getHome_address().getPostal_code());
                    }
                }
            }
        };

        // The task is started through AppUtils.executeTask rather than by calling execute
        // directly.
        AppUtils.executeTask(getParamList);
    }
}
