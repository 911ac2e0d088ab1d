/*
 * Connects FChatPref to its layout. The constructor looks up every bound view in source, assigns
 * it to the fragment's field and attaches click listeners that call the fragment's handlers;
 * unbind reverses this. A binding is used once: unbind clears target, so a second call throws. The
 * clickable views are kept in this object's own fields because the fragment holds only one of
 * them, and unbind needs them all to remove the listeners.
 */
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

public class FChatPref_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it is null after unbind, which is how a repeated unbind is detected.
   */
  private FChatPref target;

  /**
   * Each clickable view is kept in a field so unbind can remove its listener. Each field is
   * named after the view ID it is bound to.
   */
  private View viewColor;

  private View viewColor1;

  private View viewColor2;

  private View viewColor3;

  private View viewColor4;

  private View viewColor5;

  private View viewColor6;

  private View viewColor7;

  private View viewColor8;

  private View viewColor9;

  private View viewColor10;

  private View viewColor11;

  private View viewColor12;

  private View viewColor13;

  private View viewColor14;

  private View viewColor15;

  private View viewColor16;

  /**
   * The save button, whose click runs the fragment's _save.
   */
  private View viewSave;

  /**
   * Every lookup is a required one, so a layout missing any of these ids fails here with an
   * exception whose text includes the description string, rather than leaving a null field.
   */
  @UiThread
  public FChatPref_ViewBinding(final FChatPref target, View source) {
    this.target = target;

    // Scratch reference reused for each view that needs a listener, with or without a field.
    View view;
    // The AsType lookups also cast to the declared class and fail if the view is of another type.
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", Field.class);
    target.mNick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'mNick'", Field.class);
    target.mSilence = Utils.findRequiredViewAsType(source, R.id.silence, "field 'mSilence'", Switch.class);
    // Bound as a plain View, so no cast is checked.
    target.mSendChatAdAdminCont = Utils.findRequiredView(source, R.id.send_chat_ad_admin_cont, "field 'mSendChatAdAdminCont'");
    target.mSendChatAdAdmin = Utils.findRequiredViewAsType(source, R.id.send_chat_ad_admin, "field 'mSendChatAdAdmin'", Switch.class);
    // One view serves as both the mColor field and the _color click target, hence the description
    // naming both.
    view = Utils.findRequiredView(source, R.id.color, "field 'mColor' and method '_color'");
    // Cast to Frame after the lookup, so the same uncast reference can also be kept in viewColor.
    target.mColor = Utils.castView(view, R.id.color, "field 'mColor'", Frame.class);
    viewColor = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has finished
    // posting, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Toggles the palette's visibility.
        target._color();
      }
    });
    target.mColorNick = Utils.findRequiredViewAsType(source, R.id.color_nick, "field 'mColorNick'", Text.class);
    // The palette container that _color shows and hides.
    target.mColors = Utils.findRequiredView(source, R.id.colors, "field 'mColors'");
    // The sixteen swatches share the _color_all handler, and each is looked up and wired the same
    // way.
    view = Utils.findRequiredView(source, R.id.color_1, "method '_color_all'");
    viewColor1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam turns the clicked view into an acs.View, failing with an exception if the
        // swatch is of another class, so _color_all can read its background color.
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.color_2, "method '_color_all'");
    viewColor2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.color_3, "method '_color_all'");
    viewColor3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.color_4, "method '_color_all'");
    viewColor4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    // The same pattern continues through swatch 16; only the id and the holding field differ.
    view = Utils.findRequiredView(source, R.id.color_5, "method '_color_all'");
    viewColor5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.color_6, "method '_color_all'");
    viewColor6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.color_7, "method '_color_all'");
    viewColor7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.color_8, "method '_color_all'");
    viewColor8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.color_9, "method '_color_all'");
    viewColor9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.color_10, "method '_color_all'");
    viewColor10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.color_11, "method '_color_all'");
    viewColor11 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.color_12, "method '_color_all'");
    viewColor12 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.color_13, "method '_color_all'");
    viewColor13 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.color_14, "method '_color_all'");
    viewColor14 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.color_15, "method '_color_all'");
    viewColor15 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.color_16, "method '_color_all'");
    viewColor16 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._color_all(Utils.castParam(p0, "doClick", 0, "_color_all", 0, acs.View.class));
      }
    });
    // Save has no field on the fragment, only the _save handler.
    view = Utils.findRequiredView(source, R.id.save, "method '_save'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Runs validation and saving in the fragment.
        target._save();
      }
    });
  }

  /**
   * Must not be called twice, and subclasses overriding it are required to call through.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Read into a local first, so the check and the clearing work on one reference.
    FChatPref target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as used.
    this.target = null;

    // Fields are nulled so the fragment keeps no views after unbind.
    target.mName = null;
    target.mNick = null;
    target.mSilence = null;
    target.mSendChatAdAdminCont = null;
    target.mSendChatAdAdmin = null;
    target.mColor = null;
    target.mColorNick = null;
    target.mColors = null;

    // Each held view loses its listener, breaking the link from view to fragment, and the holder
    // is then dropped.
    viewColor.setOnClickListener(null);
    viewColor = null;
    viewColor1.setOnClickListener(null);
    viewColor1 = null;
    viewColor2.setOnClickListener(null);
    viewColor2 = null;
    viewColor3.setOnClickListener(null);
    viewColor3 = null;
    viewColor4.setOnClickListener(null);
    viewColor4 = null;
    viewColor5.setOnClickListener(null);
    viewColor5 = null;
    viewColor6.setOnClickListener(null);
    viewColor6 = null;
    viewColor7.setOnClickListener(null);
    viewColor7 = null;
    viewColor8.setOnClickListener(null);
    viewColor8 = null;
    viewColor9.setOnClickListener(null);
    viewColor9 = null;
    viewColor10.setOnClickListener(null);
    viewColor10 = null;
    viewColor11.setOnClickListener(null);
    viewColor11 = null;
    viewColor12.setOnClickListener(null);
    viewColor12 = null;
    viewColor13.setOnClickListener(null);
    viewColor13 = null;
    viewColor14.setOnClickListener(null);
    viewColor14 = null;
    viewColor15.setOnClickListener(null);
    viewColor15 = null;
    viewColor16.setOnClickListener(null);
    viewColor16 = null;
    // Save is the last listener removed.
    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
