/* Stand-in for Firebase Database's DataSnapshot: an unchanging copy of the data at a location or
 * query. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    /** A Map (children in key or query order), a String, Long, Double or Boolean, or null. */
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    /** The location's last path segment, null at the root. */
    public String getKey() {
        return key;
    }

    /**
     * Builds the object as the service does: the class's no-arg constructor (any visibility),
     * then each stored child set into the public field of that name (final ones too), numbers
     * converted to the field's type, nested objects and Lists built the same way.
     * Null when there is no data.
     */
    public <T> T getValue(Class<T> valueType) {
        // Firebase throws DatabaseException on a bad type; here it is RuntimeException or
        // ClassCastException.
        return Values.toObject(node, valueType);
    }

    /** The children, in key order, or in the query's order for a query. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }
}
