/* Stand-in for Leku (com.schibstedspain.leku, a map location picker that needs Google Maps and Places; the
 * version the app uses is not served by the registries this build reaches): the members the app calls. With
 * no map host, the picker hands back the starting location (latitude, longitude extras) as the choice. */
package com.schibstedspain.leku;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;

public class LocationPickerActivity extends Activity {

    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String LOCATION_ADDRESS = "location_address";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Intent result = new Intent();
        result.putExtra(LATITUDE, in.getDoubleExtra(LATITUDE, 0.0));
        result.putExtra(LONGITUDE, in.getDoubleExtra(LONGITUDE, 0.0));
        setResult(in.hasExtra(LATITUDE) ? RESULT_OK : RESULT_CANCELED, result);
        finish();
    }

    public static class Builder {
        private LatLng location;
        private String geolocApiKey;

        public Builder withLocation(LatLng location) {
            this.location = location;
            return this;
        }

        public Builder withGeolocApiKey(String key) {
            this.geolocApiKey = key;
            return this;
        }

        public Builder shouldReturnOkOnBackPressed() {
            return this;
        }

        public Builder withSatelliteViewHidden() {
            return this;
        }

        public Builder withGooglePlacesEnabled() {
            return this;
        }

        public Builder withVoiceSearchHidden() {
            return this;
        }

        public Intent build(Context context) {
            Intent intent = new Intent(context, LocationPickerActivity.class);
            if (location != null) {
                intent.putExtra(LATITUDE, location.latitude);
                intent.putExtra(LONGITUDE, location.longitude);
            }
            return intent;
        }
    }
}
