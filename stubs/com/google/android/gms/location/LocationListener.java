package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for the fused location provider's LocationListener (play-services-location, left out
 * of the build: without Google Play services it never gives a location): hears each new location.
 */
public interface LocationListener {

    void onLocationChanged(Location location);
}
