/*
 * Wires DPlaylistAdd's annotated views and click methods for ButterKnife. The constructor looks up
 * the title, name and save views and routes clicks on save and cancel to _save and _cancel; unbind
 * clears all of this again.
 */
package com.solmerio.music.dialogs;

import acs.utils.AcsButton;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerio.music.R;

public class DPlaylistAdd_ViewBinding implements Unbinder {
  private DPlaylistAdd target;

  private View saveView;
  private View cancelView;

  @UiThread
  public DPlaylistAdd_ViewBinding(DPlaylistAdd target) {
    // Looks views up under the window's decor view, so the dialog's layout must already be set, as
    // onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DPlaylistAdd_ViewBinding(final DPlaylistAdd target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", EditText.class);
    // The save view is both a field and a click target, so it is found once, cast for the field
    // and kept for unbind.
    view = Utils.findRequiredView(source, R.id.save, "field 'mSave' and method '_save'");
    target.mSave = Utils.castView(view, R.id.save, "field 'mSave'", AcsButton.class);
    saveView = view;
    // The debouncing listener ignores further taps until it re-enables itself on the main thread,
    // so a quick double tap runs _save once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._save();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method '_cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DPlaylistAdd target = this.target;
    // Unbind may run only once; a second call throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mName = null;
    target.mSave = null;

    saveView.setOnClickListener(null);
    saveView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
