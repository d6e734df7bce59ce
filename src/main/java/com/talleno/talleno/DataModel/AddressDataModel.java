/*
 * A plain bean whose public fields and getter and setter pairs share names, so Firebase reads and
 * writes the same keys through either.
 */
package com.talleno.talleno.DataModel;

import java.io.Serializable;

/**
 * A geocoded address, stored under users/<uid>/address. It is Serializable because the address
 * service hands a list of them back in a Bundle.
 */
public class AddressDataModel implements Serializable {

    /**
     * EditMapsAvtivity shows this joined with city and zip, separated by commas.
     */
    public String formattedAddress;
    public String streetAddress;
    public String neighborhood;
    public String city;
    public String state;
    public String country;
    public String zip;
    /**
     * The point the address was found for; 0 until set.
     */
    public double lat;
    public double lng;

    /**
     * Needed so Firebase can create an instance before filling its fields from a snapshot; until
     * then the strings are null and the coordinates 0.
     */
    public AddressDataModel() {
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
