/*
 * ButterKnife binding for DTimer. The constructor looks up the slider and the time text, and the
 * activate and deactivate buttons, which serve as both fields and click targets. It also finds the
 * back, reset and four more-time buttons, which are click targets only, and routes each click to
 * its DTimer method. Every clicked view is kept so unbind can remove its listener; unbind also
 * nulls the four bound fields.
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

import io.feeeei.circleseekbar.CircleSeekBar;

public class DTimer_ViewBinding implements Unbinder {
  private DTimer target;

  /**
   * These view references are held only so unbind can detach each click listener.
   */
  private View activateView;
  private View deactivateView;
  private View backView;
  private View resetView;
  private View more60View;
  private View more30View;
  private View more15View;
  private View more5View;

  @UiThread
  public DTimer_ViewBinding(DTimer target) {
    // Uses the decor view as the lookup root, so setContentView must have run first, as
    // DTimer.onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DTimer_ViewBinding(final DTimer target, View source) {
    this.target = target;

    View view;
    // A missing view or one of the wrong type makes the lookup throw, with the field name in the
    // message.
    target.mSlider = Utils.findRequiredViewAsType(source, R.id.slider, "field 'mSlider'", CircleSeekBar.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    // Activate and deactivate are each found once, cast into the dialog's field and also given a
    // click listener.
    view = Utils.findRequiredView(source, R.id.activate, "field 'mActivate' and method '_activate'");
    target.mActivate = Utils.castView(view, R.id.activate, "field 'mActivate'", AcsButton.class);
    activateView = view;
    // The debouncing listener ignores taps until it re-enables itself on the main thread, so a
    // double tap cannot start the timer twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._activate();
      }
    });
    view = Utils.findRequiredView(source, R.id.deactivate, "field 'mDeactivate' and method '_deactivate'");
    target.mDeactivate = Utils.castView(view, R.id.deactivate, "field 'mDeactivate'", AcsButton.class);
    deactivateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._deactivate();
      }
    });
    // Back, reset and the more-time buttons have no fields in DTimer; only their clicks are bound.
    view = Utils.findRequiredView(source, R.id.ab_back, "method '_ab_back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._ab_back();
      }
    });
    view = Utils.findRequiredView(source, R.id.reset, "method '_reset'");
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._reset();
      }
    });
    // Each more-time button forwards to its own method, which calls moreTime with 60, 30, 15 or 5
    // minutes expressed in seconds.
    view = Utils.findRequiredView(source, R.id.more_60, "method '_more_60'");
    more60View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._more_60();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_30, "method '_more_30'");
    more30View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._more_30();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_15, "method '_more_15'");
    more15View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._more_15();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_5, "method '_more_5'");
    more5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._more_5();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DTimer target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSlider = null;
    target.mTime = null;
    target.mActivate = null;
    target.mDeactivate = null;

    // Removing the listeners stops these views from referencing the dialog after unbind.
    activateView.setOnClickListener(null);
    activateView = null;
    deactivateView.setOnClickListener(null);
    deactivateView = null;
    backView.setOnClickListener(null);
    backView = null;
    resetView.setOnClickListener(null);
    resetView = null;
    more60View.setOnClickListener(null);
    more60View = null;
    more30View.setOnClickListener(null);
    more30View = null;
    more15View.setOnClickListener(null);
    more15View = null;
    more5View.setOnClickListener(null);
    more5View = null;
  }
}
