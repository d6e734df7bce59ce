package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the Google Maps SDK's CameraUpdate (play-services-maps cannot show a map here): a
 * move of the camera made by CameraUpdateFactory, to a new target, a new zoom or both.
 */
public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;

    /** A null target keeps the camera's target; a NaN zoom keeps its zoom. */
    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition from) {
        return CameraPosition.fromLatLngZoom(target != null ? target : from.target,
                Float.isNaN(zoom) ? from.zoom : zoom);
    }
}
