/* Stand-in for Firebase Database's DatabaseReference: a location in the in-process tree, and
 * writes to it. */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.Random;

/**
 * Paths are "/"-separated. Writes apply at once and return finished tasks; listeners hear of them
 * later on the main looper.
 */
public class DatabaseReference extends Query {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new Random();
    private static long lastPushTime;
    private static final int[] lastPushRandom = new int[12];

    DatabaseReference(FirebaseDatabase db, String path) {
        super(db, path, null, 0);
    }

    public DatabaseReference child(String pathString) {
        // No check of path characters. Firebase throws on '.', '#', '$', '[' or ']'.
        return new DatabaseReference(db, join(path, pathString));
    }

    /** A child with a new unique key; keys made later sort after earlier ones. */
    public DatabaseReference push() {
        return child(pushKey());
    }

    public String getKey() {
        return key();
    }

    /**
     * Stores the value (see Values.toNode: public fields, no @Exclude ones) in place
     * of what is here; null removes it.
     */
    public Task<Void> setValue(Object value) {
        db.write(path, Values.toNode(value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Sets each child path of the map to its value, leaving the other children as they are. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        for (Map.Entry<String, Object> e : update.entrySet()) {
            db.write(join(path, e.getKey()), Values.toNode(e.getValue()));
        }
        return Tasks.forResult(null);
    }

    /**
     * Runs doTransaction on the current data at once and writes what it returns; onComplete
     * follows on the main looper with no error, committed, and the data written.
     */
    public void runTransaction(final Transaction.Handler handler) {
        // Called once, on the caller's thread. Firebase may call doTransaction several times, off
        // the main thread.
        Transaction.Result result = handler.doTransaction(new MutableData(db.read(path)));
        db.write(path, result.data.node);
        final DataSnapshot snapshot = new DataSnapshot(key(), db.read(path));
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(null, true, snapshot);
            }
        });
    }

    static String join(String path, String child) {
        StringBuilder joined = new StringBuilder();
        for (String key : FirebaseDatabase.segments(path + "/" + child)) {
            joined.append(joined.length() > 0 ? "/" : "").append(key);
        }
        return joined.toString();
    }

    /**
     * 8 characters of time in ms then 12 random ones, from an alphabet in ASCII order. Within the
     * same ms (or if the clock goes back) the random part of the last key is counted up instead.
     */
    private static synchronized String pushKey() {
        long now = System.currentTimeMillis();
        if (now > lastPushTime) {
            lastPushTime = now;
            for (int i = 0; i < 12; i++) {
                lastPushRandom[i] = random.nextInt(64);
            }
        } else {
            int i = 11;
            while (lastPushRandom[i] == 63) {
                lastPushRandom[i--] = 0;
            }
            lastPushRandom[i]++;
        }
        char[] key = new char[20];
        long time = lastPushTime;
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (time % 64));
            time /= 64;
        }
        for (int i = 0; i < 12; i++) {
            key[8 + i] = PUSH_CHARS.charAt(lastPushRandom[i]);
        }
        return new String(key);
    }
}
