/*
 * Builds the explore tab once and loads the genre list into a two-column grid. The adapter, the
 * view and the box live in fields. Later calls to onCreateView return the kept view, so loadData
 * and the analytics screen event run only on the first call. loadData asks Api for the genres and
 * moves the box through the loading, hidden, empty or error states; retry calls loadData again.
 */
package com.solmerio.music.fragments;

import acs.utils.AcsBox;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmerio.music.R;
import com.solmerio.music.adapters.AGenre;
import com.solmerio.music.controllers.Api;
import com.solmerio.music.listeners.L;
import com.solmerio.music.models.Genre;
import com.solmerio.music.utils.Analytics;

import java.util.List;

/**
 * Explore tab: every genre as a card in a grid; a card opens that genre's screen. The tab
 * fragment is reused across tab switches, so its view is built and loaded once.
 */
public class FExplore extends Base {

    private View v;
    private AGenre mAdapter;
    private AcsBox mBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If onCreate runs again while the kept view exists, the adapter already attached to that
        // view's list is not replaced.
        if (v == null) {
            mAdapter = new AGenre(ctx);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the same view keeps the grid, its scroll position and the loaded items, and no
        // reload is made.
        if (this.v != null) return this.v;

        v = inflater.inflate(R.layout.f_explore, container, false);
        ((TextView) v.findViewById(R.id.ab_title)).setText(R.string.title_explore);
        mBox = v.findViewById(R.id.box);

        RecyclerView mList = v.findViewById(R.id.list);
        // Two cards per row, with the spacing decoration below around each card.
        mList.setLayoutManager(new GridLayoutManager(ctx, 2));
        mList.addItemDecoration(new SpacesItemDecoration(ctx.getResources().getDimensionPixelSize(R.dimen.spacing_card_grid)));
        mList.setAdapter(mAdapter);

        loadData();
        Analytics.ins().screen(Analytics.SCREEN_EXPLORE);
        return v;
    }

    private void loadData() {
        Api.getInstance().getGenres(new L<List<Genre>>() {
            @Override public void onStart() { mBox.setLoading(); }

            @Override public void onSuccess(List<Genre> genres) {
                // An empty list shows the empty state but is still passed on, which clears any old
                // items from the grid.
                if (genres.size() > 0) mBox.hide();
                else mBox.setEmpty();
                mAdapter.setItems(genres);
            }

            @Override public void onError(String error) {
                mBox.setError(new AcsBox.OnRetryng() {
                    // Retry repeats the whole request, whose onStart shows loading again.
                    @Override public void onRetryng() { loadData(); }
                });
            }
        });
    }

    /**
     * Puts half the spacing on every side of each item, so neighbouring cards end up one full
     * spacing apart.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private final int half;

        public SpacesItemDecoration(int spacing) {
            // Integer halving drops an odd pixel: spacing 9 gives 4 on each side, so neighbouring
            // cards end up 8 apart.
            this.half = spacing / 2;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Cards at the grid's edges also get half the spacing toward the list border.
            outRect.set(half, half, half, half);
        }
    }

}
