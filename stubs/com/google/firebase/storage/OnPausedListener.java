package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage's OnPausedListener (not served): told when a task pauses.
 */
public interface OnPausedListener<T> {
    void onPaused(T snapshot);
}
