package com.google.firebase.auth;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Stand-in for Firebase Auth's PhoneAuthProvider (not served): phone sign-in on this machine.
 * Each request makes a verification id and a random 6-digit code, and the code reaches the user
 * the way an SMS would: as a log line with the tag "SMS" naming the number and the code.
 */
public class PhoneAuthProvider {

    /** The log tag of the "SMS" that carries a code. */
    private static final String SMS_TAG = "SMS";

    private static final Pattern E164 = Pattern.compile("\\+[1-9][0-9]{6,14}");

    private static Application owner;
    private static PhoneAuthProvider instance;

    /** Verification id to {phone number, code}, for the codes sent in this application. */
    private final Map<String, String[]> sent = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Lets a verification be sent again for the same number. */
    public static class ForceResendingToken {
    }

    /** Told, on the main thread, of a code sent or of a number that cannot be verified. */
    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    /** One provider per application, so a new application starts with no codes sent. */
    public static synchronized PhoneAuthProvider getInstance() {
        Application application = ActivityThread.currentApplication();
        if (instance == null || owner != application) {
            owner = application;
            instance = new PhoneAuthProvider();
        }
        return instance;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    /**
     * Sends a new code to the number (a number in E.164 form, "+" and the country code); every
     * request, a resend with the token too, makes a new verification id and code.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        if (phoneNumber == null || !E164.matcher(phoneNumber).matches()) {
            FirebaseException error = new FirebaseAuthInvalidCredentialsException(
                    "Not a phone number in E.164 form: " + phoneNumber);
            mainHandler.post(() -> callbacks.onVerificationFailed(error));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        synchronized (sent) {
            sent.put(verificationId, new String[]{phoneNumber, code});
        }
        Log.i(SMS_TAG, "To " + phoneNumber + ": your verification code is " + code);
        ForceResendingToken resendToken = new ForceResendingToken();
        mainHandler.post(() -> callbacks.onCodeSent(verificationId, resendToken));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    /** The number the credential's code was sent to, or null when the code is not that code. */
    String phoneNumberOf(PhoneAuthCredential credential) {
        String[] numberAndCode;
        synchronized (sent) {
            numberAndCode = sent.get(credential.verificationId);
        }
        if (numberAndCode == null || !numberAndCode[1].equals(credential.code)) {
            return null;
        }
        return numberAndCode[0];
    }
}
