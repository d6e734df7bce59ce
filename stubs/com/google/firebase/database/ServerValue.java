package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database's ServerValue (not served): a value that the
 * database works out when the write is applied, here an increment of the stored number.
 */
public class ServerValue {

    public static Object increment(long delta) {
        return Collections.singletonMap(".sv", Collections.singletonMap("increment", delta));
    }

    /** The value to store for a write of the given tree over the stored node. */
    static Object resolve(Object value, Object stored) {
        if (value instanceof Map && ((Map<?, ?>) value).get(".sv") instanceof Map) {
            long delta = ((Number) ((Map<?, ?>) ((Map<?, ?>) value).get(".sv")).get("increment")).longValue();
            return (stored instanceof Number ? ((Number) stored).longValue() : 0) + delta;
        }
        return value;
    }
}
