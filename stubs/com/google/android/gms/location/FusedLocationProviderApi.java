package com.google.android.gms.location;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the fused location provider (play-services-location, left out of the build:
 * without Google Play services it never gives a location). It hands on what the device's
 * LocationManager knows: a request delivers the newest last known location of the providers it
 * asks (GPS and network for high accuracy, else network) from the main looper, then every
 * location those providers report, until the listener is removed or the client disconnects.
 * The requests are kept per GoogleApiClient, for the running Application alone.
 */
public final class FusedLocationProviderApi {

    private Application application;
    private Map<GoogleApiClient, Map<LocationListener, Relay>> requests;

    FusedLocationProviderApi() {
    }

    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                        LocationListener listener) {
        if (!client.hasConnectedApi(LocationServices.API)) {
            throw new IllegalStateException("GoogleApiClient is not connected to LocationServices.API");
        }
        removeLocationUpdates(client, listener);
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        if (request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        providers.retainAll(manager.getAllProviders());

        Relay relay = new Relay(client, manager, listener);
        Location last = null;
        for (String provider : providers) {
            manager.requestLocationUpdates(provider, request.interval, 0f, relay, Looper.getMainLooper());
            Location known = manager.getLastKnownLocation(provider);
            if (known != null && (last == null || known.getTime() > last.getTime())) {
                last = known;
            }
        }
        requests().computeIfAbsent(client, c -> new HashMap<>()).put(listener, relay);
        if (last != null) {
            Location first = last;
            new Handler(Looper.getMainLooper()).post(() -> relay.onLocationChanged(first));
        }
        return new PendingResult<Status>() {
        };
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        Map<LocationListener, Relay> relays = requests().get(client);
        Relay relay = relays == null ? null : relays.remove(listener);
        if (relay != null) {
            relay.stop();
        }
        return new PendingResult<Status>() {
        };
    }

    private Map<GoogleApiClient, Map<LocationListener, Relay>> requests() {
        Application current = ActivityThread.currentApplication();
        if (current != application) {
            application = current;
            requests = new HashMap<>();
        }
        return requests;
    }

    /** Passes the LocationManager's locations to one listener while its request stands. */
    private static final class Relay implements android.location.LocationListener {

        private final GoogleApiClient client;
        private final LocationManager manager;
        private final LocationListener listener;
        private boolean active = true;

        Relay(GoogleApiClient client, LocationManager manager, LocationListener listener) {
            this.client = client;
            this.manager = manager;
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (active && !client.isConnected()) {
                stop();
            }
            if (active) {
                listener.onLocationChanged(location);
            }
        }

        void stop() {
            active = false;
            manager.removeUpdates(this);
        }
    }
}
