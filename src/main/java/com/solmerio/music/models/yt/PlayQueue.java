package com.solmerio.music.models.yt;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The player's ordered queue. Membership and index lookups use the items' equals, so a VideoBean
 * is found by its id.
 */
public class PlayQueue<T> {

    /**
     * Duplicates are kept; getIndexOf and contains match the first equal item.
     */
    private final ArrayList<T> items = new ArrayList<>();

    public void add(T item) {
        items.add(item);
    }

    public void addAll(Collection<? extends T> list) {
        items.addAll(list);
    }

    public void clear() {
        items.clear();
    }

    public boolean contains(T item) {
        return items.contains(item);
    }

    /**
     * -1 when the item is not in the queue.
     */
    public int getIndexOf(T item) {
        return items.indexOf(item);
    }

    public T getAt(int index) {
        // Throws IndexOutOfBoundsException outside 0..size()-1, so check a getIndexOf result for
        // -1 before passing it here.
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    /**
     * A copy, so later queue changes do not reach the returned list.
     */
    public ArrayList<T> toArrayList() {
        return new ArrayList<>(items);
    }
}
