/*
 * Connects FSettings to its layout: five required views are looked up by id and assigned to the
 * fragment's fields. Six rows with no field are found only to route their clicks, through
 * debouncing listeners, to handlers such as _stg_profile or _support. The ab_back view is not
 * bound here; FSettings sets its listener itself. unbind clears the five fields, detaches the six
 * listeners and marks the binding spent, so it runs once.
 */
package com.solmerio.music.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerio.music.R;

public class FSettings_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind call.
   */
  private FSettings target;

  /**
   * Each clickable row is kept only so unbind can remove its listener; the fragment has no field
   * for these rows.
   */
  private View viewStgProfile;

  private View viewAutoPowerOff;

  private View viewStgClearHistory;

  private View viewStgPluginSize;

  private View viewStgTheme;

  private View viewSupport;

  @UiThread
  public FSettings_ViewBinding(final FSettings target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if an id is missing or its view has another class, so the
    // layout must provide all five with these types.
    target.mProfilePic = Utils.findRequiredViewAsType(source, R.id.stg_profile_pic, "field 'mProfilePic'", ImageView.class);
    target.mProfileTit = Utils.findRequiredViewAsType(source, R.id.stg_profile_tit, "field 'mProfileTit'", TextView.class);
    target.mProfileSub = Utils.findRequiredViewAsType(source, R.id.stg_profile_sub, "field 'mProfileSub'", TextView.class);
    target.mSearchOnlyMusic = Utils.findRequiredViewAsType(source, R.id.stg_search_only_music, "field 'mSearchOnlyMusic'", Switch.class);
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersion'", TextView.class);
    // The description names only the method because this row is bound for clicks alone.
    view = Utils.findRequiredView(source, R.id.stg_profile, "method '_stg_profile'");
    viewStgProfile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._stg_profile();
      }
    });
    view = Utils.findRequiredView(source, R.id.auto_power_off, "method '_auto_power_off'");
    viewAutoPowerOff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._auto_power_off();
      }
    });
    view = Utils.findRequiredView(source, R.id.stg_clear_history, "method '_stg_clear_history'");
    viewStgClearHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._stg_clear_history();
      }
    });
    view = Utils.findRequiredView(source, R.id.stg_plugin_size, "method '_stg_plugin_size'");
    viewStgPluginSize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._stg_plugin_size();
      }
    });
    view = Utils.findRequiredView(source, R.id.stg_theme, "method '_stg_theme'");
    viewStgTheme = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._stg_theme();
      }
    });
    view = Utils.findRequiredView(source, R.id.support, "method '_support'");
    viewSupport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._support();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FSettings target = this.target;
    // A second call throws here instead of reaching the view references that the first call set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProfilePic = null;
    target.mProfileTit = null;
    target.mProfileSub = null;
    target.mSearchOnlyMusic = null;
    target.mVersion = null;

    // Fields are nulled before listeners are removed; the ab_back listener that FSettings sets
    // itself is not touched.
    viewStgProfile.setOnClickListener(null);
    viewStgProfile = null;
    viewAutoPowerOff.setOnClickListener(null);
    viewAutoPowerOff = null;
    viewStgClearHistory.setOnClickListener(null);
    viewStgClearHistory = null;
    viewStgPluginSize.setOnClickListener(null);
    viewStgPluginSize = null;
    viewStgTheme.setOnClickListener(null);
    viewStgTheme = null;
    viewSupport.setOnClickListener(null);
    viewSupport = null;
  }
}
