package com.talleno.talleno.DataModel;

import com.firebase.geofire.GeoLocation;

/**
 * An incident id found near the map centre, with the place GeoFire has for it.
 */
public class ListOfIncidentLoactionDatamodle {

    private String id;
    private GeoLocation geoLocation;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public GeoLocation getGeoLocation() {
        return geoLocation;
    }

    public void setGeoLocation(GeoLocation geoLocation) {
        this.geoLocation = geoLocation;
    }
}
