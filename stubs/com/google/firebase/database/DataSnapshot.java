package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database's DataSnapshot (not served): an unchanging copy of
 * one node of the in-memory tree, as it was when the event was raised.
 */
public class DataSnapshot {

    private final String key;
    private final Object node;
    private final String orderBy;

    /** orderBy names the child that orders the children, or is null for key order. */
    DataSnapshot(String key, Object node, String orderBy) {
        this.key = key;
        this.node = node;
        this.orderBy = orderBy;
    }

    public DataSnapshot child(String path) {
        List<String> segments = Repo.segments(path);
        return new DataSnapshot(segments.get(segments.size() - 1), Repo.get(node, segments), null);
    }

    public boolean exists() {
        return node != null;
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Object> child : Query.ordered(node, orderBy)) {
            children.add(new DataSnapshot(child.getKey(), child.getValue(), null));
        }
        return children;
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    public String getKey() {
        return key;
    }

    /** A String, Boolean, Long, Double, or a Map of these; null where there is nothing. */
    public Object getValue() {
        return Mapper.toPlain(node);
    }

    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(Mapper.fromTree(node, valueType));
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + getValue() + " }";
    }
}
