package com.solmerio.music.models;

import java.util.List;

/**
 * A music genre from the genre service. hits is the global counter kept in Firebase under
 * genre_hits; the fields are public so the database can store them.
 */
public class Genre {

    public String id, name, image;
    /**
     * 0 on a Genre rebuilt from fragment arguments, which carry no hits.
     */
    public int hits;

    /**
     * No-arg constructor needed for Firebase deserialization.
     */
    public Genre() {}

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    /**
     * Body of the genre service's reply: {"genres": [...]}.
     */
    public static class Genres {
        private List<Genre> genres;

        /**
         * The list as parsed from the reply's genres key.
         */
        public List<Genre> getGenres() {
            return genres;
        }
    }
}
