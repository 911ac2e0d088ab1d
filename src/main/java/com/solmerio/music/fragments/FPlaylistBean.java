/*
 * Shows a remote playlist's videos page by page, under a collapsing header with its cover and
 * title. ins stores the PlaylistBean in the arguments, and onCreate reads it back and creates the
 * adapter. The adapter's load-more callback requests the next page whenever nextPageToken is set.
 * onCreateView binds the views, loads the cover and resets the token, then calls loadData for the
 * first page from Api. Each response's token is saved for the next request, and the adapter is
 * told whether more data may exist.
 */
package com.solmerio.music.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.solmerio.music.R;
import com.solmerio.music.adapters.VideoAdapter;
import com.solmerio.music.controllers.Api;
import com.solmerio.music.listeners.L;
import com.solmerio.music.models.yt.PlaylistVideo;
import com.solmerio.music.models.yt.video.PlaylistBean;
import com.solmerio.music.models.yt.video.VideoBean;
import com.solmerio.music.utils.Analytics;
import com.solmerio.music.utils.Player;

import java.util.ArrayList;
import java.util.List;

public class FPlaylistBean extends Base {

    private VideoAdapter mAdapter;

    private ImageView mCover;
    private TextView mTitle, mSubtitle;
    private FloatingActionButton mFab;
    private RecyclerView mList;
    private CollapsingToolbarLayout mCollapsing;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;

    private PlaylistBean playlist;
    /**
     * Token for the next page, taken from the last response. It is null before the first page and
     * after a response without one, which stops further load-more requests; loadData also uses
     * null to tell the first page from later ones.
     */
    private String nextPageToken;
    /** Holds the cover's Target while it loads, since Picasso keeps Targets only weakly. */
    private Target coverTarget;

    public static FPlaylistBean ins(PlaylistBean playlist) {
        FPlaylistBean fragment = new FPlaylistBean();

        Bundle args = new Bundle();
        args.putSerializable("item", playlist);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        playlist = (PlaylistBean)getArguments().getSerializable("item");
        mAdapter = new VideoAdapter(ctx);
        mAdapter.setFirstAdIndex(1);
        // Runs when the adapter asks for more rows; with a null token no later page is known, so
        // nothing is requested.
        mAdapter.setLoadMoreListener(new VideoAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.i("ACS", "Load more");
                if (nextPageToken != null) {
                    //add progress item
                    mList.post(new Runnable() {
                        @Override
                        public void run() {
                            loadData(true);
                        }
                    });
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.f_playlist, parent, false);
        mCover = rootView.findViewById(R.id.cover);
        mTitle = rootView.findViewById(R.id.title);
        mSubtitle = rootView.findViewById(R.id.subtitle);
        mFab = rootView.findViewById(R.id.fab);
        mList = rootView.findViewById(R.id.list);
        mList.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false));
        mList.setAdapter(mAdapter);

        mCollapsing = rootView.findViewById(R.id.collapsing_toolbar);
        appBarLayout = rootView.findViewById(R.id.app_bar);
        toolbar = rootView.findViewById(R.id.toolbar);

        setupToolbar();
        setUpPlaylistDetails();

        // As in FPlaylist, an empty thumb is not loaded (Picasso rejects an empty path), and the
        // cover shows the placeholder.
        if (playlist.thumb == null || playlist.thumb.isEmpty()) mCover.setImageResource(R.drawable.ic_ph_artist);
        else Picasso.get().load(playlist.thumb)
                .error(R.drawable.ic_ph_artist)
                .placeholder(R.drawable.ic_ph_artist)
                .into(coverTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        mCover.setImageBitmap(bitmap);
                        try {
                            // Use generate() method to reference the Palette class
                            Palette.Builder builder = new Palette.Builder(bitmap);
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

        // The play-all click is handled here directly rather than through the fragment's onClick.
        rootView.findViewById(R.id.play_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays whatever videos the adapter holds at the moment of the tap, including any
                // extra pages loaded so far.
                Player.playAll(ctx, mAdapter.getVideos());
            }
        });

        // The first page loads on every view creation, so the token left by earlier loads is
        // cleared first.
        nextPageToken = null;
        loadData(false);
        // Reported under the "Channel" screen name, with the playlist title.
        Analytics.ins().screen("Channel", playlist.title);
        return rootView;
    }

    /**
     * Casts the host to AppCompatActivity, so a host of any other type fails here. The built-in
     * title is hidden in favor of the header text, and the up arrow is shown.
     */
    private void setupToolbar() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    private void setUpPlaylistDetails() {
        toolbar.setTitle(playlist.title);
        mTitle.setText(playlist.title);
        // Unlike FPlaylist, the subtitle is a fixed string rather than a song count.
        mSubtitle.setText(R.string.playlist);
    }

    /**
     * Requests one page of playlist.id starting at nextPageToken, where null means the first page.
     * isLoadMore decides whether onStart clears the list, while nextPageToken decides in onSuccess
     * whether the page replaces the list or extends it.
     */
    private void loadData(final boolean isLoadMore) {
        Api.getInstance().videosPlaylist(playlist.id, nextPageToken, new L<PlaylistVideo>() {
            @Override
            public void onStart() {
                // A fresh load empties the list before the loading row appears; a load-more keeps
                // the rows already shown.
                if(!isLoadMore) {
                    mAdapter.setList(new ArrayList<VideoBean>());
                }
                mAdapter.setLoading();
            }
            @Override
            public void onSuccess(PlaylistVideo resource) {
                mAdapter.removeLoading();
                List<VideoBean> aux = VideoBean.getListFromResource(resource);
                // A null token means this is the first page, so it replaces the list. After page 1
                // sets the token to a value, page 2 takes the addList branch and is appended.
                if(nextPageToken==null) {
                    mAdapter.setList(aux);
                }
                else {
                    mAdapter.addList(aux);
                }
                // A response without a next token makes this null, so onLoadMore stops asking.
                nextPageToken = resource.nextPageToken;
                // An empty page marks no more data; a page of 20 videos leaves load-more enabled.
                mAdapter.setMoreDataAvailable(aux.size() > 0);
            }
            @Override
            public void onError(String errorMsg) {
                // nextPageToken is left unchanged, so the next load-more request asks for the same
                // page again.
                mAdapter.removeLoading();
                mAdapter.notifyDataChanged();
            }
        });
    }
}
