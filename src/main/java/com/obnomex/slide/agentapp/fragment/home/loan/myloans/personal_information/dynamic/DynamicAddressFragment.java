/*
 * Shows one address as a single line in a form and lets the user change it through a separate
 * address picker. When the view is created, an AsyncTask on the fragment's single-thread executor
 * reads country, province and city lists from SessionManager. It turns the codes in the held
 * ConsolidateAddress into names, writes the joined text back into that address and shows it.
 * Tapping the field opens AddressFragment through the MyLoansTabFragment host, and the picked
 * address replaces the holder. setReadOnly, setRequired, setFieldLabel and setAddressHolder must
 * be called before the view is created, because initViews and the task read them only once.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.forms.StringResultListener;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.address.AddressFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoansTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.ConsolidateAddress;
import com.obnomex.slide.agentapp.model.city.City;
import com.obnomex.slide.agentapp.model.city.CityList;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.province.Province;
import com.obnomex.slide.agentapp.model.province.ProvinceList;
import com.throrinstudio.android.common.libs.validator.Form;
import com.throrinstudio.android.common.libs.validator.Validate;
import com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pasca.common.lib.helper.ClearableEditText;

public class DynamicAddressFragment extends SuperRootFragment {

    /**
     * Fixed in the constructor to the layout that onCreateView inflates.
     */
    private final int layoutId;
    private View rootView;
    private ClearableEditText addressField;
    private TextInputLayout addressLayout;
    private String label, fieldLabel;
    private LoadListener loadListener;
    private StringResultListener valueListener;
    private AddressHolder addressHolder;
    private boolean required = false;
    private boolean readOnly = false;

    /**
     * Filled by the background task and later handed unchanged to AddressFragment in
     * openAddressPicker; all three stay null until that task has run.
     */
    private CountryList countryList;
    private Province provinceList;
    private City cityList;

    /**
     * Container that displays the picker; while it is null, openAddressPicker builds a picker but
     * never shows it.
     */
    private MyLoansTabFragment parentHost;

    /**
     * Runs this fragment's load task on one thread, so tasks from repeated view creation run one
     * after another and never in parallel; it is shut down in onDestroy.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setValueListener(StringResultListener valueListener) {
        this.valueListener = valueListener;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public AddressHolder getAddressHolder() {
        return addressHolder;
    }



    /**
     * Must be set before onViewCreated for the first text to appear; the task then changes the
     * ConsolidateAddress this holder wraps.
     */
    public void setAddressHolder(AddressHolder addressHolder) {
        this.addressHolder = addressHolder;
    }

    public DynamicAddressFragment() {
        layoutId = R.layout.dynamicaddressfragment_layout;
    }


    public void setParentHost(MyLoansTabFragment parentHost) {
        this.parentHost = parentHost;
    }

    public void setFieldLabel(String fieldLabel) {
        this.fieldLabel = fieldLabel;
    }

    /**
     * Runs from onViewCreated after inflation, so rootView is set. The field is not focusable, so
     * its text comes only from the picker and never from the keyboard.
     */
    public void initViews() {
        addressField = (ClearableEditText) rootView.findViewById(R.id.et);
        addressField.setFocusable(false);

        // In read-only mode the clear icon is replaced by a transparent drawable, which hides it.
        if (readOnly) {
            addressField.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.md_transparent, null));
        }

        addressLayout = (TextInputLayout) rootView.findViewById(R.id.ti);

    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(layoutId, parent, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        initViews();

        // The lookup runs off the main thread, while onPreExecute and onPostExecute run on it, so
        // every view change stays on the main thread.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (loadListener != null) {
                    loadListener.onLoadStart();
                }

                // The field stays disabled and has no touch listener until onPostExecute, so the
                // picker cannot open before the lists are loaded.
                addressField.setEnabled(false);


                // When required, the hint is whatever formatLabel returns with "*" added at the
                // end; an empty label leaves the hint unchanged.
                if (!AppUtils.isEmpty(fieldLabel)) {

                    if (required) {
                        addressLayout.setHint(AppUtils.formatLabel(fieldLabel) + "*");
                    } else {
                        addressLayout.setHint(AppUtils.formatLabel(fieldLabel));
                    }

                }

            }

            @Override
            protected Void doInBackground(Void... voids) {

                try {

                    // If any list is null, its loop below throws; the outer catch logs this, and
                    // the consolidated text is then not set.
                    countryList = SessionManager.getInstance(getActivity()).getCountryList();
                    provinceList = SessionManager.getInstance(getActivity()).getProvince();
                    cityList = SessionManager.getInstance(getActivity()).getCity();

                    // "-" stands for any part whose code matches no entry or whose value is empty.
                    String address, country = "-", province = "-", city = "-", postalCode = "-";


                    if (addressHolder != null) {

                        // Country codes are compared ignoring case, and the first match wins.
                        for (com.obnomex.slide.agentapp.model.countrylist.Result result : countryList.getResult()) {
                            if (result.getCode().compareToIgnoreCase(addressHolder.getAddress3().getCountryCode()) == 0) {
                                country = result.getName();
                                break;
                            }
                        }

                        // Provinces are grouped by country, and only groups with the address's
                        // country code are searched. The break leaves only the inner loop, so the
                        // scan goes on through every group, and a later match replaces province.
                        for (com.obnomex.slide.agentapp.model.province.Result result : provinceList.getResult()) {
                            if (result.getCountryCode().compareToIgnoreCase(addressHolder.getAddress3().getCountryCode()) == 0) {

                                for (ProvinceList provinceList : result.getProvinceList()) {

                                    if (provinceList.getCode().compareToIgnoreCase(addressHolder.getAddress3().getProvinceCode()) == 0) {
                                        province = provinceList.getName();

                                        break;
                                    }

                                }


                            }

                        }


                        // Cities are grouped by province code, not by country; the search works
                        // like the province search, including the break that leaves only the inner
                        // loop.
                        for (com.obnomex.slide.agentapp.model.city.Result result : cityList.getResult()) {


                            if (result.getProvinceCode().compareToIgnoreCase(addressHolder.getAddress3().getProvinceCode()) == 0) {

                                for (CityList cityList2 : result.getCityList()) {


                                    if (cityList2.getCode().compareToIgnoreCase(addressHolder.getAddress3().getCityCode()) == 0) {
                                        city = cityList2.getName();
                                        break;
                                    }

                                }


                            }

                        }


                        // Only the part before the first comma is kept: "12 Main St, Block 3"
                        // gives "12 Main St". For an address made only of commas, such as ",",
                        // split returns an empty array, index 0 throws, and the whole address is
                        // used.
                        if (!AppUtils.isEmpty(addressHolder.getAddress3().getAddress())) {
                            try {
                                address = addressHolder.getAddress3().getAddress().split(",")[0];
                            } catch (Exception e) {
                                address = addressHolder.getAddress3().getAddress();
                            }
                        } else {
                            address = "-";
                        }

                        if (!AppUtils.isEmpty(addressHolder.getAddress3().getPostalCode())) {
                            postalCode = addressHolder.getAddress3().getPostalCode();
                        } else {
                            postalCode = "-";
                        }

                        // With address "12 Main St", province "P", city "C", country "N" and
                        // postal code "1000", the result is "12 Main St, P, C, N 1000"; country
                        // and postal code are joined by a space, not a comma.
                        addressHolder.getAddress3().setConsolidateAddress(address + ", " + province + ", " + city + ", " + country + " " + postalCode);

                    }


                } catch (Exception e) {
                    // Any failure, such as a null list or a null address3, is logged and
                    // swallowed; onPostExecute still runs and enables the field.
                    AppUtils.logException(getActivity(), "DynamicAddressFragment.onViewCreated.doInBackground", e);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (loadListener != null) {
                    loadListener.onLoadFinish();
                }

                addressField.setEnabled(true);

                // The listener returns true for every event and so consumes them all, which means
                // the field's own touch handling never runs; only lifting the finger opens the
                // picker.
                addressField.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            openAddressPicker();
                        }


                        return true;
                    }
                });

                addressField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b) {
                            if (readOnly) {

                                return;
                            }
                        } else {

                        }
                    }
                });

                // Disables the field again after the enable above, so a read-only field stays
                // inert.
                if (readOnly) {
                    addressField.setEnabled(false);
                }

                // Shows the consolidated text the address now holds, which is the text built above
                // unless the background work failed first.
                if (addressHolder != null) {
                    addressField.setText(addressHolder.getAddress3().getConsolidateAddress());
                }
            }
        }.executeOnExecutor(executor);


    }

    /**
     * An optional field always passes; a required one passes only if the library's
     * NotEmptyValidator accepts the field's text.
     */
    public boolean validate() {

        if (required) {
            Validate fieldValidator = new Validate(addressField);

            fieldValidator.addValidator(new NotEmptyValidator(getActivity()));

            Form formValidator = new Form();
            formValidator.addValidates(fieldValidator);

            if (formValidator.validate()) {

                return true;
            } else {

                return false;
            }

        } else {
            return true;
        }
    }

    /**
     * Called from the touch listener once loading is done; does nothing for a read-only field.
     */
    public void openAddressPicker() {
        if (readOnly) {
            return;
        }
        AddressFragment addressFragment = new AddressFragment();
        addressFragment.setCountryList(countryList);
        addressFragment.setProvinceList(provinceList);
        addressFragment.setCityList(cityList);
        // The picked address replaces the holder through setAddress, and its consolidated text is
        // shown as the picker gives it, not rebuilt from the lookup lists here.
        addressFragment.setPersonalInfoListener(new AddressSelectListener() {
            @Override
            public void onAddressSelected(ConsolidateAddress address) {
                setAddress(address);

                addressField.setText(addressHolder.getAddress3().getConsolidateAddress());
            }
        });
        addressFragment.setMode(104);
        // Hands the current address to the picker as its start value; with no holder, the picker
        // gets no address.
        if (addressHolder != null) {
            addressFragment.setAddress(addressHolder.getAddress3());
        }
        getBaseActivity().hideSoftKeyboard();
        if (parentHost != null) {
            parentHost.addFragment(addressFragment);
        }


        getBaseActivity().hideSoftKeyboard();

    }

    public void requestFocusOnField() {
        addressField.requestFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdown();
    }

    /**
     * Creates a new holder on every call, so a holder given through setAddressHolder is replaced,
     * not changed, and anyone keeping the old holder does not see the new address.
     */
    public void setAddress(ConsolidateAddress address) {
        addressHolder = new AddressHolder();
        addressHolder.setAddress(address);
    }

    public interface LoadListener {
        void onLoadStart();

        void onLoadFinish();
    }

    /**
     * Wraps one ConsolidateAddress; getAddress3 and setAddress read and write the same field.
     */
    public static class AddressHolder {
        private ConsolidateAddress address3;

        public ConsolidateAddress getAddress3() {
            return address3;
        }

        public void setAddress(ConsolidateAddress address3) {
            this.address3 = address3;
        }
    }

    public interface AddressSelectListener{
        void onAddressSelected(ConsolidateAddress address);
    }
}
