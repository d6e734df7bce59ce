package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for Firebase Auth's FirebaseUser (not served): a user signed in by phone, whose uid
 * is derived from the phone number, so the same number always gets the same uid.
 */
public class FirebaseUser {

    private final String uid;

    FirebaseUser(String phoneNumber) {
        uid = UUID.nameUUIDFromBytes(("phone:" + phoneNumber).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
    }

    public String getUid() {
        return uid;
    }
}
