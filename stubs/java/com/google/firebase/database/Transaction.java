/* Stand-in for Firebase Database's Transaction: a read-modify-write of one location. */
package com.google.firebase.database;

public class Transaction {

    /**
     * doTransaction gets the current data and returns the data to write; onComplete follows on
     * the main thread with the data as written.
     */
    public interface Handler {

        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {

        final MutableData data;

        private Result(MutableData data) {
            this.data = data;
        }
    }

    public static Result success(MutableData resultData) {
        return new Result(resultData);
    }
}
