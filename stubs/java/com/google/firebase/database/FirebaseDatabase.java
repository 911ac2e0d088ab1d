/* Stand-in for Firebase Realtime Database: the service can't be reached here, so this keeps one
 * tree in memory and serves the app's reads, writes and listeners in-process. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Writes change the tree at once. Listeners are called later on the main looper: one posted
 * dispatch after any number of writes tells each listener whose data (or query window) differs
 * from what it was last told; a new listener is first told the current data.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    /** The whole tree (see Values); each write replaces the maps on its path instead of changing them. */
    private Object root;
    private final List<Listening> listenings = new ArrayList<>();
    private boolean dispatchPosted;

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    /** Empties the tree and drops every listener, e.g. between tests. */
    public static void reset() {
        instance.root = null;
        for (Listening l : instance.listenings) {
            l.active = false;
        }
        instance.listenings.clear();
    }

    /** Accepted; the tree lives only in memory. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DatabaseReference.join("", path));
    }

    Object read(String path) {
        return at(root, path);
    }

    /** Stores the node (stored form, see Values) at path; null removes it and empty parents. */
    void write(String path, Object node) {
        root = with(root, segments(path), 0, node);
        schedule();
    }

    void listen(Listening listening) {
        listenings.add(listening);
        schedule();
    }

    void stopListening(Query query, Object listener) {
        for (Listening l : new ArrayList<>(listenings)) {
            if ((l.value == listener || l.child == listener) && l.query.sameAs(query)) {
                l.active = false;
                listenings.remove(l);
            }
        }
    }

    static Object at(Object node, String path) {
        for (String key : segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    static List<String> segments(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    @SuppressWarnings("unchecked")
    private static Object with(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof Map
                ? new TreeMap<>((SortedMap<String, Object>) node) : new TreeMap<String, Object>(Values.KEYS);
        Object child = with(map.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            map.remove(path.get(i));
        } else {
            map.put(path.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private void schedule() {
        if (dispatchPosted) {
            return;
        }
        dispatchPosted = true;
        post(new Runnable() {
            @Override
            public void run() {
                dispatch();
            }
        });
    }

    /**
     * Writes made before this runs reach listeners as one final state. Firebase raises events for
     * each write.
     */
    private void dispatch() {
        dispatchPosted = false;
        for (Listening l : new ArrayList<>(listenings)) {
            if (!l.active) {
                continue;
            }
            Object now = l.query.read();
            if (l.started && (now == null ? l.last == null : now.equals(l.last))) {
                continue;
            }
            Object before = l.last;
            l.started = true;
            l.last = now;
            if (l.once) {
                l.active = false;
                listenings.remove(l);
            }
            if (l.value != null) {
                l.value.onDataChange(new DataSnapshot(l.query.key(), now));
            } else {
                tellChildren(l.child, children(before), children(now));
            }
        }
    }

    /** Removed children first, then added and changed ones in order; moves are not told. */
    private static void tellChildren(ChildEventListener listener, Map<?, ?> before, Map<?, ?> now) {
        for (Map.Entry<?, ?> e : before.entrySet()) {
            if (!now.containsKey(e.getKey())) {
                listener.onChildRemoved(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        String previous = null;
        for (Map.Entry<?, ?> e : now.entrySet()) {
            Object was = before.get(e.getKey());
            DataSnapshot snapshot = new DataSnapshot((String) e.getKey(), e.getValue());
            if (was == null) {
                listener.onChildAdded(snapshot, previous);
            } else if (!was.equals(e.getValue())) {
                listener.onChildChanged(snapshot, previous);
            }
            previous = (String) e.getKey();
        }
    }

    private static Map<?, ?> children(Object node) {
        return node instanceof Map ? (Map<?, ?>) node : Collections.emptyMap();
    }

    /** One attached listener: exactly one of value and child is set. */
    static class Listening {
        final Query query;
        final ValueEventListener value;
        final ChildEventListener child;
        final boolean once;
        boolean active = true, started;
        /** What the listener was last told (the query's data). */
        Object last;

        Listening(Query query, ValueEventListener value, ChildEventListener child, boolean once) {
            this.query = query;
            this.value = value;
            this.child = child;
            this.once = once;
        }
    }
}
