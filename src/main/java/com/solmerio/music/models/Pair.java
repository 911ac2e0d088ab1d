package com.solmerio.music.models;

/**
 * An id with its display name, as offered in a single-choice list.
 */
public class Pair {

    /**
     * Pair does not override equals, so two pairs with the same id are still different objects in
     * list lookups.
     */
    public int id;
    public String name;

    public Pair(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
