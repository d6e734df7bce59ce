package com.google.firebase.storage;

import android.app.ActivityThread;
import android.app.Application;

import java.io.File;

/**
 * Stand-in for Firebase Storage's FirebaseStorage (not served): a bucket that is a folder on this
 * machine, "firebase-storage" under the application's files dir.
 */
public class FirebaseStorage {

    private static Application owner;
    private static FirebaseStorage instance;

    final Application application;
    final File root;

    private FirebaseStorage(Application application) {
        this.application = application;
        root = new File(application.getFilesDir(), "firebase-storage");
    }

    /** One per application, each over its own files dir. */
    public static synchronized FirebaseStorage getInstance() {
        Application application = ActivityThread.currentApplication();
        if (instance == null || owner != application) {
            owner = application;
            instance = new FirebaseStorage(application);
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
