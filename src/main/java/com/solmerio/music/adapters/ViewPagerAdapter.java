/*
 * Provides a two-page pager: page 0 is the play-queue view and page 1 is a suggestion list. Both
 * views are built once in the constructor and handed back on every instantiateItem, so each page
 * always shows the same instance. Because of that, a page must be removed by destroyItem before it
 * can be added again. The getters and setters give callers access to the lists and the title,
 * detail and share views inside the queue page.
 */
package com.solmerio.music.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmerio.music.R;
import com.solmerio.music.utils.Util;

public class ViewPagerAdapter extends PagerAdapter {
	
	private Context ctx; private View playQueue;
	private RecyclerView queueList, suggestList;
	private TextView videoTitle, videoDetail;
	private ImageView share;

	public ViewPagerAdapter(Context ctx) {
		int theme = Util.getTheme(ctx);
		Log.i("ACS.ViewPagerAdapter", "ViewPagerAdapter(..: CREATES THEME :: " + theme);

		this.ctx = ctx;
		// The queue page is inflated with the theme from Util.getTheme and no parent, so it can be
		// attached later to whatever container the pager passes in.
		playQueue = LayoutInflater.from(new ContextThemeWrapper(ctx, theme)).inflate(R.layout.view_player_queue_entry, null);
		videoTitle = playQueue.findViewById(R.id.view_video_details_title);
		videoDetail = playQueue.findViewById(R.id.view_video_details_views);
		share = playQueue.findViewById(R.id.view_video_details_share);
		queueList = playQueue.findViewById(R.id.rv_play_queue);
		// The suggestion page is a bare RecyclerView made in code, with no layout manager or
		// adapter set here. Callers configure it through getSuggestList.
		suggestList = new RecyclerView(this.ctx);
	}
	
	/**
	 * Only positions 0 and 1 are valid, matching getCount. Any other position throws.
	 */
	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup vg, int position) {
		switch (position) {
			case 0:
				vg.addView(playQueue);
				return playQueue;
			case 1:
				vg.addView(suggestList);
				return suggestList;
			default:
				throw new IllegalArgumentException("Unsupported position. Found: "+position);
		}
	}

	/**
	 * A page matches when the key object is its view, because instantiateItem returns the view
	 * itself.
	 */
	@Override
	public boolean isViewFromObject(@NonNull View v, @NonNull Object o) {
		return v == o;
	}
	
	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup vg, int position, @NonNull Object o) {
		vg.removeView((View) o);
	}
	
	/**
	 * Positions outside 0 and 1 get the placeholder title "---" instead of throwing.
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		String title;
		switch (position) {
			case 0:
				title = ctx.getString(R.string.play_queue);
				break;
			case 1:
				title = ctx.getString(R.string.suggest_list);
				break;
			default:
				title = "---";
				break;
		}
		return title;
	}

	public RecyclerView getSuggestList() {
		return suggestList;
	}

	public RecyclerView getQueueList() {
		return queueList;
	}

	public void setVideoTitle(String title) {
		this.videoTitle.setText(title);
	}

	/**
	 * A null listener is ignored rather than clearing the existing one. setShareListener follows
	 * the same rule.
	 */
	public void setDetailListener(View.OnClickListener listener) {
		if (listener != null) videoDetail.setOnClickListener(listener);
	}

	public void setShareListener(View.OnClickListener listener) {
		if (listener != null) share.setOnClickListener(listener);
	}

	public void setVideoDetail(String detail) {
		this.videoDetail.setText(detail);
	}

}
