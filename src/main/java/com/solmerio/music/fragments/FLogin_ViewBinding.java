/*
 * Wires an FLogin's views and its Google login click after inflation, and undoes that wiring in
 * unbind. The constructor finds the video view and the login button in the source view and stores
 * them in the target's fields. It keeps the button so unbind can remove its listener. unbind may
 * run only once; a second call throws, because the first one nulls the stored target.
 */
package com.solmerio.music.fragments;

import acs.utils.AcsButton;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerio.music.R;
import com.yqritc.scalablevideoview.ScalableVideoView;

public class FLogin_ViewBinding implements Unbinder {
  private FLogin target;

  private View viewLoginGoogle;

  @UiThread
  public FLogin_ViewBinding(final FLogin target, View source) {
    this.target = target;

    View view;
    target.mVideo = Utils.findRequiredViewAsType(source, R.id.video, "field 'mVideo'", ScalableVideoView.class);
    view = Utils.findRequiredView(source, R.id.login_google, "field 'mLoginGoogle' and method '_login_google'");
    target.mLoginGoogle = Utils.castView(view, R.id.login_google, "field 'mLoginGoogle'", AcsButton.class);
    viewLoginGoogle = view;
    // Taps reach target._login_google only through ButterKnife's debouncing listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._login_google();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FLogin target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideo = null;
    target.mLoginGoogle = null;

    viewLoginGoogle.setOnClickListener(null);
    viewLoginGoogle = null;
  }
}
