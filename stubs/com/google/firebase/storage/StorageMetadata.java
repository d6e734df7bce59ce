package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage's StorageMetadata (not served): what an upload stored, and where.
 */
public class StorageMetadata {

    private final StorageReference reference;

    StorageMetadata(StorageReference reference) {
        this.reference = reference;
    }

    public StorageReference getReference() {
        return reference;
    }
}
