/*
 * Exposes the Firebase videoNotifications node as LiveData of DataSnapshot, sorted by each child's
 * timeStamp, through a FirebaseVideoNotificationQueryLiveData.
 */
package com.talleno.talleno.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.talleno.talleno.data.FirebaseVideoNotificationQueryLiveData;

public class VideoNotificationViewModel extends ViewModel {

    /**
     * The key is "timeStamp" here, and Firebase keys are case-sensitive.
     */
    private Query query = FirebaseDatabase.getInstance().getReference().child("videoNotifications").orderByChild("timeStamp");
    private final FirebaseVideoNotificationQueryLiveData liveData = new FirebaseVideoNotificationQueryLiveData(query);

    public LiveData<DataSnapshot> getdataSnapshotLiveData() {
        return liveData;
    }
}
