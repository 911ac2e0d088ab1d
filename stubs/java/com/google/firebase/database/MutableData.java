/* Stand-in for Firebase Database's MutableData: the data a transaction reads and replaces. */
package com.google.firebase.database;

public class MutableData {

    Object node;

    MutableData(Object node) {
        this.node = node;
    }

    /** Null when there is no data; see {@link DataSnapshot#getValue(Class)}. */
    public <T> T getValue(Class<T> valueType) {
        return Values.toObject(node, valueType);
    }

    public void setValue(Object value) {
        node = Values.toNode(value);
    }
}
