/*
 * Edits the user's chat profile: name, nick, nick color, silence and, for admins, whether messages
 * go out as admin. onCreateView fills the form from ctx.user and mirrors nick edits into a colored
 * preview. The palette buttons recolor at once, and save validates the form, writes the user to
 * Me.ref() and Pref, then goes back.
 */
package com.solmerio.music.fragments;

import acs.Field;
import acs.Frame;
import acs.Text;
import acs.Toast;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solmerio.music.App;
import com.solmerio.music.R;
import com.solmerio.music.utils.Me;
import com.solmerio.music.utils.Pref;

public class FChatPref extends Base {

  @BindView(R.id.name) Field mName;
  @BindView(R.id.nick) Field mNick;
  @BindView(R.id.silence) Switch mSilence;
  @BindView(R.id.send_chat_ad_admin_cont) View mSendChatAdAdminCont;
  @BindView(R.id.send_chat_ad_admin) Switch mSendChatAdAdmin;
  @BindView(R.id.color) Frame mColor;
  @BindView(R.id.color_nick) Text mColorNick;
  @BindView(R.id.colors) View mColors;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.f_chat_pref, container, false);
    ButterKnife.bind(this,v);

    mName.setText(ctx.user.name);
    mNick.setText(ctx.user.nick);
    mColorNick.setText(ctx.user.nick);
    // A color of 0 is taken as none chosen, so the layout's default colors stay.
    if (ctx.user.color != 0) {
      mColor.setBgColor(ctx.user.color);
      mColorNick.setTextColor(ctx.user.color);
    }
    // The bar's back button uses this fragment itself as its click listener.
    v.findViewById(R.id.ab_back).setOnClickListener(this);

    mNick.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }
      @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Keeps the preview nick in step with each keystroke.
        mColorNick.setText(charSequence);
      }
      @Override public void afterTextChanged(Editable editable) {
      }
    });

    mSilence.setChecked(ctx.user.isSilence);
    // The admin switch is shown only to admins and starts from asAdmin.
    if (App.isAdmin()) {
      mSendChatAdAdminCont.setVisibility(View.VISIBLE);
      mSendChatAdAdmin.setChecked(ctx.user.asAdmin);
    } else {
      mSendChatAdAdminCont.setVisibility(View.GONE);
    }

    return v;
  }

  private void setColor(int color) {
    // Writes the color onto ctx.user at once, before save is pressed.
    this.ctx.user.color = color;
    mColor.setBgColor(color);
    mColorNick.setTextColor(color);
  }

  @OnClick(R.id.color) void _color() {
    if (mColors.getVisibility() == View.VISIBLE) {
      mColors.setVisibility(View.GONE);
    } else {
      mColors.setVisibility(View.VISIBLE);
    }
  }

  @OnClick({R.id.color_1, R.id.color_2, R.id.color_3, R.id.color_4, R.id.color_5, R.id.color_6,
            R.id.color_7, R.id.color_8, R.id.color_9, R.id.color_10,R.id.color_11, R.id.color_12,
            R.id.color_13, R.id.color_14,R.id.color_15, R.id.color_16 })
  void _color_all(acs.View v) {
    // The tapped swatch's own background color is the color chosen.
    setColor(v.getBgColor());
  }

  @OnClick(R.id.save) void _save() {
    // Name and nick are written to ctx.user before they are checked, so rejected values still stay
    // on the in-memory user.
    this.ctx.user.name = mName.getString();
    this.ctx.user.nick = mNick.getString();

    if (this.ctx.user.name.isEmpty()) {
      Toast.warning(ctx, R.string.enter_name);
    } else if (this.ctx.user.nick.length() < 3) {
      Toast.warning(ctx, R.string.wrong_nick);
    } else {

      this.ctx.user.inApp = true;
      this.ctx.user.expires = Me.newExpires(true);
      this.ctx.user.isSilence = mSilence.isChecked();
      // asAdmin ends true only for an admin whose switch is on.
      this.ctx.user.asAdmin = true;
      if (!App.isAdmin()) {
        this.ctx.user.asAdmin = false;
      } else {
        if (!mSendChatAdAdmin.isChecked())
          this.ctx.user.asAdmin = false;
      }

      // Sent to the Me reference in the database; the same user is then stored locally.
      Me.ref().setValue(this.ctx.user);
      // save for next use
      Pref.ins(this.ctx).setUser(this.ctx.user);

      Toast.success(this.ctx, R.string.saved_ok);
      // The screen closes only after a successful save.
      this.ctx.onBackPressed();
    }
  }
}
