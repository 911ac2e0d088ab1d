package com.solmerio.music.widgets;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solmerio.music.R;
import com.solmerio.music.adapters.ViewPagerAdapter;
import com.solmerio.music.utils.Util;

/**
 * Video play basic information view, with tabs backed by a ViewPager.
 */

public class PlayerInfoView extends LinearLayout {
    private ViewPagerAdapter adapter;

    public PlayerInfoView(Context context) {
        super(context);
        init(context);
    }

    public PlayerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayerInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        setOrientation(VERTICAL);
        // The layout is inflated through a theme wrapper, so the tabs and pager take the theme
        // from Util.getTheme. The adapter gets the unwrapped context.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, Util.getTheme(context));
        View view = LayoutInflater.from(wrapper).inflate(R.layout.view_player_info, this);
        ViewPager viewPager = view.findViewById(R.id.view_player_info_view_pager);
        TabLayout tabLayout = view.findViewById(R.id.view_player_info_tabs);

        adapter = new ViewPagerAdapter(context);
        viewPager.setAdapter(adapter);
        // Tabs are linked after the adapter is set, so the tab titles come from the adapter's
        // pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Get first list
     *
     * @return RecyclerView
     */
    public RecyclerView getQueueList() {
        // Delegates to the adapter, which owns the list views shown in the pager pages.
        return adapter.getQueueList();
    }

    /**
     * Get second list
     *
     * @return RecyclerView
     */
    public RecyclerView getSuggestList() {
        return adapter.getSuggestList();
    }

    /**
     * set video title text
     *
     * @param title video title text
     */
    public void setVideoTitle(String title) {
        adapter.setVideoTitle(title);
    }

    /**
     * set video detail text
     *
     * @param detail video detail text
     */
    public void setVideoDetail(String detail) {
        adapter.setVideoDetail(detail);
    }

    /**
     * set detail listener
     *
     * @param listener detail click listener
     */
    public void setDetailListener(OnClickListener listener) {
        // A null listener is ignored, so any listener set earlier stays in place.
        if (listener != null) adapter.setDetailListener(listener);
    }

    /**
     * set share click listener
     *
     * @param listener share click listener
     */
    public void setShareListener(OnClickListener listener) {
        if (listener != null) adapter.setShareListener(listener);
    }
}
