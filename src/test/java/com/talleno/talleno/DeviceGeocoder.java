/*
 * Replaces android.location.Geocoder under Robolectric with lookups over a static list of
 * addresses that tests register through place(). Every access goes through places(), which empties
 * the list when the current application is a different object from the one last seen. Reverse
 * lookup keeps places within 2000 m of the point, sorts them nearest first and cuts the result to
 * maxResults. Forward lookup keeps, in registration order, up to maxResults places whose first
 * address line contains the trimmed name, ignoring case. The listener variants hand the same lists
 * to the listener before returning.
 */
package com.talleno.talleno;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder in the tests (robolectric.properties applies it): it knows the places a
 * test gives it, answers a position with the nearest of them within 2 km and a name with those
 * whose address holds it. Each test's application is a new device, which starts knowing none.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    /**
     * Static, because a shadow exists per Geocoder object, while places registered before the app
     * creates its Geocoder must be seen by every instance.
     */
    private static final List<Address> places = new ArrayList<>();
    private static Application device;

    private static List<Address> places() {
        // device starts as null, so the first call of each test clears whatever the previous test
        // left.
        if (device != RuntimeEnvironment.getApplication()) {
            device = RuntimeEnvironment.getApplication();
            places.clear();
        }
        return places;
    }

    /** A place the geocoder knows: one address line, its city and postal code. */
    public static Address place(String line, String city, String postalCode, double latitude, double longitude) {
        Address address = new Address(Locale.US);
        // This combined line is what getFromLocationName searches; for example line "A", city "B"
        // and postal code "C" give "A, B, C, USA".
        address.setAddressLine(0, line + ", " + city + ", " + postalCode + ", USA");
        address.setFeatureName(line);
        address.setThoroughfare(line);
        // Sub-locality and locality both hold the city.
        address.setSubLocality(city);
        address.setLocality(city);
        address.setAdminArea("California");
        address.setPostalCode(postalCode);
        address.setCountryName("United States");
        address.setCountryCode("US");
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        places().add(address);
        return address;
    }

    @Implementation
    protected static boolean isPresent() {
        // Reports a geocoder as available, so code that checks isPresent() goes on to call it.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address place : places()) {
            // The limit is in metres, the unit Location.distanceBetween reports.
            if (distance(place, latitude, longitude) <= 2000) {
                found.add(place);
            }
        }
        // Distances are computed again inside the comparator, which puts the nearest place first.
        found.sort(Comparator.comparingDouble(place -> distance(place, latitude, longitude)));
        // Math.min keeps subList in range when fewer places match than were asked for; copying
        // detaches the result from found.
        return new ArrayList<>(found.subList(0, Math.min(maxResults, found.size())));
    }

    @Implementation
    protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(getFromLocation(latitude, longitude, maxResults));
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address place : places()) {
            // Once maxResults places are found the rest are skipped, so zero gives an empty list;
            // a blank name matches every place, since any string contains the empty string.
            if (found.size() < maxResults
                    && place.getAddressLine(0).toLowerCase(Locale.US).contains(name.trim().toLowerCase(Locale.US))) {
                found.add(place);
            }
        }
        return found;
    }

    @Implementation
    protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(getFromLocationName(name, maxResults));
    }

    private static double distance(Address place, double latitude, double longitude) {
        float[] result = new float[1];
        // distanceBetween writes the distance in metres into result[0].
        Location.distanceBetween(place.getLatitude(), place.getLongitude(), latitude, longitude, result);
        return result[0];
    }
}
