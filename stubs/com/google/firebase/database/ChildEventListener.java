package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database's ChildEventListener (not served): told of each
 * child of a location as it is added, changed or removed, on the main thread.
 */
public interface ChildEventListener {

    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
