/*
 * Passes the place between the activity and its caller as bare latitude and longitude extras, so a
 * Place read back here never has an ID or name, unlike the Places SDK.
 */
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Places SDK's Autocomplete (the Places widgets are not served): the Intent that
 * starts AutocompleteActivity, and the place or error status in that activity's result.
 */
public final class Autocomplete {

    static final String EXTRA_FIELDS = "com.google.android.libraries.places.widget.FIELDS";
    private static final String EXTRA_LATITUDE = "com.google.android.libraries.places.widget.LATITUDE";
    private static final String EXTRA_LONGITUDE = "com.google.android.libraries.places.widget.LONGITUDE";
    private static final String EXTRA_STATUS = "com.google.android.libraries.places.widget.STATUS";

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent intent) {
        Place.Builder place = Place.builder();
        if (intent.hasExtra(EXTRA_LATITUDE)) {
            place.setLatLng(new LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0), intent.getDoubleExtra(EXTRA_LONGITUDE, 0)));
        }
        return place.build();
    }

    public static Status getStatusFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_STATUS);
    }

    static Intent placeResult(Place place) {
        Intent result = new Intent();
        LatLng latLng = place.getLatLng();
        if (latLng != null) {
            result.putExtra(EXTRA_LATITUDE, latLng.latitude).putExtra(EXTRA_LONGITUDE, latLng.longitude);
        }
        return result;
    }

    static Intent statusResult(Status status) {
        return new Intent().putExtra(EXTRA_STATUS, status);
    }

    public static final class IntentBuilder {

        private final List<Place.Field> fields;

        /**
         * The mode is ignored in this stub.
         */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.fields = fields;
        }

        public Intent build(Context context) {
            ArrayList<String> names = new ArrayList<>();
            for (Place.Field field : fields) {
                names.add(field.name());
            }
            return new Intent(context, AutocompleteActivity.class).putStringArrayListExtra(EXTRA_FIELDS, names);
        }
    }
}
