package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for the fused location provider's LocationServices (play-services-location, left out
 * of the build: without Google Play services it never gives a location): the location API that a
 * GoogleApiClient is built with, and the fused provider, which hands on what the device's
 * LocationManager knows.
 */
public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
