/*
 * Lets the user pick a point on a Google map and returns it, with the address lines found for it,
 * to the calling activity. Once the map is ready the activity asks for fine-location permission.
 * When it holds it, it reads the fused provider's last known fix and centres the map there, or on
 * a fixed fallback point when there is none, then selects that point. Each selection, from that
 * fix or from a map tap, clears the map to a single marker, stores the point and fills five text
 * views by reverse geocoding. The done action copies the point and those views' texts into a
 * result intent and finishes.
 */
package com.obnomex.slide.agentapp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.PermissionHelper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationMapsActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener {

    private GoogleMap map;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Gate for requestLastLocation: set only once fine-location permission is known to be held, so
     * the last-location read never runs before then.
     */
    private boolean locationRequested;
    /**
     * Most recent fix returned by the fused provider; stays null if none was ever returned.
     */
    private Location lastLocation;
    /**
     * Point the done action returns; null until the first selection, and while null done shows a
     * toast instead of finishing.
     */
    private LatLng selectedLatLng;
    @BindView(R.id.ivBack)
    ImageView tbIcLeft;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.tvRight)
    TextView tbTvRight;
    @BindView(R.id.addressTV)
    TextView addressTV;
    @BindView(R.id.villageTV)
    TextView villageTV;
    @BindView(R.id.districtTV)
    TextView districtTV;
    @BindView(R.id.subDistrictTV)
    TextView subDistrictTV;
    @BindView(R.id.provinceTV)
    TextView provinceTV;
    @BindView(R.id.addressLL)
    LinearLayout addressLL;

    /**
     * Plain holder for one chosen point and its five address texts, built only to feed the result
     * intent's extras; as an inner class each instance also keeps a reference to the activity.
     */
    public class SelectedAddress
    {
        private LatLng latLng;
        private String residentialAddress;
        private String village;
        private String district;
        private String subDistrict;
        private String province;

        public SelectedAddress(LatLng latLng, String residentialAddress, String village, String district, String subDistrict, String province) {
            this.latLng = latLng;
            this.residentialAddress = residentialAddress;
            this.village = village;
            this.district = district;
            this.subDistrict = subDistrict;
            this.province = province;
        }

        public LatLng getLatLng() {
            return latLng;
        }

        public String getResidentialAddress() {
            return residentialAddress;
        }

        public String getVillage() {
            return village;
        }

        public String getDistrict() {
            return district;
        }

        public String getSubDistrict() {
            return subDistrict;
        }

        public String getProvince() {
            return province;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_maps);
        // Must run after setContentView so the bound views exist; every @BindView field is null
        // before this call.
        ButterKnife.bind(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady, so map stays null until then and nothing that
        // draws on it may run earlier.
        mapFragment.getMapAsync(this);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        tbIcLeft.setVisibility(View.VISIBLE);
        tbTitle.setText(getString(R.string.choose_location));
        tbTvRight.setText(getString(R.string.done));
        tbTvRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setOnMapClickListener(this);
        map.setOnMyLocationButtonClickListener(null);

        // Two requests can start here: code 2 through PermissionHelper and, because
        // checkLocationPermission below repeats the check, code 1 as well; both outcomes are
        // handled in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            PermissionHelper.requestPermission(this, 2, Manifest.permission.ACCESS_FINE_LOCATION, true);
        } else {
            if (map != null) {
                map.setMyLocationEnabled(true);
            }
        }

        // When permission is already held this goes straight to the last-location read.
        checkLocationPermission();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        setSelectedLocation(latLng);
    }

    /**
     * Needs onMapReady to have run, since it draws on map; its callers, map taps and the
     * last-location callback, only fire after that. map.clear() drops the previous marker so at
     * most one is shown, and the 1 asks the geocoder for just one match.
     */
    public void setSelectedLocation(LatLng latLng)
    {
        map.clear();
        map.addMarker(new MarkerOptions().position(latLng));

        selectedLatLng = latLng;
        updateAddress(latLng, 1);
    }

    @OnClick({R.id.ivBack, R.id.tvRight})
    public void onViewClicked(View view) {
        // Back finishes without calling setResult, so the caller gets the default cancelled
        // result.
        if(view.getId() == R.id.ivBack) {
            finish();
        } else if(view.getId() == R.id.tvRight) {
            if(selectedLatLng != null) {
                // The five texts are read as shown, so a field that updateAddress hid or left
                // blank returns an empty string rather than null.
                SelectedAddress selectedAddress = new SelectedAddress(selectedLatLng, addressTV.getText().toString(), villageTV.getText().toString(), districtTV.getText().toString(), subDistrictTV.getText().toString(), provinceTV.getText().toString());
                Intent output = new Intent();
                output.putExtra("residential_address", selectedAddress.getResidentialAddress());
                output.putExtra("village", selectedAddress.getVillage());
                output.putExtra("district", selectedAddress.getDistrict());
                output.putExtra("sub_district", selectedAddress.getSubDistrict());
                output.putExtra("province", selectedAddress.getProvince());
                output.putExtra("latitude", selectedAddress.getLatLng().latitude);
                output.putExtra("longitude", selectedAddress.getLatLng().longitude);
                // The caller must check for result code 3; latitude and longitude go in as
                // doubles.
                setResult(3, output);
                finish();
            } else {
                Toast.makeText(this, getString(R.string.please_choose_location), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Does nothing until locationRequested is true. A SecurityException from getLastLocation is
     * only logged, which leaves the map with no selection.
     */
    private void requestLastLocation() {
        try {
            if (locationRequested) {
                fusedLocationClient.getLastLocation()
                        .addOnCompleteListener(this::onLastLocation);
            }
        }catch (SecurityException e){Log.e("Exception: %s", e.getMessage());}
    }

    /**
     * Called once the task completes. Either branch ends in setSelectedLocation at zoom level 15,
     * so a completed read always leaves a selected point and a marker.
     */
    private void onLastLocation(Task<Location> task) {
        if(task.isSuccessful() && task.getResult() != null){
            lastLocation = task.getResult();
            LatLng lastLatLang = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(lastLatLang, 15));

            setSelectedLocation(lastLatLang);
        } else {
            LatLng defLatLang = new LatLng(-6.123155, 106.504416);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(defLatLang, 15));
            map.getUiSettings().setMyLocationButtonEnabled(false);

            setSelectedLocation(defLatLang);
        }
    }

    /**
     * Reverse-geocodes latLng and fills the address views from the first result. getFromLocation
     * runs synchronously; when it throws IOException or returns no results, the views keep the
     * empty text set below and done returns empty strings.
     */
    private void updateAddress(LatLng latLng, int maxAddressSize) {
        addressLL.setVisibility(View.VISIBLE);
        // Cleared first: done reads all five, hidden or not, so none may keep the last point's text.
        addressTV.setText("");
        villageTV.setText("");
        districtTV.setText("");
        subDistrictTV.setText("");
        provinceTV.setText("");

        // Create an instance of GeoCoder.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // Get address from location.
            List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, maxAddressSize);
            if (null != addresses && addresses.size() > 0) {
                Address address = addresses.get(0);

                String residentialAddress;

                // Example: sub-thoroughfare "12" and thoroughfare "Main Street" give "12, Main
                // Street"; without a sub-thoroughfare only the thoroughfare is used.
                if (!TextUtils.isEmpty(address.getSubThoroughfare())) {
                    residentialAddress = address.getSubThoroughfare() + ", " + address.getThoroughfare();
                } else {
                    residentialAddress = address.getThoroughfare();
                }

                // Geocoder fields map to the form's labels: sub-locality to village, locality to
                // district, sub-admin area to sub-district, admin area to province.
                String village = address.getSubLocality();
                String district = address.getLocality();
                String subDistrict = address.getSubAdminArea();
                String province = address.getAdminArea();

                // Each field is hidden when its value is empty or null, so only the parts the
                // geocoder found are listed; its text is already blank from the clearing above.
                if(TextUtils.isEmpty(residentialAddress)) {
                    addressTV.setVisibility(View.GONE);
                } else {
                    addressTV.setVisibility(View.VISIBLE);
                    addressTV.setText(residentialAddress);
                }

                if(TextUtils.isEmpty(village)) {
                    villageTV.setVisibility(View.GONE);
                } else {
                    villageTV.setVisibility(View.VISIBLE);
                    villageTV.setText(village);
                }

                if(TextUtils.isEmpty(district)) {
                    districtTV.setVisibility(View.GONE);
                } else {
                    districtTV.setVisibility(View.VISIBLE);
                    districtTV.setText(district);
                }

                if(TextUtils.isEmpty(subDistrict)) {
                    subDistrictTV.setVisibility(View.GONE);
                } else {
                    subDistrictTV.setVisibility(View.VISIBLE);
                    subDistrictTV.setText(subDistrict);
                }

                if(TextUtils.isEmpty(province)) {
                    provinceTV.setVisibility(View.GONE);
                } else {
                    provinceTV.setVisibility(View.VISIBLE);
                    provinceTV.setText(province);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 1 is separate from code 2 in onMapReady; granting code 1 only triggers the
     * last-location read, without enabling the my-location layer.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            locationRequested = true;
            requestLastLocation();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
        }
    }

    /**
     * An empty grantResults array means the request was interrupted; both cases then do nothing.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    locationRequested = true;
                    requestLastLocation();
                }
                break;
            }
            case 2: {
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    // Checks the permission again before setMyLocationEnabled, which throws
                    // SecurityException when location permission is missing.
                    if (ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        if (map != null) {
                            map.setMyLocationEnabled(true);
                        }
                        // the request under code 1 came while this one was open, so Android cancelled it
                        locationRequested = true;
                        requestLastLocation();
                    }
                }
                break;
            }
        }
    }
}
