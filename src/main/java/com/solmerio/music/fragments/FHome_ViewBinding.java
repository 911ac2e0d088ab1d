/*
 * Wires FHome to its inflated layout. The constructor looks up the chat, news title, settings and
 * more-genres views, fills the fragment's bound fields and attaches debounced click listeners that
 * call the matching handlers; unbind reverses this.
 */
package com.solmerio.music.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerio.music.R;

public class FHome_ViewBinding implements Unbinder {
  private FHome target;

  private View viewChat;

  private View viewSettings;

  private View viewMoreGenders;

  @UiThread
  public FHome_ViewBinding(final FHome target, View source) {
    this.target = target;

    View view;
    // A missing id fails here, and the description string names the field and method in that
    // error.
    view = Utils.findRequiredView(source, R.id.chat, "field 'mChat' and method '_chat'");
    target.mChat = view;
    viewChat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._chat();
      }
    });
    target.mTitNews = Utils.findRequiredViewAsType(source, R.id.tit_news, "field 'mTitNews'", TextView.class);
    view = Utils.findRequiredView(source, R.id.settings, "method '_settings'");
    viewSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._settings();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_genders, "method '_more_genders'");
    viewMoreGenders = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._more_genders();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FHome target = this.target;
    // A second unbind throws, because the first one nulls target; clearing the listeners stops the
    // views from calling back into the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChat = null;
    target.mTitNews = null;

    viewChat.setOnClickListener(null);
    viewChat = null;
    viewSettings.setOnClickListener(null);
    viewSettings = null;
    viewMoreGenders.setOnClickListener(null);
    viewMoreGenders = null;
  }
}
