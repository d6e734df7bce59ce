/*
 * Exposes the Firebase notifications node as LiveData of DataSnapshot, ordered by each child's
 * timestamp, through a FirebaseNotificationQueryLiveData. Every call to the getter returns the
 * same LiveData instance.
 */
package com.talleno.talleno.viewmodel;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.talleno.talleno.data.FirebaseNotificationQueryLiveData;

public class NotificationViewModel extends ViewModel {
    private static final String TAG = NotificationViewModel.class.getSimpleName() + ": --> ";
    /**
     * Children are sorted by their timestamp value.
     */
    private Query query = FirebaseDatabase.getInstance().getReference().child("notifications").orderByChild("timestamp");
    private final FirebaseNotificationQueryLiveData liveData = new FirebaseNotificationQueryLiveData(query);

    public LiveData<DataSnapshot> getdataSnapshotLiveData() {
        Log.d(TAG, "getdataSnapshotLiveData: ");
        return liveData;
    }
}
