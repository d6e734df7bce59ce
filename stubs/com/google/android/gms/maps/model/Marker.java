package com.google.android.gms.maps.model;

import java.util.function.Consumer;

/**
 * Stand-in for the Google Maps SDK's Marker (play-services-maps cannot show a map here): a
 * marker on the map stand-in, made by GoogleMap.addMarker from its options.
 */
public final class Marker {

    private final LatLng position;
    private final String title;
    private final String snippet;
    private final Consumer<Marker> remover;

    /** Made by the map stand-in; remover takes the marker off that map. */
    public Marker(MarkerOptions options, Consumer<Marker> remover) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.remover = remover;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** Takes the marker off the map; again, or after GoogleMap.clear(), it does nothing. */
    public void remove() {
        remover.accept(this);
    }
}
