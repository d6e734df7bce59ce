package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database's DatabaseError (not served): why a listener was
 * cancelled. The in-memory tree has no access rules and no network, so it refuses nothing and no
 * listener here is cancelled.
 */
public class DatabaseError {

    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
