/*
 * Connects a DAlert's fields and click handlers to the views in its layout. The one-argument
 * constructor searches the dialog window's decor view, so setContentView must already have run, as
 * DAlert.onCreate does before binding. Each required view is looked up by id and cast, and the
 * cancel and confirm buttons forward taps to the dialog's _cancel and _confirm. unbind reverses
 * all of this.
 */
package com.solmerio.music.dialogs;

import acs.utils.AcsButton;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerio.music.R;

public class DAlert_ViewBinding implements Unbinder {
  private DAlert target;

  private View cancelView;

  private View confirmView;

  @UiThread
  public DAlert_ViewBinding(DAlert target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DAlert_ViewBinding(final DAlert target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubtitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "field 'mCancel' and method '_cancel'");
    target.mCancel = Utils.castView(view, R.id.cancel, "field 'mCancel'", AcsButton.class);
    cancelView = view;
    // Taps go through ButterKnife's debouncing listener before reaching _cancel.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method '_confirm'");
    target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'", AcsButton.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DAlert target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mSubtitle = null;
    target.mCancel = null;
    target.mConfirm = null;

    // The listeners are removed too, so the buttons no longer hold a reference back to the dialog.
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
