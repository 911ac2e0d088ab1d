/*
 * Connects ALogin's skip view to its _skip method through a debouncing click listener. unbind
 * detaches the listener and drops the references, and a second unbind throws
 * IllegalStateException.
 */
package com.solmerio.music.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerio.music.R;

public class ALogin_ViewBinding implements Unbinder {
  private ALogin target;

  private View skipView;

  @UiThread
  public ALogin_ViewBinding(ALogin target) {
    // Uses the window's decor view as the root for finding R.id.skip.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ALogin_ViewBinding(final ALogin target, View source) {
    this.target = target;

    View view;
    // Fails if the layout has no skip view, and the description string names the method in that
    // error.
    view = Utils.findRequiredView(source, R.id.skip, "method '_skip'");
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._skip();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw.
    target = null;

    skipView.setOnClickListener(null);
    skipView = null;
  }
}
