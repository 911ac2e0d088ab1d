/*
 * Shows a dialog listing playlists so a video can be added to one. onCreate builds the adapter in
 * add-to-playlist mode and prepares a Bridge playlist subscription. onStart starts that
 * subscription and onStop stops it, so the list only updates while the dialog is visible. Tapping
 * a playlist adds the video, shows a toast and closes the dialog. The add button, or an empty
 * playlist list, hands over to DPlaylistAdd.createAndAdd and closes this dialog.
 */
package com.solmerio.music.dialogs;

import acs.Toast;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solmerio.music.R;
import com.solmerio.music.adapters.APlaylists;
import com.solmerio.music.controllers.Bridge;
import com.solmerio.music.listeners.LL;
import com.solmerio.music.models.Playlist;
import com.solmerio.music.models.yt.video.VideoBean;
import com.solmerio.music.utils.Util;

import java.util.List;

import static android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
import static android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
import static android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
import static android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

public class DPlaylists extends Dialog {
	@BindView(R.id.list) RecyclerView mList;

	private Bridge.Revent revent;

	public Context ctx;
	private VideoBean video;
	private APlaylists mAdapter;

	private DPlaylists(Context ctx, VideoBean video) {
		super(ctx, Util.getThemeDialogFull(ctx));
		this.ctx = ctx;
		this.video = video;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.d_playlists);
		ButterKnife.bind(this);

		// Same overlay window setup as the add dialog, applied only when the app may draw over
		// other apps.
		if (getWindow() != null) {
			if (Util.canDrawOverlayViews(ctx)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
					getWindow().setType(TYPE_APPLICATION_OVERLAY);
				else
					getWindow().setType(TYPE_SYSTEM_ALERT);
				getWindow().addFlags(FLAG_DISMISS_KEYGUARD | FLAG_SHOW_WHEN_LOCKED);
			}
		}

		mAdapter = new APlaylists(ctx);
		mAdapter.setMode(APlaylists.Mode.ADD_TO_PLAYLIST);
		// Runs for a tapped row: the video goes into that playlist, a toast names it, and the
		// dialog closes.
		mAdapter.setOnItemClickListener(new LL<Playlist>() {
			@Override public void onSuccess(Playlist pl) {
				Bridge.addVideoPlaylist(pl, video);
				Toast.success(ctx, R.string.added_to_x, pl.title);
				dismiss();
			}
		});
		mList.setLayoutManager(new LinearLayoutManager(ctx));
		mList.setAdapter(mAdapter);

		// Each delivered list replaces the adapter items. An empty list leaves nothing to pick, so
		// the create-and-add dialog opens in place of this one.
		revent = Bridge.getPlaylists(new LL<List<Playlist>>() {
			@Override public void onSuccess(List<Playlist> playlists) {
				mAdapter.setItems(playlists);
				if (playlists.size() == 0) {
					DPlaylistAdd.createAndAdd(ctx, video);
					dismiss();
				}
			}
		});
	}

	/**
	 * revent is assigned in onCreate, which show() runs before onStart, so it is set by the time
	 * it is started here.
	 */
	@Override protected void onStart() {
		super.onStart();
		revent.start();
	}

	@Override protected void onStop() {
		super.onStop();
		revent.stop();
	}

	@OnClick(R.id.ab_back) void _ab_back() {
		dismiss();
	}

	@OnClick(R.id.add) void _add() {
		DPlaylistAdd.createAndAdd(ctx, video);
		dismiss();
	}

	public static void open(Context ctx, VideoBean video) {
		new DPlaylists(ctx, video).show();
	}
}
