package com.firebase.geofire;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for GeoFire's GeoQuery (GeoFire 2.3.1 links against database classes that the database
 * stand-in does not have): the keys of a GeoFire node that lie within a radius of a centre, by
 * great-circle distance, kept up to date as the node changes.
 */
public class GeoQuery {

    private static final double EARTH_RADIUS_KM = 6371.0088;

    private final GeoFire geoFire;
    private final GeoLocation center;
    private final double radius;
    private final List<ValueEventListener> watches = new ArrayList<>();

    GeoQuery(GeoFire geoFire, GeoLocation center, double radius) {
        this.geoFire = geoFire;
        this.center = center;
        this.radius = radius;
    }

    /**
     * Tells the listener, on the main thread, of every key now within the radius, then that the
     * query is ready; afterwards of each key that enters, moves within or leaves the radius.
     */
    public void addGeoQueryEventListener(GeoQueryEventListener listener) {
        watches.add(geoFire.databaseReference.addValueEventListener(new ValueEventListener() {
            private Map<String, GeoLocation> inside = new HashMap<>();
            private boolean ready;

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Map<String, GeoLocation> now = new LinkedHashMap<>();
                for (DataSnapshot entry : snapshot.getChildren()) {
                    GeoLocation location = GeoFire.locationOf(entry);
                    if (location != null && distanceKm(center, location) <= radius) {
                        now.put(entry.getKey(), location);
                    }
                }
                for (String key : inside.keySet()) {
                    if (!now.containsKey(key)) {
                        listener.onKeyExited(key);
                    }
                }
                for (Map.Entry<String, GeoLocation> entry : now.entrySet()) {
                    GeoLocation before = inside.get(entry.getKey());
                    if (before == null) {
                        listener.onKeyEntered(entry.getKey(), entry.getValue());
                    } else if (before.latitude != entry.getValue().latitude || before.longitude != entry.getValue().longitude) {
                        listener.onKeyMoved(entry.getKey(), entry.getValue());
                    }
                }
                inside = now;
                if (!ready) {
                    ready = true;
                    listener.onGeoQueryReady();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                listener.onGeoQueryError(error);
            }
        }));
    }

    /** Stops telling this query's listeners of the node's changes. */
    public void removeAllListeners() {
        for (ValueEventListener watch : watches) {
            geoFire.databaseReference.removeEventListener(watch);
        }
        watches.clear();
    }

    /** Haversine distance over a sphere of the Earth's mean radius. */
    private static double distanceKm(GeoLocation a, GeoLocation b) {
        double dLatitude = Math.toRadians(b.latitude - a.latitude);
        double dLongitude = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLatitude / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLongitude / 2), 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
