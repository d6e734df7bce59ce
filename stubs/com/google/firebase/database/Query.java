package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database's Query (not served): a location in the in-memory
 * tree, optionally with its children ordered by one child's value and cut to the last few.
 */
public class Query {

    final Repo repo;
    final List<String> path;
    private final String orderBy;
    private final int limitLast;

    Query(Repo repo, List<String> path, String orderBy, int limitLast) {
        this.repo = repo;
        this.path = path;
        this.orderBy = orderBy;
        this.limitLast = limitLast;
    }

    public Query orderByChild(String path) {
        return new Query(repo, this.path, path, limitLast);
    }

    public Query limitToLast(int limit) {
        return new Query(repo, path, orderBy, limit);
    }

    /** Everything is on this device already, so there is nothing to keep synced. */
    public void keepSynced(boolean keepSynced) {
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        repo.listen(repo.new ValueRegistration(this, listener));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        repo.once(this, listener);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        repo.listen(repo.new ChildRegistration(this, listener));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        repo.unlisten(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        repo.unlisten(this, listener);
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** What this query sees of the node at its path: the children in its window. */
    Object view(Object node) {
        if (limitLast <= 0 || !(node instanceof Map)) {
            return node;
        }
        List<Map.Entry<String, Object>> children = children(node);
        TreeMap<String, Object> window = new TreeMap<>(Repo.KEY_ORDER);
        for (Map.Entry<String, Object> child : children.subList(Math.max(0, children.size() - limitLast), children.size())) {
            window.put(child.getKey(), child.getValue());
        }
        return window;
    }

    List<Map.Entry<String, Object>> children(Object view) {
        return ordered(view, orderBy);
    }

    DataSnapshot snapshot(Object view) {
        return new DataSnapshot(key(), view, orderBy);
    }

    /** The children of a node by key, or by the value of their child orderBy when it is set. */
    @SuppressWarnings("unchecked")
    static List<Map.Entry<String, Object>> ordered(Object node, String orderBy) {
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        if (node instanceof Map) {
            children.addAll(((Map<String, Object>) node).entrySet());
        }
        if (orderBy != null) {
            List<String> byPath = Repo.segments(orderBy);
            Comparator<Map.Entry<String, Object>> byValue = (a, b) ->
                    compareValues(Repo.get(a.getValue(), byPath), Repo.get(b.getValue(), byPath));
            children.sort(byValue.thenComparing(Map.Entry::getKey, Repo.KEY_ORDER));
        }
        return children;
    }

    /** Missing values first, then false, true, numbers, strings and nodes with children. */
    private static int compareValues(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        }
        if (value instanceof Number) {
            return 3;
        }
        return value instanceof String ? 4 : 5;
    }
}
