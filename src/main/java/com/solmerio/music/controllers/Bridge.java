/*
 * Stores and reads a user's playlists, playlist contents, favorites and play history in Firebase
 * Realtime Database, plus a shared per-genre hit counter. Each per-user path is table/uid, built
 * by refUser from the signed-in Firebase user, and every user without a sign-in shares the "-"
 * node. Writes go straight to the database. Counters such as a playlist's total, a history entry's
 * hits and a genre's hits change inside transactions, so the read and the write happen as one
 * step. Read methods return a Revent that is not yet attached: the caller must call start to
 * receive updates and stop to detach the listener.
 */
package com.solmerio.music.controllers;

import acs.utils.Acs;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.solmerio.music.listeners.L;
import com.solmerio.music.models.Genre;
import com.solmerio.music.models.Playlist;
import com.solmerio.music.models.yt.video.VideoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Bridge {

    private static final String TAG = "ACS.Bridge";

    /**
     * Stamps pl with the current time and writes it under playlists/uid. The same object is
     * mutated and returned, so the caller gets any newly generated key.
     */
    public static Playlist addPlaylist(Playlist pl) {
        pl.date = Acs.time();
        DatabaseReference ref = refUser("playlists");
        // A missing or empty key gets a fresh push key; an existing key makes this an overwrite of
        // that playlist.
        if (pl.key == null || pl.key.isEmpty()) {
            pl.key = ref.push().getKey();
        }
        ref.child(pl.key).setValue(pl);
        return pl;
    }

    /**
     * Deletes both the playlist record and its list of videos, which live in separate trees keyed
     * by the same playlist key.
     */
    public static void removePlaylist(Playlist pl) {
        refUser("playlists").child(pl.key).removeValue();
        refUser("videos_playlists").child(pl.key).removeValue();
    }

    /**
     * Removes one video from the playlist's contents, then lowers the playlist's stored total in a
     * transaction.
     */
    public static void removeVideoPlaylist(final Playlist pl, final VideoBean video) {
        refUser("videos_playlists").child(pl.key).child(video.id).removeValue();

        DatabaseReference ref = refUser("playlists").child(pl.key);
        ref.runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                Playlist p = mutableData.getValue(Playlist.class);

                // If there is no playlist record at this path, the data is returned unchanged and
                // no record is created.
                if (p == null) {
                    return Transaction.success(mutableData);
                }

                // The count never goes below zero: a total of 5 becomes 4, and a total of 1 or 0
                // becomes 0.
                p.total = p.total <= 1 ? 0 : p.total - 1;
                mutableData.setValue(p);
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
            }
        });
    }

    /**
     * Builds a live query over the user's playlists and delivers the whole list again on every
     * change.
     */
    public static Revent getPlaylists(final L<List<Playlist>> callback) {
        DatabaseReference ref = refUser("playlists");
        // limitToLast(50) keeps the 50 playlists with the largest date and returns them in
        // ascending order.
        Query query = ref.orderByChild("date").limitToLast(50);
        ValueEventListener listener = new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                List<Playlist> items = new ArrayList<>();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    Playlist pl = ds.getValue(Playlist.class);
                    if (pl != null) {
                        // The key is taken from the snapshot path so that each Playlist handed out
                        // can be passed back to the remove and add methods.
                        pl.key = ds.getKey();
                        items.add(pl);
                    }
                }

                // The ascending date order is reversed so the most recently touched playlist comes
                // first.
                Collections.reverse(items);
                callback.onSuccess(items);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onError(databaseError.getMessage());
            }

        };
        return new Revent(query, listener);
    }

    /**
     * Writes the video under its id in the playlist's contents, then in one transaction raises the
     * total, takes the video's thumb as the cover and refreshes the date.
     */
    public static void addVideoPlaylist(final Playlist pl, final VideoBean video) {
        refUser("videos_playlists").child(pl.key).child(video.id).setValue(video);

        DatabaseReference ref = refUser("playlists").child(pl.key);
        ref.runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                Playlist p = mutableData.getValue(Playlist.class);

                if (p == null) {
                    return Transaction.success(mutableData);
                }

                p.total++;
                p.thumb = video.thumb;
                // A new date moves this playlist to the front of the list getPlaylists delivers.
                p.date = Acs.time();
                mutableData.setValue(p);
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                Log.d(TAG, "postTransaction:onComplete:" + databaseError);
            }
        });
    }

    /**
     * Favorites are keyed by video id, so saving the same video again overwrites its entry.
     */
    public static void addVideoFavorite(VideoBean video) {
        refUser("favorites").child(video.id).setValue(video);
    }

    public static void removeFavorite(VideoBean item) {
        refUser("favorites").child(item.id).removeValue();
    }

    /**
     * Listens to the whole favorites node with no ordering or limit and delivers every entry that
     * can be read as a VideoBean.
     */
    public static Revent getVideosFavorite(final L<List<VideoBean>> callback) {
        DatabaseReference ref = refUser("favorites");
        ValueEventListener listener = new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot snap) {

                List<VideoBean> items = new ArrayList<>();
                for (DataSnapshot ds : snap.getChildren()) {
                    VideoBean item = ds.getValue(VideoBean.class);
                    if (item != null) {
                        items.add(item);
                    }
                }
                callback.onSuccess(items);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onError(databaseError.getMessage());
            }

        };
        return new Revent(ref, listener);
    }

    /**
     * Records one play of the video under history/uid/videoId, raising hits and setting updated
     * inside a transaction.
     */
    public static void addVideoHistory(final VideoBean video) {
        refUser("history").child(video.id).runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                VideoBean stored = mutableData.getValue(VideoBean.class);

                // On a first play the passed-in video object itself becomes the stored record, so
                // its own hits and updated fields are changed too.
                if (stored == null) {
                    stored = video;
                }

                stored.hits++;
                stored.updated = Acs.time();
                mutableData.setValue(stored);
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {

            }
        });
    }

    /**
     * Removes the user's whole history node.
     */
    public static void clearHistory() {
        refUser("history").removeValue();
    }

    /**
     * Delivers the limit entries with the largest updated value, newest first once the ascending
     * result is reversed.
     */
    public static Revent getVideosHistory(final L<List<VideoBean>> callback, int limit) {
        DatabaseReference ref = refUser("history");
        Query query = ref.orderByChild("updated").limitToLast(limit);
        ValueEventListener listener = new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot snap) {

                List<VideoBean> items = new ArrayList<>();
                for (DataSnapshot ds : snap.getChildren()) {
                    VideoBean item = ds.getValue(VideoBean.class);
                    if (item != null) {
                        items.add(item);
                    }
                }

                Collections.reverse(items);
                callback.onSuccess(items);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onError(databaseError.getMessage());
            }

        };
        return new Revent(query, listener);
    }

    /**
     * Adds the videos one at a time, so each video causes its own write and its own transaction on
     * the playlist total.
     */
    public static void addVideosPlaylist(Playlist pl, List<VideoBean> videos) {
        for (VideoBean video : videos) {
            addVideoPlaylist(pl, video);
        }
    }

    /**
     * Listens to one playlist's contents and delivers them in the order the database returns them,
     * with no reversal.
     */
    public static Revent getVideosPlaylist(Playlist pl, final L<List<VideoBean>> callback) {
        DatabaseReference ref = refUser("videos_playlists").child(pl.key);
        ValueEventListener listener = new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot snap) {

                List<VideoBean> items = new ArrayList<>();
                for (DataSnapshot ds : snap.getChildren()) {
                    VideoBean item = ds.getValue(VideoBean.class);
                    if (item != null) {
                        items.add(item);
                    }
                }

                callback.onSuccess(items);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onError(databaseError.getMessage());
            }

        };
        return new Revent(ref, listener);
    }

    /**
     * Counts genre views under the global genre_hits node rather than per user. If the genre has
     * no record yet, the passed item is used as the starting value and is itself changed.
     */
    public static void addGenreHit(final Genre item) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("genre_hits").child(item.getId());
        ref.runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                Genre genre = mutableData.getValue(Genre.class);

                if (genre == null) {
                    genre = item;
                }

                genre.hits++;
                mutableData.setValue(genre);
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {

            }
        });
    }





    /**
     * Places every per-user table under the current user's id, for example playlists/uid.
     */
    private static DatabaseReference refUser(String table) {
        return FirebaseDatabase.getInstance().getReference(table).child(getUID());
    }

    private static String getUID() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Without a signed-in user the id is "-", so all such sessions read and write the same
        // node.
        return user != null ? user.getUid() : "-";
    }





    /**
     * Pairs a query with its listener so the caller can attach and detach the same listener, for
     * example on a screen's start and stop.
     */
    public static class Revent {

        private Query reference;
        private ValueEventListener listener;

        public Revent(Query r, ValueEventListener l) {
            reference = r;
            listener = l;
        }

        /**
         * Attaches the listener; the matching getX callback then fires with the current data and
         * again on each change.
         */
        public void start() {
            reference.addValueEventListener(listener);
        }

        /**
         * Detaches the same listener object that start attached.
         */
        public void stop() {
            reference.removeEventListener(listener);
        }

    }

}
