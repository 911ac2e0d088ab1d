/*
 * Builds the home tab: a three-column genre grid, a horizontal row of recently watched videos, a
 * second horizontal row holding either recommendations or new releases, and a vertical list of
 * popular videos. Adapters and the history subscription are created in onCreate, and the view is
 * inflated and bound once in onCreateView and then reused. Genre and popular data are fetched
 * shortly after the view is built. The history subscription runs between onStart and onStop, and
 * its first delivery after each start decides what fills the second row. The first color reported
 * by the recents adapter tints the header card.
 */
package com.solmerio.music.fragments;

import acs.utils.AcsBox;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solmerio.music.R;
import com.solmerio.music.adapters.AGenre;
import com.solmerio.music.adapters.VideoAdapter;
import com.solmerio.music.controllers.Api;
import com.solmerio.music.controllers.Bridge;
import com.solmerio.music.listeners.L;
import com.solmerio.music.listeners.LL;
import com.solmerio.music.models.Genre;
import com.solmerio.music.models.yt.video.VideoBean;
import com.solmerio.music.utils.Analytics;
import com.solmerio.music.utils.Nav;
import com.solmerio.music.utils.Util;

import java.util.List;

public class FHome extends Base {

    private static final String TAG = "ACS.FHome";
    private CardView mGrad;
    private View v;
    /**
     * Package-private so the generated binding class in this package can assign them.
     */
    @BindView(R.id.chat) View mChat;
    @BindView(R.id.tit_news) TextView mTitNews;
    private VideoAdapter mAdapter, mAdapterRecents, mAdapterNews;
    private AGenre mAdapterGenres;
    private RecyclerView mListRecents;
    private View mTitRecents;
    private AcsBox mBox;
    private Bridge.Revent reventHistory;
    /**
     * Limits the second row to one load per start cycle: it is set after the first history
     * delivery and cleared in onStop, so the next start loads that row again.
     */
    private boolean isLoad = false;

    @OnClick(R.id.settings) void _settings(){
        new Handler().postDelayed(new Runnable() {
            @Override public void run() { Nav.settings(ctx); }
        }, 100);
    }

    @OnClick(R.id.chat) void _chat(){ ctx.goTab(R.id.tab_chat); }
    @OnClick(R.id.more_genders) void _more_genders(){ ctx.goTab(R.id.tab_explore); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapters must exist before onCreateView attaches them, and the history subscription
        // must exist before onStart calls start on it.
        if(v == null) {
            mAdapterGenres = new AGenre(ctx);
            mAdapterRecents = new VideoAdapter(getContext());
            mAdapterNews    = new VideoAdapter(getContext());
            mAdapter        = new VideoAdapter(getContext());

            mAdapterRecents.setNum_layout(2);
            mAdapterRecents.setShow_ads(false);
            mAdapterNews.setNum_layout(1);
            mAdapterNews.setShow_ads(false);

            // Each delivery replaces the recents list. When history is present the second row gets
            // suggestions for items.get(0), otherwise new releases, and the isLoad flag stops
            // later deliveries in the same cycle from fetching that row again.
            reventHistory = Bridge.getVideosHistory(new LL<List<VideoBean>>() {
                @Override public void onSuccess(List<VideoBean> items) {
                    Log.i(TAG, "getVideosHistory.onSuccess");
                    mAdapterRecents.setList(items);

                    if (items.size() > 0) {
                        mTitRecents.setVisibility(View.VISIBLE);
                        mListRecents.setVisibility(View.VISIBLE);
                        if(!isLoad) loadSuggests(items.get(0).id);
                    } else {
                        mTitRecents.setVisibility(View.GONE);
                        mListRecents.setVisibility(View.GONE);
                        if(!isLoad) loadNews();
                    }
                    isLoad = true;
                }
            }, 10);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view skips inflation, binding, adapter setup and the delayed
        // loadData, so all of these run once per fragment instance even when the view is requested
        // again.
        if(this.v != null) return this.v;

        v = inflater.inflate(R.layout.f_home, container, false);
        ButterKnife.bind(this, v);

        ((TextView) v.findViewById(R.id.ab_title)).setText(R.string.tab_home);
        mGrad = v.findViewById(R.id.grad);

        mBox = v.findViewById(R.id.box);
        mTitRecents = v.findViewById(R.id.tit_recents);

        // Genres
        RecyclerView mListGenres = v.findViewById(R.id.list_genders);
        mListGenres.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mListGenres.setAdapter(mAdapterGenres);
        int spacing = ctx.getResources().getDimensionPixelSize(R.dimen.spacing_card_grid);
        RecyclerView.ItemDecoration itemDecoration = new FExplore.SpacesItemDecoration(spacing);
        mListGenres.addItemDecoration(itemDecoration);

        // Recents
        mListRecents = v.findViewById(R.id.list_recents);
        mListRecents.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mListRecents.setAdapter(mAdapterRecents);

        // News || Recomendations
        RecyclerView mListNews = v.findViewById(R.id.list_news);
        mListNews.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mListNews.setAdapter(mAdapterNews);

        // Populars
        RecyclerView mList = v.findViewById(R.id.list);
        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        mList.setAdapter(mAdapter);

        // The Handler is created on the thread running onCreateView, so loadData runs there 50 ms
        // later rather than inside this call.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() { loadData(); }
        }, 50);

        Analytics.ins().screen(Analytics.SCREEN_HOME);

        // Each time the recents adapter reports its first color, the header card behind the list
        // is recolored to it.
        mAdapterRecents.setOnFirstColorListener(new VideoAdapter.OnFirstColorListener() {
            @Override public void onFirstColor(int color) {
                mGrad.setBackgroundColor(color);
            }
        });

        Animation anim = AnimationUtils.loadAnimation(ctx, R.anim.pulse);
        mChat.startAnimation(anim);
        return v;
    }

    /**
     * Requests genres and popular videos side by side, and only the popular request drives the
     * AcsBox. The box shows loading, hides on success, or shows an error whose retry calls
     * loadData again and so fetches both lists again.
     */
    private void loadData() {
        Api.getInstance().getGenres(new LL<List<Genre>>() {
            @Override public void onSuccess(List<Genre> genres) {
                mAdapterGenres.setItemsHome(genres);
            }
        });

        Api.getInstance().getPopular(Util.getISO(), 20, new L<List<VideoBean>>() {
            @Override public void onStart() { mBox.setLoading(); }

            @Override public void onSuccess(List<VideoBean> videos) { mBox.hide(); mAdapter.setList(videos); }

            @Override public void onError(String error) {
                mBox.setError(new AcsBox.OnRetryng() {
                    @Override public void onRetryng() { loadData(); }
                });
            }
        });
    }

    /**
     * Sets the row title before its data arrives. loadSuggests does the same with another title,
     * and both fill the same adapter, so whichever ran last in a cycle owns the row.
     */
    private void loadNews() {
        mTitNews.setText(R.string.new_releases);
        Api.getInstance().getNews(new LL<List<VideoBean>>() {
            @Override public void onSuccess(List<VideoBean> videos) {
                mAdapterNews.setList(videos);
            }
        });
    }

    private void loadSuggests(String videoId) {
        mTitNews.setText(R.string.recommended_for_you);
        Api.getInstance().getSuggests(videoId, new LL<List<VideoBean>>() {
            @Override public void onSuccess(List<VideoBean> videos) {
                mAdapterNews.setList(videos);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the history subscription created in onCreate; onStop stops it, so the recents
        // row updates only while the fragment is started.
        reventHistory.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        reventHistory.stop();
        // Resetting the flag lets the next start load the recommendations or new releases row
        // again.
        isLoad = false;
    }

}
