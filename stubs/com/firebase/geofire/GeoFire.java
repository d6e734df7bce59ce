package com.firebase.geofire;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.Arrays;
import java.util.Collections;

/**
 * Stand-in for GeoFire (2.3.1 links against database classes that the database stand-in does not
 * have): keeps locations under a database node, each as an ordinary child {@code <node>/<key>}
 * holding {@code l: [latitude, longitude]}, so plain database writes and removals at that child
 * take effect too.
 */
public class GeoFire {

    /** Told when a location has been written; error is null on success. */
    public interface CompletionListener {
        void onComplete(String key, DatabaseError error);
    }

    final DatabaseReference databaseReference;

    public GeoFire(DatabaseReference databaseReference) {
        this.databaseReference = databaseReference;
    }

    public void setLocation(String key, GeoLocation location, CompletionListener completionListener) {
        databaseReference.child(key).setValue(Collections.singletonMap("l", Arrays.asList(location.latitude, location.longitude)))
                .addOnSuccessListener(done -> completionListener.onComplete(key, null));
    }

    /** Tells the callback, on the main thread, the location of key, or null if it has none. */
    public void getLocation(String key, LocationCallback callback) {
        databaseReference.child(key).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                callback.onLocationResult(key, locationOf(snapshot));
            }

            @Override
            public void onCancelled(DatabaseError error) {
                callback.onCancelled(error);
            }
        });
    }

    public GeoQuery queryAtLocation(GeoLocation center, double radius) {
        return new GeoQuery(this, center, radius);
    }

    static GeoLocation locationOf(DataSnapshot entry) {
        Object latitude = entry.child("l/0").getValue();
        Object longitude = entry.child("l/1").getValue();
        if (!(latitude instanceof Number) || !(longitude instanceof Number)) {
            return null;
        }
        return new GeoLocation(((Number) latitude).doubleValue(), ((Number) longitude).doubleValue());
    }
}
