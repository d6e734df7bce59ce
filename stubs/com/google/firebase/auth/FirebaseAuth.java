package com.google.firebase.auth;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Firebase Auth's FirebaseAuth (not served): phone sign-in on this machine. The
 * signed-in user's number is kept in the application's preferences, as a sign-in lasts across
 * launches; listeners hear of the state, on the main thread, when added and on every change.
 */
public class FirebaseAuth {

    /** Told of the sign-in state. */
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }

    private static final String PHONE_NUMBER = "phoneNumber";

    private static Application owner;
    private static FirebaseAuth instance;

    private final SharedPreferences preferences;
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FirebaseAuth(Application application) {
        preferences = application.getSharedPreferences("firebase_auth", Context.MODE_PRIVATE);
    }

    /** One per application, so a new application starts with its own listeners. */
    public static synchronized FirebaseAuth getInstance() {
        Application application = ActivityThread.currentApplication();
        if (instance == null || owner != application) {
            owner = application;
            instance = new FirebaseAuth(application);
        }
        return instance;
    }

    /** The signed-in user, or null when no one is signed in. */
    public FirebaseUser getCurrentUser() {
        String phoneNumber = preferences.getString(PHONE_NUMBER, null);
        return phoneNumber == null ? null : new FirebaseUser(phoneNumber);
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        mainHandler.post(() -> listener.onAuthStateChanged(this));
    }

    /**
     * Signs in the number the credential's code was sent to; fails with
     * FirebaseAuthInvalidCredentialsException unless the code is the one sent.
     */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        String phoneNumber = PhoneAuthProvider.getInstance().phoneNumberOf(credential);
        if (phoneNumber == null) {
            source.setException(new FirebaseAuthInvalidCredentialsException(
                    "The verification code is not the one sent for this verification id."));
        } else {
            preferences.edit().putString(PHONE_NUMBER, phoneNumber).apply();
            source.setResult(new AuthResult(new FirebaseUser(phoneNumber)));
            notifyListeners();
        }
        return source.getTask();
    }

    public void signOut() {
        preferences.edit().remove(PHONE_NUMBER).apply();
        notifyListeners();
    }

    private void notifyListeners() {
        for (AuthStateListener listener : listeners) {
            mainHandler.post(() -> listener.onAuthStateChanged(this));
        }
    }
}
