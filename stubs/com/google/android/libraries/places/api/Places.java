package com.google.android.libraries.places.api;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the Places SDK's Places (its widgets and Place.getLatLng are not served): the
 * setup that its widgets need, once per running Application. Places are looked up with the
 * device's Geocoder.
 */
public final class Places {

    private static final Set<Application> initialized = Collections.newSetFromMap(new WeakHashMap<>());

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
        initialized.add(ActivityThread.currentApplication());
    }

    public static boolean isInitialized() {
        return initialized.contains(ActivityThread.currentApplication());
    }

    public static PlacesClient createClient(Context context) {
        if (!isInitialized()) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new PlacesClient() {
        };
    }
}
