package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database's DatabaseException (not served): a value that
 * cannot be mapped, or a failed operation.
 */
public class DatabaseException extends RuntimeException {

    DatabaseException(String message) {
        super(message);
    }
}
