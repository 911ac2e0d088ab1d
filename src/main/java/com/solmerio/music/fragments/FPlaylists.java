/*
 * Lists the user's playlists and offers a button to create one. onCreate creates a Bridge
 * subscription. onStart shows the box's loading state and starts it, and onStop stops it. Each
 * result either hides the box and fills the adapter or, when the list is empty, puts the box in
 * its error state. The retry action of that error state opens the add-playlist dialog.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solmerio.music.R;
import com.solmerio.music.adapters.APlaylists;
import com.solmerio.music.controllers.Bridge;
import com.solmerio.music.dialogs.DPlaylistAdd;
import com.solmerio.music.listeners.LL;
import com.solmerio.music.models.Playlist;
import com.solmerio.music.utils.Analytics;

import java.util.List;

public class FPlaylists extends Base {

    private APlaylists mAdapter;
    @BindView(R.id.box) AcsBox mBox;

    private Bridge.Revent revent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new APlaylists(ctx);
        // The callback uses mBox, which is bound in onCreateView; the subscription starts only in
        // onStart, after the view exists.
        revent = Bridge.getPlaylists(new LL<List<Playlist>>() {
            @Override
            public void onSuccess(List<Playlist> items) {
                if (items.size() > 0) {
                    mBox.hide();
                    mAdapter.setItems(items);
                }
                else {
                    // With no playlists, retry opens the add dialog instead of reloading.
                    mBox.setError(new AcsBox.OnRetryng() {
                        @Override
                        public void onRetryng() {
                            _add();
                        }
                    });
                }
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.f_playlists, container, false);
        ButterKnife.bind(this, v);

        // The back button goes to the onClick that the fragment inherits from Base.
        v.findViewById(R.id.ab_back).setOnClickListener(this);

        RecyclerView mList = v.findViewById(R.id.list);
        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        mList.setAdapter(mAdapter);

        Analytics.ins().screen(Analytics.SCREEN_PLAYLISTS);
        return v;
    }

    /**
     * Called by the binding's click listener on the add button and by the empty state's retry.
     */
    @OnClick(R.id.add)
    void _add() {
        DPlaylistAdd.create(ctx, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        mBox.setLoading();
        revent.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        revent.stop();
    }
}
