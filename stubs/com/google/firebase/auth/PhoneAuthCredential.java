package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's PhoneAuthCredential (not served): a verification id and the code
 * the user typed, checked when FirebaseAuth signs in with it.
 */
public class PhoneAuthCredential {

    final String verificationId;
    final String code;

    PhoneAuthCredential(String verificationId, String code) {
        this.verificationId = verificationId;
        this.code = code;
    }
}
