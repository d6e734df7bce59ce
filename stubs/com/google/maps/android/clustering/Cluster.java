package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;
import java.util.Collections;

/**
 * Stand-in for maps-utils' Cluster (android-maps-utils links against the real maps classes,
 * which are stand-ins here): items close together on the map at the current zoom, shown at their
 * mean position.
 */
public final class Cluster<T extends ClusterItem> {

    private final LatLng position;
    private final Collection<T> items;

    Cluster(LatLng position, Collection<T> items) {
        this.position = position;
        this.items = Collections.unmodifiableCollection(items);
    }

    public LatLng getPosition() {
        return position;
    }

    public Collection<T> getItems() {
        return items;
    }
}
