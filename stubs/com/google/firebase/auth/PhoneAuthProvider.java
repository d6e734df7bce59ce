package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's PhoneAuthProvider (not served): phone sign-in on this machine.
 */
public class PhoneAuthProvider {

    /** Lets a verification be sent again for the same number. */
    public static class ForceResendingToken {
    }
}
