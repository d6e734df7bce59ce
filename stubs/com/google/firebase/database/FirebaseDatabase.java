package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the Firebase Realtime Database (not served): the entry point to an in-memory tree
 * on this device. There is one database per process, that is per Application object, so a new
 * Application starts with an empty tree and no listeners.
 */
public class FirebaseDatabase {

    private static final Map<Application, FirebaseDatabase> INSTANCES = new WeakHashMap<>();

    private final Repo repo = new Repo(this);

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        Application application = ActivityThread.currentApplication();
        FirebaseDatabase database = INSTANCES.get(application);
        if (database == null) {
            database = new FirebaseDatabase();
            INSTANCES.put(application, database);
        }
        return database;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(repo, Collections.emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }
}
