/*
 * Wraps a Firebase Realtime Database query in LiveData, listening only between onActive and
 * onInactive so no database listener outlives its observers; each snapshot delivered replaces the
 * current value.
 */
package com.talleno.talleno.data;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

public class FirebaseVideoNotificationQueryLiveData extends LiveData<DataSnapshot> {

    private final static String TAG
            = "FirebaseVideoNotificationQueryLiveData" + " -->";
    private final MyValueEventListner listner = new MyValueEventListner();
    /**
     * The query is fixed at construction; onActive and onInactive both use it, so it must not be
     * null.
     */
    private Query query;

    public FirebaseVideoNotificationQueryLiveData(Query query) {
        this.query = query;
    }

    @Override
    protected void onActive() {
        Log.d(TAG, "onActive");
        query.addValueEventListener(listner);
    }

    @Override
    protected void onInactive() {
        Log.d(TAG, "onInactive");
        query.removeEventListener(listner);
    }

    private class MyValueEventListner implements ValueEventListener {

        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // setValue must run on the main thread, which is where Firebase delivers listener
            // callbacks by default.
            setValue(dataSnapshot);
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            Log.d(TAG, "Can't listened to query " + query, databaseError.toException());
        }
    }
}
