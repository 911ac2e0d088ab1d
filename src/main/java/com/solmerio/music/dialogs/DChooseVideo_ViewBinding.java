/*
 * Assigns DChooseVideo's box and list fields from its layout and routes back-button taps to
 * _ab_back. The one-argument constructor looks in the dialog window's decor view, so the content
 * view must already be set. unbind clears the fields and the click listener, and throws if it is
 * called a second time.
 */
package com.solmerio.music.dialogs;

import acs.utils.AcsBox;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerio.music.R;

public class DChooseVideo_ViewBinding implements Unbinder {
  private DChooseVideo target;

  private View backView;

  @UiThread
  public DChooseVideo_ViewBinding(DChooseVideo target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DChooseVideo_ViewBinding(final DChooseVideo target, View source) {
    this.target = target;

    View view;
    target.mBox = Utils.findRequiredViewAsType(source, R.id.box, "field 'mBox'", AcsBox.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", RecyclerView.class);
    // The back view is not stored on the dialog; only its reference here is kept, so unbind can
    // detach the listener.
    view = Utils.findRequiredView(source, R.id.ab_back, "method '_ab_back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._ab_back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DChooseVideo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBox = null;
    target.mList = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
