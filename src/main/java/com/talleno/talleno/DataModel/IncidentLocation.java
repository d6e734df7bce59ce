package com.talleno.talleno.DataModel;

import java.io.Serializable;

/**
 * Where an incident or general post happened, stored under its location key. Serializable because
 * IncidentsDataModel parcels it that way.
 */
public class IncidentLocation implements Serializable {

    public double latitude;
    public double longitude;

    public IncidentLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
