/*
 * Shows one location question of a dynamic form: a tappable row whose text is either the label as
 * a placeholder or the picked address, with a hint line beside it. Tapping the row, unless
 * read-only, opens the leku location picker seeded with any earlier coordinates. The picker's
 * result arrives in onActivityResult, which stores latitude, longitude and address in a
 * LocationAnswer, shows the address and reports the fragment tag to the listener. Label, flags,
 * listener and any earlier location must be set before the view is created, since onViewCreated
 * reads them once. validate checks the displayed text, not the stored location.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.ApiService;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.forms.StringResultListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.schibstedspain.leku.LocationPickerActivity;

import pasca.common.lib.helper.AutoResizeTextView;

public class DynamicGeoFragment extends SuperRootFragment {

    /**
     * Picked location; coordinates stay 0.0 when never set, and the address may be null when the
     * picker returns none.
     */
    public static class LocationAnswer {
        private double latitude, longitude;
        private String address;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }

    private String value, label;
    private boolean required = false, readOnly = false;



    private final int layoutId = R.layout.dynamicgeofragment_layout;
    /**
     * Set by the caller for an earlier answer or rebuilt after each OK pick; it also seeds the
     * picker's start position.
     */
    private LocationAnswer location;
    private StringResultListener listener;
    private View rootView;


    private AutoResizeTextView atv;
    private TextView tvHint;
    private LinearLayout LLGeo;

    public void setListener(StringResultListener listener) {
        this.listener = listener;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public LocationAnswer getLocation() {
        return location;
    }

    public void setLocation(LocationAnswer location) {
        this.location = location;
    }

    public void initViews() {

        LLGeo = (LinearLayout) rootView.findViewById(R.id.LLGeo);
        atv = (AutoResizeTextView) rootView.findViewById(R.id.atv);
        tvHint = (TextView) rootView.findViewById(R.id.tvHint);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(layoutId, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        // An earlier answer shows its address; otherwise the row shows the label as a placeholder,
        // with an asterisk when required, and the hint gets the same text.
        if (location != null) {
            atv.setText(location.getAddress());
        } else {
            if (!AppUtils.isEmpty(label)) {

                if (required) {
                    atv.setText(AppUtils.safeString(label) + "*");
                    tvHint.setText(AppUtils.safeString(label) + "*");
                } else {
                    atv.setText(AppUtils.safeString(label));
                    tvHint.setText(AppUtils.safeString(label));
                }
            }
        }

        LLGeo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read-only rows ignore taps, so the picker never opens.
                if (readOnly)
                    return;

                try {
                    // Builder options: the API key from ApiService, an OK result on back press,
                    // satellite view and voice search hidden, and Google Places search enabled.
                    LocationPickerActivity.Builder builder = new LocationPickerActivity.Builder()
                            .withGeolocApiKey(ApiService.geoApiKey)
                            .shouldReturnOkOnBackPressed()
                            .withSatelliteViewHidden()
                            .withGooglePlacesEnabled()
                            .withVoiceSearchHidden();

                    // The row is reset to the label placeholder and the hint is shown before the
                    // picker opens; if no OK result comes back, the row keeps the label while
                    // location keeps its earlier value.
                    if (!AppUtils.isEmpty(label)) {

                        if (required) {
                            atv.setText(AppUtils.safeString(label) + "*");
                            tvHint.setText(AppUtils.safeString(label) + "*");
                        } else {
                            atv.setText(AppUtils.safeString(label));
                            tvHint.setText(AppUtils.safeString(label));
                        }
                    }

                    tvHint.setVisibility(View.VISIBLE);

                    // Reopening after a pick starts the map at the stored coordinates.
                    if (location != null) {
                        builder.withLocation(new LatLng(location.getLatitude(), location.getLongitude()));
                    }

                    // Request code 1; the result is handled in onActivityResult.
                    startActivityForResult(builder.build(getActivity()), 1);
                } catch (Exception e) {
                    AppUtils.logException(getActivity(), "DynamicGeoFragment.LLGeo.setOnClickListener", e);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result that carries data is taken as a pick;
        // missing coordinates default to 0.0.
        if (resultCode == Activity.RESULT_OK && data != null) {
            double latitude = data.getDoubleExtra("latitude", 0.0);
            double longitude = data.getDoubleExtra("longitude", 0.0);
            String strAddress = data.getStringExtra("location_address");

            // The first line of the returned Address, when present, replaces the location_address
            // extra.
            Address address = data.getParcelableExtra("address");
            if (address != null && address.getAddressLine(0) != null) {
                strAddress = address.getAddressLine(0);
            }

            location = new LocationAnswer();
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setAddress(strAddress);

            // Label text goes to both views first, then atv is overwritten with the address, so
            // only the hint keeps the label; a required label "Home" gives the hint "Home*" while
            // the row shows the address.
            if (!AppUtils.isEmpty(label)) {

                if (required) {
                    atv.setText(AppUtils.safeString(label) + "*");
                    tvHint.setText(AppUtils.safeString(label) + "*");
                } else {
                    atv.setText(AppUtils.safeString(label));
                    tvHint.setText(AppUtils.safeString(label));
                }
            }

            tvHint.setVisibility(View.VISIBLE);
            atv.setText(strAddress);

            // Notified only after location and both views are updated, with the fragment tag.
            if (listener != null) {
                listener.onResult2(getTag());
            }
        }
    }

    /**
     * Required fields fail when the row is empty or still shows the required placeholder, compared
     * ignoring case. With the label "Home", the text "Home*" fails, and a message made of the
     * label and the is_required string is shown. Non-required fields always pass.
     */
    public boolean validate() {
        if (required) {
            if (!AppUtils.isEmpty(atv.getText().toString()) && !atv.getText().toString().equalsIgnoreCase(AppUtils.safeString(label) + "*")) {
                return true;
            } else {
                AppUtils.showMessage(getActivity(), AppUtils.safeString(label) + " " + getString(R.string.is_required));
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Focuses the tappable row, since this question has no text input.
     */
    public void requestInputFocus() {
        LLGeo.requestFocus();
    }
}
