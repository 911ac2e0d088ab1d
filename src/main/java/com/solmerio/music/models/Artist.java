package com.solmerio.music.models;

import java.io.Serializable;
import java.util.List;

/**
 * An artist of a genre. An artist built with Artist(true) is only a placeholder for an ad row in
 * a list and has no name or image.
 */
public class Artist implements Serializable {

    private String name, image;
    private boolean ad;

    /**
     * The only constructor. For an ad placeholder, getName and getImage return null.
     */
    public Artist(boolean ad) {
        this.ad = ad;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public boolean isAd() {
        return ad;
    }

    /**
     * Body of the genre service's artists reply: {"artists": [...]}.
     */
    public static class Artists {
        private List<Artist> artists;

        public List<Artist> getArtists() {
            return artists;
        }
    }
}
