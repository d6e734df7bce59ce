package com.google.android.libraries.places.widget;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

import java.io.IOException;
import java.util.List;

/**
 * Part of the Places SDK stand-in: looks the text typed into an autocomplete widget up with the
 * device's Geocoder (getFromLocationName, with a GeocodeListener from Android 13 on) and answers
 * the first address as a Place with the asked fields, or an error Status when the geocoder fails
 * or finds nothing, from the main looper.
 */
final class PlaceSearch {

    interface Answer {
        void onPlace(Place place);

        void onError(Status status);
    }

    private PlaceSearch() {
    }

    static void search(Context context, String query, List<Place.Field> fields, Answer answer) {
        Handler main = new Handler(Looper.getMainLooper());
        Geocoder geocoder = new Geocoder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(query, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    main.post(() -> answer(query, addresses, fields, answer));
                }

                @Override
                public void onError(String message) {
                    main.post(() -> answer.onError(new Status(CommonStatusCodes.NETWORK_ERROR, message)));
                }
            });
            return;
        }
        try {
            List<Address> addresses = geocoder.getFromLocationName(query, 1);
            main.post(() -> answer(query, addresses, fields, answer));
        } catch (IOException e) {
            main.post(() -> answer.onError(new Status(CommonStatusCodes.NETWORK_ERROR, e.getMessage())));
        }
    }

    private static void answer(String query, List<Address> addresses, List<Place.Field> fields, Answer answer) {
        if (addresses == null || addresses.isEmpty()) {
            answer.onError(new Status(CommonStatusCodes.ERROR, "No place found for \"" + query + "\""));
            return;
        }
        Address address = addresses.get(0);
        Place.Builder place = Place.builder();
        if (fields.contains(Place.Field.LAT_LNG) && address.hasLatitude() && address.hasLongitude()) {
            place.setLatLng(new LatLng(address.getLatitude(), address.getLongitude()));
        }
        answer.onPlace(place.build());
    }
}
