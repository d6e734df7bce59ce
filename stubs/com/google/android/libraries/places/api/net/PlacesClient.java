package com.google.android.libraries.places.api.net;

/**
 * Stand-in for the Places SDK's PlacesClient (the Places widgets are not served): the client
 * that Places.createClient answers; the app calls nothing on it.
 */
public interface PlacesClient {
}
