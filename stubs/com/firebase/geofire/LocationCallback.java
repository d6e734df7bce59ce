package com.firebase.geofire;

import com.google.firebase.database.DatabaseError;

/**
 * Stand-in for GeoFire's LocationCallback (GeoFire 2.3.1 links against database classes that the
 * database stand-in does not have): told the location stored for a key, or null if there is none.
 */
public interface LocationCallback {

    void onLocationResult(String key, GeoLocation location);

    void onCancelled(DatabaseError error);
}
