package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for maps-utils' ClusterItem (android-maps-utils links against the real maps classes,
 * which are stand-ins here): an item that ClusterManager shows on the map.
 */
public interface ClusterItem {

    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
