/*
 * Wires FLibrary to its inflated layout. The constructor fills the login container and the two
 * list fields, then attaches debounced click listeners to the settings, playlists, favorites,
 * history and login views, each calling the fragment's matching handler. unbind clears those
 * fields and listeners.
 */
package com.solmerio.music.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerio.music.R;

public class FLibrary_ViewBinding implements Unbinder {
  private FLibrary target;

  private View viewSettings;

  private View viewPlaylists;

  private View viewFavorites;

  private View viewHistory;

  private View viewLogin;

  @UiThread
  public FLibrary_ViewBinding(final FLibrary target, View source) {
    this.target = target;

    View view;
    // A missing id fails at these required lookups, and the error carries the quoted field or
    // method name. The AsType variants also check that the view is a RecyclerView.
    target.mLoginCont = Utils.findRequiredView(source, R.id.login_cont, "field 'mLoginCont'");
    target.mListPlaylists = Utils.findRequiredViewAsType(source, R.id.list_playlists, "field 'mListPlaylists'", RecyclerView.class);
    target.mListHistory = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListHistory'", RecyclerView.class);
    // Views bound only for clicks are kept in their own fields so that unbind can detach their
    // listeners later.
    view = Utils.findRequiredView(source, R.id.settings, "method '_settings'");
    viewSettings = view;
    // DebouncingOnClickListener ignores repeat clicks until a task posted to the main thread
    // enables it again, so rapid taps do not trigger two navigations.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._settings();
      }
    });
    view = Utils.findRequiredView(source, R.id.playlists, "method '_playlists'");
    viewPlaylists = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._playlists();
      }
    });
    view = Utils.findRequiredView(source, R.id.favorites, "method '_favorites'");
    viewFavorites = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._favorites();
      }
    });
    view = Utils.findRequiredView(source, R.id.history, "method '_history'");
    viewHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._history();
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "method '_login'");
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._login();
      }
    });
  }

  /**
   * Throws IllegalStateException on a second call, because the first call nulls target. After that
   * check, the fragment's fields are nulled and all five listeners are removed.
   */
  @Override
  @CallSuper
  public void unbind() {
    FLibrary target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoginCont = null;
    target.mListPlaylists = null;
    target.mListHistory = null;

    viewSettings.setOnClickListener(null);
    viewSettings = null;
    viewPlaylists.setOnClickListener(null);
    viewPlaylists = null;
    viewFavorites.setOnClickListener(null);
    viewFavorites = null;
    viewHistory.setOnClickListener(null);
    viewHistory = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
  }
}
