/*
 * Binds FPlaylists' status box into mBox and sends clicks on the add button to _add. It keeps that
 * button so unbind can remove its listener. unbind clears the field and the listener; a second
 * call throws, because the first one nulls the target.
 */
package com.solmerio.music.fragments;

import acs.utils.AcsBox;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerio.music.R;

public class FPlaylists_ViewBinding implements Unbinder {
  private FPlaylists target;

  private View viewAdd;

  @UiThread
  public FPlaylists_ViewBinding(final FPlaylists target, View source) {
    this.target = target;

    View view;
    target.mBox = Utils.findRequiredViewAsType(source, R.id.box, "field 'mBox'", AcsBox.class);
    // The add view is required but is not stored on the target; only its click is bound.
    view = Utils.findRequiredView(source, R.id.add, "method '_add'");
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._add();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FPlaylists target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBox = null;

    viewAdd.setOnClickListener(null);
    viewAdd = null;
  }
}
