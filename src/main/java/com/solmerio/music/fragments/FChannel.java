/*
 * Shows one channel's videos. The channel arrives serialized in the arguments, the header shows
 * its title and thumbnail, and the list is filled page by page from the channel's video listing
 * keyed by its id. nextPageToken both drives the next request and decides whether a reply replaces
 * or extends the adapter's list. The header's colour is taken from the thumbnail through Palette,
 * and play-all hands the loaded videos to Player.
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
import com.solmerio.music.models.yt.SearchVideo;
import com.solmerio.music.models.yt.video.ChannelBean;
import com.solmerio.music.models.yt.video.VideoBean;
import com.solmerio.music.utils.Analytics;
import com.solmerio.music.utils.Player;

import java.util.ArrayList;
import java.util.List;

public class FChannel extends Base {

    private ImageView mCover;
    private TextView mTitle, mSubtitle;
    private FloatingActionButton mFab;
    private RecyclerView mList;
    private VideoAdapter mAdapter;

    private ChannelBean channel;

    private Toolbar toolbar;
    private AppBarLayout appBarLayout;

    private CollapsingToolbarLayout mCollapsing;

    private String nextPageToken;
    /** Holds the cover's Target while it loads, since Picasso keeps Targets only weakly. */
    private Target coverTarget;

    /**
     * Stores the channel as a Serializable under the "item" key, which onCreate reads back; the
     * two keys must match.
     */
    public static FChannel ins(ChannelBean channelBean) {
        FChannel fragment = new FChannel();
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", channelBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channel = (ChannelBean) getArguments().getSerializable("item");
        mAdapter = new VideoAdapter(ctx);
        mAdapter.setFirstAdIndex(1);
        mAdapter.setLoadMoreListener(new VideoAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.i("ACS", "Load more");
                // Without a token there is no next page to ask for, either because the first reply
                // has not arrived or because the last one carried none, so the callback does
                // nothing.
                if(nextPageToken != null){
                    // Posting moves the load out of the current RecyclerView callback, where
                    // changing the adapter during scroll or layout is not allowed.
                    mList.post(new Runnable() {
                        public void run() {
                            loadData(true);
                        }
                    });
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the playlist layout, so every id looked up below must exist in it.
        View rootView = inflater.inflate(R.layout.f_playlist, container, false);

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
        setUpChannelDetails();

        // Uses a Target so the bitmap can also drive header colouring. Picasso holds Targets
        // weakly, so the fragment keeps this one until it loads.
        Picasso.get().load(channel.thumb).error(R.drawable.ic_ph_artist).placeholder(R.drawable.ic_ph_artist).into(coverTarget = new Target() {

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The thumbnail is set before Palette runs, so it shows even if colour extraction
                // throws; the catch leaves the header's colour unchanged.
                mCover.setImageBitmap(bitmap);
                //Get vibrant swatch
                try{
                    // Palette computes off the main thread and delivers on it. Vibrant is tried
                    // first, then muted, and when neither exists the header is left alone.
                    new Palette.Builder(bitmap).generate(new Palette.PaletteAsyncListener() {
                        @Override
                        public void onGenerated(Palette palette) {
                            Palette.Swatch swatch = palette.getVibrantSwatch();
                            if (swatch != null) {
                                mCollapsing.setBackgroundColor(swatch.getRgb());
                            }else{
                                swatch = palette.getMutedSwatch();
                                if(swatch != null) {
                                    mCollapsing.setBackgroundColor(swatch.getRgb());
                                }
                            }
                        }
                    });
                }catch (Exception ignored){}
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }

        });

        rootView.findViewById(R.id.play_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses only the videos loaded so far, so later pages are left out if it is pressed
                // before they arrive.
                Player.playAll(ctx, mAdapter.getVideos());
            }
        });

        // Starts the first page; nextPageToken is cleared first, since a view made again after the
        // back stack keeps the token of the last page loaded, so the reply replaces the list.
        nextPageToken = null;
        loadData(false);
        Analytics.ins().screen(Analytics.SCREEN_CHANNEL, channel.title);

        return rootView;
    }

    private void setupToolbar() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    private void setUpChannelDetails() {
        toolbar.setTitle(channel.title);
        mTitle.setText(channel.title);
        mSubtitle.setText(R.string.channel);
    }

    /**
     * Requests one page of the channel's videos, starting at nextPageToken, where null means the
     * first page. A fresh load (isLoadMore false) clears the list when the request starts; a
     * load-more keeps the loaded items and adds a loading row.
     */
    private void loadData(final boolean isLoadMore) {
        Api.getInstance().videosChannel(channel.id, nextPageToken, new L<SearchVideo>() {
            @Override
            public void onStart() {
                if(!isLoadMore)mAdapter.setList(new ArrayList<VideoBean>());
                mAdapter.setLoading();
            }

            @Override
            public void onSuccess(SearchVideo obj) {
                mAdapter.removeLoading();
                List<VideoBean> list = VideoBean.getListFromResource(obj);
                // Read before the token is replaced, so null still means the page just received
                // was the first one and replaces the list; any other value means a follow-up page,
                // which is appended. For example, after the first reply stores token T1, the reply
                // to the T1 request is appended.
                if(nextPageToken == null){
                    mAdapter.setList(list);
                }else{
                    mAdapter.addList(list);
                }
                // A null token here stops paging, since onLoadMore then requests nothing more.
                nextPageToken = obj.nextPageToken;
                // An empty page also switches off load-more in the adapter, even when a token came
                // back.
                mAdapter.setMoreDataAvailable(list.size() > 0);
            }

            @Override
            public void onError(String error) {
                // Removes the loading row and redraws. Because the token is unchanged, the next
                // request retries the same page.
                mAdapter.removeLoading();
                mAdapter.notifyDataChanged();
            }
        });
    }

}
