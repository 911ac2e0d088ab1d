/*
 * Connects FChat's fields to the views in its layout and routes four clicks to its handlers, as a
 * ButterKnife Unbinder. The constructor looks up each required view in source, casts it and stores
 * it in the target's field. It also keeps the four clickable views, so unbind can detach their
 * listeners later. Clicks pass through DebouncingOnClickListener, which ignores repeated clicks in
 * quick succession. unbind empties every bound field and removes the listeners; because it also
 * clears target, a second call throws.
 */
package com.solmerio.music.fragments;

import acs.Field;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerio.music.R;

/**
 * Binds FChat's lists, bar views, input field and drawer, and wires its four click handlers.
 */
public class FChat_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; the check in unbind uses this to refuse a second call.
   */
  private FChat target;

  /**
   * This and the three view fields below are kept only so unbind can remove their click listeners.
   */
  private View viewMenuUsers;

  private View viewAbMenu;

  private View viewAttach;

  private View viewSend;

  @UiThread
  public FChat_ViewBinding(final FChat target, View source) {
    this.target = target;

    View view;
    // Every id looked up here must exist in f_chat; a missing one throws naming its field.
    target.mListUsers = Utils.findRequiredViewAsType(source, R.id.list_users, "field 'mListUsers'", RecyclerView.class);
    target.mChatSilence = Utils.findRequiredViewAsType(source, R.id.chat_silence, "field 'mChatSilence'", ImageView.class);
    // The description names both the field and the method, so the error for a missing view lists
    // everything that depends on it.
    view = Utils.findRequiredView(source, R.id.menu_users, "field 'mMenuUsers' and method '_menu_users'");
    // Throws, naming the field, if the view found is not an ImageView.
    target.mMenuUsers = Utils.castView(view, R.id.menu_users, "field 'mMenuUsers'", ImageView.class);
    viewMenuUsers = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._menu_users();
      }
    });
    target.mAbTitle = Utils.findRequiredViewAsType(source, R.id.ab_title, "field 'mAbTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ab_menu, "field 'mAbMenu' and method '_ab_menu'");
    // Kept as a plain View, so no cast is needed; its handler receives the clicked view.
    target.mAbMenu = view;
    viewAbMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._ab_menu(p0);
      }
    });
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessage'", Field.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", RecyclerView.class);
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
    // The attach handler anchors its menu on the clicked view, which it receives as p0.
    view = Utils.findRequiredView(source, R.id.attach, "method '_attach'");
    viewAttach = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._attach(p0);
      }
    });
    // send and attach fill no field of FChat; only their listeners are bound.
    view = Utils.findRequiredView(source, R.id.send, "method '_send'");
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._send();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FChat target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind fails at the check above.
    this.target = null;

    target.mListUsers = null;
    target.mChatSilence = null;
    target.mMenuUsers = null;
    target.mAbTitle = null;
    target.mAbMenu = null;
    target.mMessage = null;
    target.mList = null;
    target.mDrawer = null;

    // Removing the listeners detaches the anonymous handlers, which hold the target, from views
    // that may outlive it.
    viewMenuUsers.setOnClickListener(null);
    viewMenuUsers = null;
    viewAbMenu.setOnClickListener(null);
    viewAbMenu = null;
    viewAttach.setOnClickListener(null);
    viewAttach = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
  }
}
