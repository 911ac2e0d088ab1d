/*
 * Binds FPlaylist's play-all button from the inflated view into mPlayAll, and clears that field in
 * unbind. A second unbind throws, because the first one nulls the stored target.
 */
package com.solmerio.music.fragments;

import acs.utils.AcsButton;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmerio.music.R;

public class FPlaylist_ViewBinding implements Unbinder {
  private FPlaylist target;

  @UiThread
  public FPlaylist_ViewBinding(FPlaylist target, View source) {
    this.target = target;

    target.mPlayAll = Utils.findRequiredViewAsType(source, R.id.play_all, "field 'mPlayAll'", AcsButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FPlaylist target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayAll = null;
  }
}
