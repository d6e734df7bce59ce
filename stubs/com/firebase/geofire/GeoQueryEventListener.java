package com.firebase.geofire;

import com.google.firebase.database.DatabaseError;

/**
 * Stand-in for GeoFire's GeoQueryEventListener (GeoFire 2.3.1 links against database classes
 * that the database stand-in does not have): told of keys entering, moving within and leaving a
 * GeoQuery's radius, and once when the keys first found have all been told.
 */
public interface GeoQueryEventListener {

    void onKeyEntered(String key, GeoLocation location);

    void onKeyExited(String key);

    void onKeyMoved(String key, GeoLocation location);

    void onGeoQueryReady();

    void onGeoQueryError(DatabaseError error);
}
