package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the Places SDK's Place (Place.getLatLng is not served): a place the autocomplete
 * widgets found. Its latLng is there only when the widget was asked for Field.LAT_LNG.
 */
public final class Place {

    public enum Field {
        ID,
        NAME,
        LAT_LNG
    }

    private final LatLng latLng;

    private Place(LatLng latLng) {
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private LatLng latLng;

        private Builder() {
        }

        public Builder setLatLng(LatLng latLng) {
            this.latLng = latLng;
            return this;
        }

        public Place build() {
            return new Place(latLng);
        }
    }
}
