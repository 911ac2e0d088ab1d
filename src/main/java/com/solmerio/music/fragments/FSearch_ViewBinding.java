/*
 * Wires the FSearch layout to the fragment: the constructor looks up each required view by id,
 * stores it in the matching FSearch field, and routes clicks on the back, clear and speech views
 * to _ab_back, _clear and _speech through debouncing listeners. unbind undoes this by nulling
 * those fields and removing the three click listeners, and it may run only once per binding.
 */
package com.solmerio.music.fragments;

import acs.utils.AcsBox;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerio.music.R;

public class FSearch_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null marks the binding as already cleared.
   */
  private FSearch target;

  /**
   * The three clickable views are kept here so unbind can detach their listeners after the
   * target's fields are nulled.
   */
  private View viewAbBack;

  private View viewClear;

  private View viewSpeech;

  @UiThread
  public FSearch_ViewBinding(final FSearch target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.ab_back, "field 'mBack' and method '_ab_back'");
    target.mBack = view;
    viewAbBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._ab_back();
      }
    });
    target.mQuery = Utils.findRequiredViewAsType(source, R.id.query, "field 'mQuery'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear, "field 'mClear' and method '_clear'");
    target.mClear = view;
    viewClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._clear();
      }
    });
    view = Utils.findRequiredView(source, R.id.speech, "field 'mSpeech' and method '_speech'");
    target.mSpeech = view;
    viewSpeech = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._speech();
      }
    });
    target.mBox = Utils.findRequiredViewAsType(source, R.id.box, "field 'mBox'", AcsBox.class);
    target.mListVideos = Utils.findRequiredViewAsType(source, R.id.list_videos, "field 'mListVideos'", RecyclerView.class);
    target.mListSearches = Utils.findRequiredViewAsType(source, R.id.list_searches, "field 'mListSearches'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FSearch target = this.target;
    // A second unbind throws instead of reaching the already-nulled view references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mQuery = null;
    target.mClear = null;
    target.mSpeech = null;
    target.mBox = null;
    target.mListVideos = null;
    target.mListSearches = null;

    viewAbBack.setOnClickListener(null);
    viewAbBack = null;
    viewClear.setOnClickListener(null);
    viewClear = null;
    viewSpeech.setOnClickListener(null);
    viewSpeech = null;
  }
}
