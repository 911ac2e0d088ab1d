/*
 * ButterKnife binding for DPlaylists. It finds the list view and sends clicks on the back and add
 * views to _ab_back and _add. It keeps those views so unbind can remove their listeners and null
 * the bound field.
 */
package com.solmerio.music.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerio.music.R;

public class DPlaylists_ViewBinding implements Unbinder {
  private DPlaylists target;

  private View backView;
  private View addView;

  @UiThread
  public DPlaylists_ViewBinding(DPlaylists target) {
    // Uses the decor view as the lookup root, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DPlaylists_ViewBinding(final DPlaylists target, View source) {
    this.target = target;

    View view;
    // A missing view or one of the wrong type makes the lookup throw, naming the field in the
    // message.
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ab_back, "method '_ab_back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._ab_back();
      }
    });
    view = Utils.findRequiredView(source, R.id.add, "method '_add'");
    addView = view;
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
    DPlaylists target = this.target;
    // Guards against a second unbind, which would otherwise detach listeners from views already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;

    backView.setOnClickListener(null);
    backView = null;
    addView.setOnClickListener(null);
    addView = null;
  }
}
