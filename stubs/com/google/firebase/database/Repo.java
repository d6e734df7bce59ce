package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;

/**
 * Part of the Firebase Realtime Database stand-in (not served): the in-memory tree of one
 * database and the listeners on it. A node is a String, Boolean, Long or Double, or a TreeMap of
 * its children in key order; null is an absent node, and a node with no children is absent too.
 * A write never changes a map already made: it copies the maps along its path, so a snapshot
 * keeps what it saw. Writes may come from any thread; listeners are called on the main thread.
 */
final class Repo {

    /** Keys that are 32-bit integers first, by value, then the others as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asInt(a);
        Integer y = asInt(b);
        if (x != null && y != null) {
            return Integer.compare(x, y);
        }
        if (x != null || y != null) {
            return x != null ? -1 : 1;
        }
        return a.compareTo(b);
    };

    /** Push keys: a time in milliseconds, then random digits; both in these ascending digits. */
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    final FirebaseDatabase database;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    private final Random random = new Random();
    private final int[] lastRandom = new int[12];
    private long lastPushTime;
    private Object root;

    Repo(FirebaseDatabase database) {
        this.database = database;
    }

    private static Integer asInt(String key) {
        if (!key.matches("-?[1-9][0-9]{0,9}|0")) {
            return null;
        }
        long value = Long.parseLong(key);
        return value == (int) value ? (int) value : null;
    }

    static List<String> segments(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    static Object get(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** A copy of node with value at path (null removes it), dropping parents left empty. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            copy.putAll((Map<String, Object>) node);
        }
        String key = path.get(depth);
        Object child = put(copy.get(key), path, depth + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    synchronized String pushId() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        if (now == lastPushTime) {
            int i = lastRandom.length - 1;
            while (lastRandom[i] == PUSH_CHARS.length() - 1) {
                lastRandom[i--] = 0;
            }
            lastRandom[i]++;
        } else {
            for (int i = 0; i < lastRandom.length; i++) {
                lastRandom[i] = random.nextInt(PUSH_CHARS.length());
            }
            lastPushTime = now;
        }
        char[] id = new char[8 + lastRandom.length];
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (now % PUSH_CHARS.length()));
            now /= PUSH_CHARS.length();
        }
        for (int i = 0; i < lastRandom.length; i++) {
            id[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        }
        return new String(id);
    }

    /** Applies every write (path to node, null deletes), then tells each listener what changed. */
    synchronized void write(Map<List<String>, Object> writes) {
        for (Map.Entry<List<String>, Object> write : writes.entrySet()) {
            root = put(root, write.getKey(), 0, ServerValue.resolve(write.getValue(), get(root, write.getKey())));
        }
        for (Registration registration : registrations) {
            Object now = registration.query.view(get(root, registration.query.path));
            if (!Objects.equals(registration.last, now)) {
                registration.deliver(now);
            }
        }
    }

    synchronized void listen(Registration registration) {
        registrations.add(registration);
        registration.deliver(registration.query.view(get(root, registration.query.path)));
    }

    synchronized void once(Query query, ValueEventListener listener) {
        DataSnapshot snapshot = query.snapshot(query.view(get(root, query.path)));
        main.post(() -> listener.onDataChange(snapshot));
    }

    synchronized void unlisten(Query query, Object listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.listener == listener && registration.query.path.equals(query.path)) {
                registration.removed = true;
                it.remove();
            }
        }
    }

    /** A listener on a query; it remembers the view it was last told about. */
    abstract class Registration {
        final Query query;
        final Object listener;
        Object last;
        volatile boolean removed;

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }

        /** Called under the lock with the query's new view: posts the events for it. */
        abstract void deliver(Object now);

        void post(Runnable event) {
            main.post(() -> {
                if (!removed) {
                    event.run();
                }
            });
        }
    }

    final class ValueRegistration extends Registration {

        ValueRegistration(Query query, ValueEventListener listener) {
            super(query, listener);
        }

        @Override
        void deliver(Object now) {
            last = now;
            DataSnapshot snapshot = query.snapshot(now);
            post(() -> ((ValueEventListener) listener).onDataChange(snapshot));
        }
    }

    final class ChildRegistration extends Registration {

        ChildRegistration(Query query, ChildEventListener listener) {
            super(query, listener);
        }

        @Override
        void deliver(Object now) {
            ChildEventListener childListener = (ChildEventListener) listener;
            Map<?, ?> before = last instanceof Map ? (Map<?, ?>) last : new TreeMap<>();
            Map<?, ?> after = now instanceof Map ? (Map<?, ?>) now : new TreeMap<>();
            for (Map.Entry<String, Object> child : Query.ordered(last, null)) {
                if (!after.containsKey(child.getKey())) {
                    DataSnapshot removed = new DataSnapshot(child.getKey(), child.getValue(), null);
                    post(() -> childListener.onChildRemoved(removed));
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> child : query.children(now)) {
                DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue(), null);
                String previousKey = previous;
                if (!before.containsKey(child.getKey())) {
                    post(() -> childListener.onChildAdded(snapshot, previousKey));
                } else if (!before.get(child.getKey()).equals(child.getValue())) {
                    post(() -> childListener.onChildChanged(snapshot, previousKey));
                }
                previous = child.getKey();
            }
            last = now;
        }
    }
}
