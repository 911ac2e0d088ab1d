/*
 * Opens one genre. It rebuilds a Genre from the three argument strings, adds one hit, shows the
 * genre's name and cover image, and loads the genre's artists into a vertical list. Api.getArtists
 * takes the genre id and moves the box through the loading, hidden, empty or error states; retry
 * calls loadData again. loadData is called from onCreateView, so the artists are requested again
 * each time the view is rebuilt, while the hit is added only in onCreate.
 */
package com.solmerio.music.fragments;

import acs.utils.AcsBox;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solmerio.music.R;
import com.solmerio.music.adapters.AdapterArtists;
import com.solmerio.music.controllers.Api;
import com.solmerio.music.controllers.Bridge;
import com.solmerio.music.listeners.L;
import com.solmerio.music.models.Artist;
import com.solmerio.music.models.Genre;
import com.solmerio.music.utils.Analytics;

import java.util.List;

/**
 * Genre screen: the genre's image and its artists; an artist opens the artist screen. Each
 * opening counts one hit for the genre.
 */
public class FGenre extends Base {

    private Genre genre;
    private AdapterArtists mAdapter;
    private AcsBox mBox;

    /**
     * The genre travels as its id, name and image strings under those keys, so the model need not
     * be Serializable.
     */
    public static FGenre newInstance(Genre genre) {
        FGenre fragment = new FGenre();
        Bundle bundle = new Bundle();
        bundle.putString("id", genre.getId());
        bundle.putString("name", genre.getName());
        bundle.putString("image", genre.getImage());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only id, name and image are restored, so hits stays 0 in the Genre given to addGenreHit.
        genre = new Genre();
        // getArguments is only filled when the fragment comes from newInstance; without it these
        // reads fail.
        genre.id = getArguments().getString("id");
        genre.name = getArguments().getString("name");
        genre.image = getArguments().getString("image");
        mAdapter = new AdapterArtists(ctx);
        // onCreate runs once per opening; coming back from an artist only rebuilds the view.
        Bridge.addGenreHit(genre);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.f_genre, container, false);
        v.findViewById(R.id.ab_back).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.ab_title)).setText(genre.getName());
        mBox = v.findViewById(R.id.box);

        // The browse placeholder shows while the cover loads and stays if the load fails.
        Picasso.get().load(genre.getImage())
                .placeholder(R.drawable.ph_browse)
                .error(R.drawable.ph_browse)
                .into((ImageView) v.findViewById(R.id.cover));

        RecyclerView mList = v.findViewById(R.id.list);
        mList.setLayoutManager(new LinearLayoutManager(ctx));
        mList.setAdapter(mAdapter);

        // Runs on every view build, so returning to this screen fetches the artists again into the
        // same adapter.
        loadData();
        Analytics.ins().screen(Analytics.SCREEN_GENRE, genre.getName());
        return v;
    }

    private void loadData() {
        Api.getInstance().getArtists(genre.getId(), new L<List<Artist>>() {
            @Override public void onStart() { mBox.setLoading(); }

            @Override public void onSuccess(List<Artist> artists) {
                // An empty reply shows the empty state and still goes to the adapter, clearing the
                // previous artists.
                if (artists.size() > 0) mBox.hide();
                else mBox.setEmpty();
                mAdapter.setItems(artists);
            }

            @Override public void onError(String error) {
                mBox.setError(new AcsBox.OnRetryng() {
                    // The retry repeats the request with the same genre id; its onStart shows
                    // loading again.
                    @Override public void onRetryng() { loadData(); }
                });
            }
        });
    }

}
