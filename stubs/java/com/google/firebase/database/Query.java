/* Stand-in for Firebase Database's Query: a location's children sorted and windowed, and the
 * listeners attached to it. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Children are in key order unless orderByChild sorts them by that child's value (see
 * Values.compareOrder), ties by key. Listeners are called on the main looper (see
 * FirebaseDatabase).
 */
public class Query {

    final FirebaseDatabase db;
    final String path;
    private final String orderBy;
    private final int limitLast;

    Query(FirebaseDatabase db, String path, String orderBy, int limitLast) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.limitLast = limitLast;
    }

    public Query orderByChild(String childPath) {
        // Replaces any earlier order. Firebase throws when an order is already set.
        return new Query(db, path, childPath, limitLast);
    }

    /** Keeps only the last limit children in the query's order. */
    public Query limitToLast(int limit) {
        // No check here: 0 or less means no limit. Firebase throws when the limit isn't positive
        // or a limit is already set.
        return new Query(db, path, orderBy, limit);
    }

    /** Told the current data, then again whenever it changes. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(new FirebaseDatabase.Listening(this, listener, null, false));
        return listener;
    }

    /** Told the current data once. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(new FirebaseDatabase.Listening(this, listener, null, true));
    }

    /** Told each current child as added, then each child added, changed or removed. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.listen(new FirebaseDatabase.Listening(this, null, listener, false));
        return listener;
    }

    /** Detaches a listener attached through a query with the same location, order and limit. */
    public void removeEventListener(ValueEventListener listener) {
        db.stopListening(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.stopListening(this, listener);
    }

    boolean sameAs(Query q) {
        return path.equals(q.path) && (orderBy == null ? q.orderBy == null : orderBy.equals(q.orderBy))
                && limitLast == q.limitLast;
    }

    /** The location's last path segment, null at the root. */
    String key() {
        List<String> keys = FirebaseDatabase.segments(path);
        return keys.isEmpty() ? null : keys.get(keys.size() - 1);
    }

    /** The data at the location, or for a sorted or limited query its window in query order. */
    @SuppressWarnings("unchecked")
    Object read() {
        Object node = db.read(path);
        if ((orderBy == null && limitLast == 0) || !(node instanceof Map)) {
            return node;
        }
        List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) node).entrySet());
        if (orderBy != null) {
            Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                    int c = Values.compareOrder(FirebaseDatabase.at(a.getValue(), orderBy),
                            FirebaseDatabase.at(b.getValue(), orderBy));
                    return c != 0 ? c : Values.KEYS.compare(a.getKey(), b.getKey());
                }
            });
        }
        if (limitLast > 0 && entries.size() > limitLast) {
            entries = entries.subList(entries.size() - limitLast, entries.size());
        }
        Map<String, Object> window = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : entries) {
            window.put(e.getKey(), e.getValue());
        }
        return window;
    }
}
