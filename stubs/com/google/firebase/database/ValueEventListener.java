package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database's ValueEventListener (not served): told the value
 * at a location, at once and after each change, on the main thread.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
