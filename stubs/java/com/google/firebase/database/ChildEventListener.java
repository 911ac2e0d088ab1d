/* Stand-in for Firebase Database's ChildEventListener: told each child added to, changed in or
 * removed from a location or query. */
package com.google.firebase.database;

public interface ChildEventListener {

    /** previousChildName is the key of the child before it in order, null for the first. */
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    /** Never called by the stand-in. */
    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
