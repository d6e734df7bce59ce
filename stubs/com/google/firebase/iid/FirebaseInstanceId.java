package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * Stand-in for Firebase Instance ID's FirebaseInstanceId (served, but its token is null without
 * Google Play services, so it stays out of the build): this install's push token, made at random
 * when first asked for and kept in the application's preferences until deleteInstanceId. The
 * token is URL-safe Base64 around a ':', so it is also a valid database key.
 */
public class FirebaseInstanceId {

    private static final String TOKEN = "token";

    private static Application owner;
    private static FirebaseInstanceId instance;

    private final SharedPreferences preferences;
    private final SecureRandom random = new SecureRandom();

    private FirebaseInstanceId(Application application) {
        preferences = application.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
    }

    /** One per application, over that application's preferences. */
    public static synchronized FirebaseInstanceId getInstance() {
        Application application = ActivityThread.currentApplication();
        if (instance == null || owner != application) {
            owner = application;
            instance = new FirebaseInstanceId(application);
        }
        return instance;
    }

    public synchronized String getToken() {
        String token = preferences.getString(TOKEN, null);
        if (token == null) {
            token = randomText(8) + ":" + randomText(105);
            preferences.edit().putString(TOKEN, token).commit();
        }
        return token;
    }

    /** Forgets the token, so that the next getToken makes a new one. */
    public synchronized void deleteInstanceId() throws IOException {
        if (!preferences.edit().remove(TOKEN).commit()) {
            throw new IOException("The instance id could not be deleted");
        }
    }

    private String randomText(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
