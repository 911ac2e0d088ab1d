/* Stand-in for Firebase Database's DatabaseError: why a read was cancelled. The in-process database
 * never cancels one. */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
