/*
 * Binds the four views of a user row to an AUser.ViewHolder and routes the card's clicks to its
 * _card method. The constructor finds each view by id under the source view, and Butterknife's
 * findRequiredView fails when an id is absent. It keeps the card view so that unbind can detach
 * the listener. unbind works once; a second call throws.
 */
package com.solmerio.music.adapters;

import acs.Text;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerio.music.R;

public class AUser$ViewHolder_ViewBinding implements Unbinder {
  private AUser.ViewHolder target;

  private View cardView;

  @UiThread
  public AUser$ViewHolder_ViewBinding(AUser.ViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.card, "field 'card' and method '_card'");
    target.card = view;
    // Kept apart from target.card because unbind nulls target.card but still needs this view to
    // remove its listener.
    cardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._card();
      }
    });
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", Text.class);
    target.nick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'nick'", Text.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", Text.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AUser.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind call hit the exception above.
    this.target = null;

    target.card = null;
    target.status = null;
    target.nick = null;
    target.time = null;

    cardView.setOnClickListener(null);
    cardView = null;
  }
}
