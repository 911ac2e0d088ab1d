/* Stand-in for Firebase Database's ValueEventListener: told the data at a location or query. */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
