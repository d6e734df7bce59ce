package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database's DatabaseReference (not served): a path in the
 * in-memory tree that can be written. Writes apply at once; the returned Task has succeeded.
 */
public class DatabaseReference extends Query {

    DatabaseReference(Repo repo, List<String> path) {
        super(repo, path, null, 0);
    }

    /** A path below this one; '/' separates its segments. */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(Repo.segments(pathString));
        return new DatabaseReference(repo, childPath);
    }

    /** A new child whose key sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(repo.pushId());
    }

    public String getKey() {
        return key();
    }

    public DatabaseReference getRoot() {
        return new DatabaseReference(repo, Collections.emptyList());
    }

    public FirebaseDatabase getDatabase() {
        return repo.database;
    }

    public Task<Void> setValue(Object value) {
        repo.write(Collections.singletonMap(path, Mapper.toTree(value)));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Writes each value at its path below this one, all in one change. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            writes.put(child(entry.getKey()).path, Mapper.toTree(entry.getValue()));
        }
        repo.write(writes);
        return Tasks.forResult(null);
    }
}
