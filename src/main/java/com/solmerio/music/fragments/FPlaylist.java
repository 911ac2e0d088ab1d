/*
 * Shows one saved playlist: a collapsing header with its cover, title and song count, a list of
 * its videos, and a play-all button. onCreate reads the Playlist from the arguments that
 * newInstance sets. It then creates a Bridge subscription whose callback fills the adapter.
 * onStart starts that subscription and onStop stops it, so updates arrive only between those two
 * calls. onCreateView binds the views, sets up the toolbar and header, loads the cover, and sends
 * removal taps from the adapter to Bridge. When the cover loads, a Palette of it picks the header
 * background.
 */
package com.solmerio.music.fragments;

import acs.utils.AcsButton;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.solmerio.music.R;
import com.solmerio.music.adapters.VideoAdapter;
import com.solmerio.music.controllers.Bridge;
import com.solmerio.music.listeners.LL;
import com.solmerio.music.models.Playlist;
import com.solmerio.music.models.yt.video.VideoBean;
import com.solmerio.music.utils.Analytics;
import com.solmerio.music.utils.Player;

import java.util.List;

public class FPlaylist extends Base {

    /**
     * Created in onCreate, before any view exists, so the same adapter is attached to each new
     * list that onCreateView builds.
     */
    VideoAdapter mAdapter;

    ImageView mCover;
    /**
     * Bound by FPlaylist_ViewBinding through ButterKnife.bind in onCreateView; the other view
     * fields are looked up by hand.
     */
    @BindView(R.id.play_all) AcsButton mPlayAll;
    TextView mTitle, mSubtitle;
    FloatingActionButton mFab;
    RecyclerView mList;
    CollapsingToolbarLayout mCollapsing;
    AppBarLayout appBarLayout;
    Toolbar toolbar;

    Playlist pl;
    /**
     * Subscription to the playlist's videos; created once in onCreate, then started in onStart and
     * stopped in onStop.
     */
    private Bridge.Revent revent;
    /** Holds the cover's Target while it loads, since Picasso keeps Targets only weakly. */
    private Target coverTarget;

    /**
     * Stores the playlist under the key "item", which onCreate reads back; fragment arguments are
     * kept by the framework across fragment re-creation.
     */
    public static FPlaylist newInstance(Playlist pl) {
        FPlaylist fragment = new FPlaylist();

        Bundle args = new Bundle();
        args.putSerializable("item", pl);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pl = (Playlist)getArguments().getSerializable("item");
        mAdapter = new VideoAdapter(ctx);
        mAdapter.setFirstAdIndex(1);
        mAdapter.setType(VideoAdapter.TYPE_PLAYLIST);
        // The callback uses mPlayAll, which exists only after onCreateView; onStart, which starts
        // this subscription, runs after view creation.
        revent = Bridge.getVideosPlaylist(pl, new LL<List<VideoBean>>() {
            @Override
            public void onSuccess(List<VideoBean> items) {
                Log.i("ACS.Playlist", "getVideosPlaylist.onSuccess");
                // Ends the loading state that onStart sets before starting the subscription.
                mPlayAll.hideLoading();
                // The list always follows the playlist; an empty one also disables play-all.
                mAdapter.setList(items);
                // With 0 videos play-all stays disabled; with 3 it is enabled.
                if(items.size()>0) {
                    mPlayAll.setEnabled(true);
                }
                else {
                    mPlayAll.setEnabled(false);
                }
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater li, final ViewGroup parent, Bundle savedInstanceState) {
        View v = li.inflate(R.layout.f_playlist, parent, false);
        ButterKnife.bind(this, v);

        mCover = v.findViewById(R.id.cover);
        mTitle = v.findViewById(R.id.title);
        mSubtitle = v.findViewById(R.id.subtitle);
        mFab = v.findViewById(R.id.fab);
        mList = v.findViewById(R.id.list);
        mList.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false));
        mList.setAdapter(mAdapter);

        mCollapsing = v.findViewById(R.id.collapsing_toolbar);
        appBarLayout = v.findViewById(R.id.app_bar);
        toolbar = v.findViewById(R.id.toolbar);

        // The toolbar must be installed as the support action bar before its title is set in
        // setUpPlaylistDetails.
        setupToolbar();
        setUpPlaylistDetails();

        setUpImage();

        // The fragment itself handles this click; onClick below switches on the view id.
        mPlayAll.setOnClickListener(this);
        mAdapter.setOnClickRemoveFromPlaylistListener(new VideoAdapter.OnClickRemoveFromPlaylistListener() {
            @Override
            public void onClickRemoveFromPlaylist(VideoBean video, int position) {
                // Only Bridge is told; the adapter's list is not edited here and changes only when
                // the subscription callback calls setList again.
                Bridge.removeVideoPlaylist(pl, video);
            }
        });

        Analytics.ins().screen(Analytics.SCREEN_PLAYLIST, pl.title);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The button shows loading until the next onSuccess calls hideLoading.
        mPlayAll.setLoading();
        revent.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        revent.stop();
    }

    @Override
    public void onClick(View v) {
        // Base handles the click first; only play_all is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.play_all:
                // Plays whatever videos the adapter holds at the moment of the tap.
                Player.playAll(ctx, mAdapter.getVideos());
                break;
        }
    }

    /**
     * Casts the host to AppCompatActivity, so a host of any other type fails here. The built-in
     * title is hidden in favor of the header's own text, and the up arrow is shown.
     */
    private void setupToolbar() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    private void setUpPlaylistDetails() {
        toolbar.setTitle(pl.title);
        mTitle.setText(pl.title);
        // The subtitle is the x_songs string formatted with the playlist's total count.
        mSubtitle.setText(getString(R.string.x_songs, pl.total));
    }

    /**
     * A non-empty thumb URL is loaded into coverTarget; a null or empty one sets the playlist
     * placeholder directly.
     */
    private void setUpImage() {
        if(pl.thumb!=null && !pl.thumb.isEmpty()) {
            Picasso.get().load(pl.thumb)
                    .error(R.drawable.ic_ph_artist)
                    .placeholder(R.drawable.ic_ph_artist)
                    .into(coverTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            mCover.setImageBitmap(bitmap);
                            // Any exception while building the palette is ignored, so the header
                            // keeps its current background.
                            try {
                                // Use generate() method to reference the Palette class
                                Palette.Builder builder = new Palette.Builder(bitmap);
                                // The listener form of generate works asynchronously and calls
                                // back with the palette. The vibrant swatch is preferred and the
                                // muted one is the fallback; with neither, the header color is
                                // unchanged.
                                builder.generate(new Palette.PaletteAsyncListener() {
                                    public void onGenerated(Palette palette) {

                                        Palette.Swatch vibrant = palette.getVibrantSwatch();
                                        if (vibrant != null) {
                                            // If we have a vibrant color
                                            // lets set the toolbar color to it
                                            mCollapsing.setBackgroundColor(vibrant.getRgb());
                                        } else {
                                            Palette.Swatch muted = palette.getMutedSwatch();
                                            if (muted != null) {
                                                mCollapsing.setBackgroundColor(muted.getRgb());
                                            }
                                        }
                                    }
                                });
                            }
                            catch (Exception ignored) {}
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {}

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {}
                    });
        }
        else {
            mCover.setImageResource(R.drawable.ic_ph_playlist);
        }
    }
}
