package com.talleno.talleno.DataModel;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Map cluster item. Title and snippet stay null until their setters run; the image and incident id
 * are kept as given.
 */
public class MyItem implements ClusterItem {
    LatLng mPosition;
    private String mTitle;
    private String mSnippet;
    BitmapDescriptor image;
    String incidentID;

    /**
     * The position is built once from lat and lng. No setter changes it later.
     */
    public MyItem(double lat, double lng, BitmapDescriptor img,String incidentId) {
        mPosition = new LatLng(lat, lng);
        mTitle = null;
        mSnippet = null;
        image=img;
        incidentID=incidentId;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getSnippet() {
        return mSnippet;
    }

    /**
     * Set the title of the marker
     *
     * @param title string to be set as title
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Set the description of the marker
     *
     * @param snippet string to be set as snippet
     */
    public void setSnippet(String snippet) {
        mSnippet = snippet;
    }

    public BitmapDescriptor getImage() {
        return image;
    }

    public void setImage(BitmapDescriptor image) {
        this.image = image;
    }

    public String getIncidentID() {
        return incidentID;
    }

    public void setIncidentID(String incidentID) {
        this.incidentID = incidentID;
    }
}
