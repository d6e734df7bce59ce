/*
 * Holds a saved place's latitude and longitude as Strings, so callers must parse them before any
 * numeric or map use.
 */
package com.talleno.talleno.DataModel;

public class SavedAddress {

    String Latitude;

    String Longitude;

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String Latitude) {
        this.Latitude = Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String Longitude) {
        this.Longitude = Longitude;
    }
}
