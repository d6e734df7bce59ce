package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage's OnProgressListener (not served): told as a task's bytes move.
 */
public interface OnProgressListener<T> {
    void onProgress(T snapshot);
}
