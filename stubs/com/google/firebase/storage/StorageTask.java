/*
 * Forwards every Task query and every success or failure listener to the task of one
 * TaskCompletionSource, which subclasses complete, and keeps the progress listeners itself. Unlike
 * Firebase's StorageTask, it has no pause, resume or cancel methods.
 */
package com.google.firebase.storage;

import android.app.Activity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Stand-in for Firebase Storage's StorageTask (not served): a Task (play-services-tasks' own,
 * completed through a TaskCompletionSource) that also tells progress listeners as it goes, and
 * whose listener methods return the StorageTask so that the calls chain.
 */
public abstract class StorageTask<T> extends Task<T> {

    final TaskCompletionSource<T> source = new TaskCompletionSource<>();
    private final List<OnProgressListener<? super T>> progressListeners = new CopyOnWriteArrayList<>();

    /** Tells the progress listeners; called on the main thread. */
    void progress(T snapshot) {
        for (OnProgressListener<? super T> listener : progressListeners) {
            listener.onProgress(snapshot);
        }
    }

    public StorageTask<T> addOnProgressListener(OnProgressListener<? super T> listener) {
        progressListeners.add(listener);
        return this;
    }

    /** A task here is never paused, so the listener is never told. */
    public StorageTask<T> addOnPausedListener(OnPausedListener<? super T> listener) {
        return this;
    }

    @Override
    public boolean isComplete() {
        return source.getTask().isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return source.getTask().isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        return source.getTask().isCanceled();
    }

    @Override
    public T getResult() {
        return source.getTask().getResult();
    }

    @Override
    public <X extends Throwable> T getResult(Class<X> type) throws X {
        return source.getTask().getResult(type);
    }

    @Override
    public Exception getException() {
        return source.getTask().getException();
    }

    @Override
    public StorageTask<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        source.getTask().addOnSuccessListener(listener);
        return this;
    }

    @Override
    public StorageTask<T> addOnSuccessListener(Executor executor, OnSuccessListener<? super T> listener) {
        source.getTask().addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
        source.getTask().addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<T> addOnFailureListener(OnFailureListener listener) {
        source.getTask().addOnFailureListener(listener);
        return this;
    }

    @Override
    public StorageTask<T> addOnFailureListener(Executor executor, OnFailureListener listener) {
        source.getTask().addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<T> addOnFailureListener(Activity activity, OnFailureListener listener) {
        source.getTask().addOnFailureListener(activity, listener);
        return this;
    }
}
