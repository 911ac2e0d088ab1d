/*
 * Shows a dialog that creates a new playlist when given none and renames the given one otherwise.
 * The static factories build and show it. onCreate sets up the window, picks labels for the mode
 * and subscribes to the playlist list only long enough to learn its size. Saving, from the save
 * button or the keyboard's done action, passes the playlist to Bridge.addPlaylist. It then hands
 * the returned playlist to the listener, posts an EPlaylist event with EO.COMPLETE, shows a toast
 * and dismisses.
 */
package com.solmerio.music.dialogs;

import acs.Toast;
import acs.utils.AcsButton;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solmerio.music.R;
import com.solmerio.music.controllers.Bridge;
import com.solmerio.music.events.EO;
import com.solmerio.music.events.EPlaylist;
import com.solmerio.music.listeners.LL;
import com.solmerio.music.models.Playlist;
import com.solmerio.music.models.yt.video.VideoBean;
import com.solmerio.music.utils.Util;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import static android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
import static android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
import static android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
import static android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

public class DPlaylistAdd extends Dialog {
	@BindView(R.id.title) TextView mTitle;
	@BindView(R.id.name) EditText mName;
	@BindView(R.id.save) AcsButton mSave;

	private Bridge.Revent revent;

	public Context ctx;
	private LL<Playlist> listener;
	private Playlist playlist;
	/**
	 * Set in onCreate from whether a playlist was passed in; both the text watcher and _save
	 * branch on it.
	 */
	private boolean isCreate = true;
	/**
	 * Filled by the Bridge callback; until that arrives it stays 0, so a blank create then
	 * suggests number 1.
	 */
	private int num_playlists = 0;

	private DPlaylistAdd(Context ctx, Playlist playlist, LL<Playlist> listener) {
		super(ctx, Util.getThemeDialogFull(ctx));
		this.ctx = ctx;
		this.playlist = playlist;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.d_playlist_add);
		ButterKnife.bind(this);

		// With overlay permission, the window type is raised so the dialog can appear over other
		// apps and the lock screen. Android 8.0 (API 26) and later require
		// TYPE_APPLICATION_OVERLAY in place of TYPE_SYSTEM_ALERT.
		if (getWindow() != null) {
			if (Util.canDrawOverlayViews(ctx)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
					getWindow().setType(TYPE_APPLICATION_OVERLAY);
				else
					getWindow().setType(TYPE_SYSTEM_ALERT);
				getWindow().addFlags(FLAG_DISMISS_KEYGUARD | FLAG_SHOW_WHEN_LOCKED);
			}

			// Resizes the window for the soft keyboard so the name field and buttons stay visible.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}

		isCreate = playlist == null;

		// In create mode a blank name is still accepted, since it gets a suggested title, so the
		// button starts with the skip label. Rename mode prefills the title before the watcher is
		// attached, so that setText does not trigger the watcher.
		if (isCreate) {
			mTitle.setText(R.string.give_name_playlist);
			mSave.setText(R.string.skip);
		} else {
			mTitle.setText(R.string.change_name_playlist);
			mSave.setText(R.string.rename);
			mName.setText(playlist.title);
		}

		mName.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Whitespace-only text counts as empty here, as it does in save.
				if (s.toString().trim().isEmpty()) {
					// Create mode only swaps labels and never disables the button; only rename
					// mode toggles the enabled state.
					if (isCreate) {
						mSave.setText(R.string.skip);
					} else {
						mSave.setText(R.string.rename);
						mSave.setEnabled(false);
					}
				} else {
					if (isCreate) {
						mSave.setText(R.string.create);
					} else {
						mSave.setText(R.string.rename);
						mSave.setEnabled(true);
					}
				}
			}
			@Override public void afterTextChanged(Editable s) { }
		});

		mName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					_save();
					return true;
				}
				return false;
			}
		});

		// The callback stores the count and stops the Revent after the first list, so later
		// playlist changes do not update num_playlists.
		revent = Bridge.getPlaylists(new LL<List<Playlist>>() {
			@Override public void onSuccess(List<Playlist> playlists) {
				num_playlists = playlists.size();
				revent.stop();
			}
		});
		revent.start();
	}

	@OnClick(R.id.cancel) void _cancel() {
		dismiss();
	}

	@OnClick(R.id.save) void _save() {
		if (isCreate) {
			playlist = new Playlist(mName.getText().toString());
			// Example: a blank name with 3 existing playlists formats playlist_name_suggest_x with
			// 4.
			if (playlist.title.trim().isEmpty())
				playlist.title = ctx.getString(R.string.playlist_name_suggest_x, num_playlists + 1);
		} else {
			// Rename with an empty name leaves the dialog open and saves nothing, and the caller's
			// playlist keeps its title.
			if (mName.getText().toString().trim().isEmpty())
				return;
			// The untrimmed text is stored, so leading and trailing spaces stay in the title.
			playlist.title = mName.getText().toString();
		}
		// The returned playlist replaces the field, so the listener and the event get what Bridge
		// returned rather than the local object.
		playlist = Bridge.addPlaylist(playlist);
		if (listener != null)
			listener.onSuccess(playlist);
		EventBus.getDefault().post(new EPlaylist(playlist, EO.COMPLETE));
		Toast.success(ctx, R.string.saved_ok);
		dismiss();
	}

	public static void create(Context ctx, LL<Playlist> listener) {
		new DPlaylistAdd(ctx, null, listener).show();
	}
	public static void update(Context ctx, Playlist playlist, LL<Playlist> listener) {
		new DPlaylistAdd(ctx, playlist, listener).show();
	}

	/**
	 * Opens create mode with a listener that adds the video to the newly saved playlist and toasts
	 * that playlist's title.
	 */
	public static void createAndAdd(final Context ctx, final VideoBean video) {
		new DPlaylistAdd(ctx, null, new LL<Playlist>() {
			@Override public void onSuccess(Playlist playlist) {
				Bridge.addVideoPlaylist(playlist, video);
				Toast.success(ctx, R.string.added_to_x, playlist.title);
			}
		}).show();
	}
}
