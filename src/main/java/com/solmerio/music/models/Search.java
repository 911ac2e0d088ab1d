package com.solmerio.music.models;

/**
 * One row of the search suggestions: a saved query from the local history, or a remote term from
 * the suggest service.
 */
public class Search {

    private String query;
    /**
     * Decides how a row is shown and handled; saved searches always have false.
     */
    private boolean remote;

    /**
     * A saved search, read from the searches table; its row id is not needed.
     */
    public Search(int id, String query) {
        // Saved queries are always local, so remote is false; the row id is dropped.
        this(query, false);
    }

    /**
     * A suggestion; remote is true for terms from the suggest service.
     */
    public Search(String term, boolean remote) {
        this.query = term;
        this.remote = remote;
    }

    public String getQuery() {
        return query;
    }

    public boolean isRemote() {
        return remote;
    }
}
