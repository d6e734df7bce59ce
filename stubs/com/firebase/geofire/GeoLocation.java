package com.firebase.geofire;

/**
 * Stand-in for GeoFire's GeoLocation (GeoFire 2.3.1 links against database classes that the
 * database stand-in does not have): a latitude and longitude pair.
 */
public final class GeoLocation {

    public final double latitude;
    public final double longitude;

    public GeoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
