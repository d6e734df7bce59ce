/*
 * Exposes the Firebase data under TallenoHelperNotification for the current user as LiveData of
 * DataSnapshot, through a FirebaseNotificationQueryLiveData wrapping the query. Every call returns
 * the same LiveData instance.
 */
package com.talleno.talleno.viewmodel;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.data.FirebaseNotificationQueryLiveData;

public class NBHelperViewModel extends ViewModel {
    private static final String TAG = NBHelperViewModel.class.getSimpleName() + ": --> ";
    /**
     * The user id is read once, when the ViewModel is constructed, so it must be stored before
     * then and is not picked up if it changes later.
     */
    private Query query = FirebaseDatabase.getInstance().getReference().child("TallenoHelperNotification").child(SaveSharedPreferences.getUIDI());
    private final FirebaseNotificationQueryLiveData liveData = new FirebaseNotificationQueryLiveData(query);

    public LiveData<DataSnapshot> getdataSnapshotLiveData() {
        Log.d(TAG, "getdataSnapshotLiveData: ");
        return liveData;
    }
}
