package com.solmerio.music.fragments;

import acs.Field;
import acs.Frame;
import acs.Text;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerio.music.R;

/**
 * Binds FChatPref's fields and click handlers to its views, and releases them on unbind.
 */
public class FChatPref_ViewBinding implements Unbinder {
  private FChatPref target;

  /**
   * Each clickable view is kept in a field so unbind can remove its listener. The field names
   * carry the numeric view IDs.
   */
  private View view2131755246;

  private View view2131755249;

  private View view2131755250;

  private View view2131755251;

  private View view2131755252;

  private View view2131755253;

  private View view2131755254;

  private View view2131755255;

  private View view2131755256;

  private View view2131755257;

  private View view2131755258;

  private View view2131755259;

  private View view2131755260;

  private View view2131755261;

  private View view2131755262;

  private View view2131755263;

  private View view2131755264;

  private View view2131755209;

  @UiThread
  public FChatPref_ViewBinding(final FChatPref target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw if a view with that id is missing from the layout, so every
    // id used here must exist in f_chat_pref.
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", Field.class);
    target.mNick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'mNick'", Field.class);
    target.mSilence = Utils.findRequiredViewAsType(source, R.id.silence, "field 'mSilence'", Switch.class);
    target.mSendChatAdAdminCont = Utils.findRequiredView(source, R.id.send_chat_ad_admin_cont, "field 'mSendChatAdAdminCont'");
    target.mSendChatAdAdmin = Utils.findRequiredViewAsType(source, R.id.send_chat_ad_admin, "field 'mSendChatAdAdmin'", Switch.class);
    // The colour view is both a field and a click target. It is looked up once as a plain View,
    // then cast to Frame for the field.
    view = Utils.findRequiredView(source, R.id.color, "field 'mColor' and method '_color'");
    target.mColor = Utils.castView(view, R.id.color, "field 'mColor'", Frame.class);
    view2131755246 = view;
    // DebouncingOnClickListener drops extra clicks that arrive in quick succession, so a fast
    // double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color();
      }
    });
    target.mColorNick = Utils.findRequiredViewAsType(source, R.id.color_nick, "field 'mColorNick'", Text.class);
    target.mColors = Utils.findRequiredView(source, R.id.colors, "field 'mColors'");
    // All sixteen swatches route to the same handler, which reads the colour from the clicked
    // view.
    view = Utils.findRequiredView(source, R.id.color_1, "method '_color_all'");
    view2131755249 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is cast to acs.View, so each swatch must be that type or the cast fails
        // when it is clicked.
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.color_2, "method '_color_all'");
    view2131755250 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.color_3, "method '_color_all'");
    view2131755251 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.color_4, "method '_color_all'");
    view2131755252 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.color_5, "method '_color_all'");
    view2131755253 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.color_6, "method '_color_all'");
    view2131755254 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.color_7, "method '_color_all'");
    view2131755255 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.color_8, "method '_color_all'");
    view2131755256 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.color_9, "method '_color_all'");
    view2131755257 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.color_10, "method '_color_all'");
    view2131755258 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.color_11, "method '_color_all'");
    view2131755259 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.color_12, "method '_color_all'");
    view2131755260 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.color_13, "method '_color_all'");
    view2131755261 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.color_14, "method '_color_all'");
    view2131755262 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.color_15, "method '_color_all'");
    view2131755263 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.color_16, "method '_color_all'");
    view2131755264 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    // The save handler is bound like the others. Debouncing means a quick double tap runs _save
    // only once.
    view = Utils.findRequiredView(source, R.id.save, "method '_save'");
    view2131755209 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._save();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FChatPref target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the fragment no longer keeps the views alive after its view is
    // destroyed.
    target.mName = null;
    target.mNick = null;
    target.mSilence = null;
    target.mSendChatAdAdminCont = null;
    target.mSendChatAdAdmin = null;
    target.mColor = null;
    target.mColorNick = null;
    target.mColors = null;

    // Clearing each listener drops the click callback's reference to the fragment held by the
    // view.
    view2131755246.setOnClickListener(null);
    view2131755246 = null;
    view2131755249.setOnClickListener(null);
    view2131755249 = null;
    view2131755250.setOnClickListener(null);
    view2131755250 = null;
    view2131755251.setOnClickListener(null);
    view2131755251 = null;
    view2131755252.setOnClickListener(null);
    view2131755252 = null;
    view2131755253.setOnClickListener(null);
    view2131755253 = null;
    view2131755254.setOnClickListener(null);
    view2131755254 = null;
    view2131755255.setOnClickListener(null);
    view2131755255 = null;
    view2131755256.setOnClickListener(null);
    view2131755256 = null;
    view2131755257.setOnClickListener(null);
    view2131755257 = null;
    view2131755258.setOnClickListener(null);
    view2131755258 = null;
    view2131755259.setOnClickListener(null);
    view2131755259 = null;
    view2131755260.setOnClickListener(null);
    view2131755260 = null;
    view2131755261.setOnClickListener(null);
    view2131755261 = null;
    view2131755262.setOnClickListener(null);
    view2131755262 = null;
    view2131755263.setOnClickListener(null);
    view2131755263 = null;
    view2131755264.setOnClickListener(null);
    view2131755264 = null;
    view2131755209.setOnClickListener(null);
    view2131755209 = null;
  }
}
