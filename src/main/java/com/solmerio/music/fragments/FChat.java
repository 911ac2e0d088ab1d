/*
 * Runs the chat screen: a message list fed from SChat and from EMessage events on the EventBus, a
 * side drawer listing up to 20 chat users read from Firebase, and controls to send text, attach a
 * video, and mention, copy or delete a message. onCreate builds the two adapters and starts the
 * users query. onCreateView binds the views, wires the menus and the drawer, starts Chat and fills
 * the message list. onStart and onStop register for events and switch the chat's focus flag. The
 * users list is held in itemsUsers and reaches its adapter only while the drawer is open or at the
 * moment it opens.
 */
package com.solmerio.music.fragments;

import acs.Field;
import acs.Toast;
import acs.utils.Acs;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.solmerio.music.R;
import com.solmerio.music.adapters.AMessage;
import com.solmerio.music.adapters.AUser;
import com.solmerio.music.controllers.Bridge;
import com.solmerio.music.dialogs.DAlert;
import com.solmerio.music.dialogs.DChooseVideo;
import com.solmerio.music.events.EMessage;
import com.solmerio.music.listeners.LVideo;
import com.solmerio.music.models.Message;
import com.solmerio.music.models.User;
import com.solmerio.music.models.yt.video.VideoBean;
import com.solmerio.music.services.SChat;
import com.solmerio.music.utils.Chat;
import com.solmerio.music.utils.Nav;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FChat extends Base {

  private static final String TAG = "ACS.FChat";

  @BindView(R.id.list_users) RecyclerView mListUsers;

  private LinearLayoutManager mManager;
  private AMessage mAdapter;
  private AUser mAUser;

  /**
   * Latest users snapshot, replaced by a new list on each database update; the drawer reads it
   * when it opens.
   */
  private List<User> itemsUsers = new ArrayList<>();

  @BindView(R.id.chat_silence) ImageView mChatSilence;
  @BindView(R.id.menu_users) ImageView mMenuUsers;
  @BindView(R.id.ab_title) TextView mAbTitle;
  @BindView(R.id.ab_menu) View mAbMenu;
  @BindView(R.id.message) Field mMessage;
  @BindView(R.id.list) RecyclerView mList;
  @BindView(R.id.drawer_layout) DrawerLayout mDrawer;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mAdapter = new AMessage(ctx);
    mAUser = new AUser(ctx);
    // The query orders users by their expires value and keeps the last 20, that is the 20 with the
    // largest expires, which Firebase delivers in ascending order.
    revent(new Bridge.Revent(Chat.ins().getRef_users().orderByChild("expires").limitToLast(20),
        new ValueEventListener() {
          @Override public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // Starts from an empty list on each update, so users no longer in the query's result
            // drop out.
            itemsUsers = new ArrayList<>();
            for (DataSnapshot ds : dataSnapshot.getChildren()) {
              User user = ds.getValue(User.class);
              if (user != null) {
                // The node key is not part of the mapped value, so it is copied onto the user by
                // hand.
                user.key = ds.getKey();
                itemsUsers.add(user);
              }
            }
            // Reversing puts the largest expires first; for example, values 5, 9, 12 become 12, 9,
            // 5.
            Collections.reverse(itemsUsers);
            // While the drawer is closed the adapter is left alone; onDrawerOpened loads the
            // newest list when the drawer opens.
            if (mDrawer.isDrawerOpen(Gravity.START)) {
              mAUser.setItems(itemsUsers);
            }
          }
          // Errors are ignored, leaving the last list in place.
          @Override public void onCancelled(@NonNull DatabaseError databaseError) {
          }
        }));
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedState) {
    View v = inflater.inflate(R.layout.f_chat, container, false);
    ButterKnife.bind(this,v);

    // init list
    mManager = new LinearLayoutManager(ctx);
    // Items fill from the bottom, so a short conversation sits next to the input field.
    mManager.setStackFromEnd(true);
    mList.setLayoutManager(mManager);
    mList.setAdapter(mAdapter);
    // init list users
    mListUsers.setLayoutManager(new LinearLayoutManager(ctx));
    mListUsers.setAdapter(mAUser);

    // hace scroll al final
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        // Runs one second after the view is built, by which time the adapter has been filled from
        // SChat further down, and scrolls toward the newest message.
        mList.smoothScrollToPosition(mAdapter.getItemCount());
      }
    }, 1000);

    // eventos del adaptador
    mAdapter.setOnItemMenuListener(new AMessage.OnItemMenuListener() {
      @Override public void onItemMenu(Message m, int itemId, int position) {
        switch (itemId) {
          case R.id.mention:  // mencionar usuario
            String text = mMessage.getString();
            // An empty field gets "nick: "; otherwise the nick is appended after a space. For
            // example, nick dj gives "dj: ", or "hello dj " after "hello".
            if (text.isEmpty()) {
              mMessage.setText(String.format("%s: ", m.user.nick));
            } else {
              mMessage.setText(String.format("%s %s ", text, m.user.nick));
            }
            // Waits 50 ms before opening the keyboard and moving the cursor to the end of the new
            // text.
            new Handler().postDelayed(new Runnable() {
              @Override public void run() {
                Acs.showKayboard(mMessage);
                mMessage.setSelection(mMessage.getText().length());
              }
            }, 50);
            break;
          case R.id.copy_to_clipboard: // copiar al portapapeles
            Acs.copyClipboard(ctx, m.body);
            break;
          case R.id.delete: // eliminar mensaje
            // The message is deleted only once the user confirms in the dialog.
            new DAlert(ctx)
                .subtitle("¿Estás seguro?")
                .confirm(R.string.remove)
                .onConfirm(new DAlert.OnResultListener() {
                  @Override public void onResult() {
                    Chat.ins().deleteMessage(m);
                  }
                }).show();
            break;
        }
      }
    });

    // Drawer
    mDrawer.addDrawerListener(new DrawerLayout.DrawerListener() {
      @Override public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
      }
      // On opening, loads the current users snapshot, turns the users icon into a back arrow,
      // retitles the bar and routes back presses to closing the drawer.
      @Override public void onDrawerOpened(@NonNull View drawerView) {
        mAUser.setItems(itemsUsers);
        mMenuUsers.setImageResource(R.drawable.ic_back);
        mAbTitle.setText(R.string.users);
        ctx.onBack(new View.OnClickListener() {
          @Override public void onClick(View v) {
            mDrawer.closeDrawer(Gravity.START);
          }
        });
      }
      @Override public void onDrawerClosed(@NonNull View drawerView) {
        mMenuUsers.setImageResource(R.drawable.ic_menu_users);
        mAbTitle.setText(R.string.chat);
        // Passes null in place of the drawer's back handler once the drawer is shut.
        ctx.onBack(null);
      }
      @Override public void onDrawerStateChanged(int newState) {
      }
    });

    // start chat
    Chat.start(ctx);
    // Chat.start runs just before this; the adapter is then loaded with the messages SChat already
    // holds.
    mAdapter.setItems(SChat.getMessages());

    // The silence state is read only here, when the view is built.
    if (this.ctx.user.isSilence) {
      mChatSilence.setVisibility(View.VISIBLE);
    } else {
      mChatSilence.setVisibility(View.GONE);
    }

    return v;
  }

  @Override public void onStart() {
    super.onStart();
    // Receives EMessage events only while the fragment is started; onStop unregisters.
    EventBus.getDefault().register(this);
    // call on focus
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        // Focus is set one second after start, while onStop clears it at once.
        Chat.setFocused(true);
      }
    }, 1000);
    Log.i(TAG, "onStart(...");
  }

  @Override public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
    // chat loses focus
    Chat.setFocused(false);
    Log.i(TAG, "onStop(...");
  }

  /**
   * A null message means reload the whole list from SChat; otherwise the single message is
   * appended.
   */
  @Subscribe public void onEvent(EMessage e) {
    if (e.message == null) {
      mAdapter.setItems(SChat.getMessages());
    } else {
      mAdapter.addItem(e.message);
      int pos = mManager.findLastVisibleItemPosition();
      // Scrolls only if the user was at the bottom. With 10 messages before the add, the count
      // becomes 11, and the last visible position must be 9.
      if (pos == (mAdapter.getItemCount()-2)) {
        mList.smoothScrollToPosition(mAdapter.getItemCount());
      }
    }
  }

  @OnClick(R.id.menu_users)
  void _menu_users() {
    // The users button toggles the drawer; opening and closing then run the drawer listener above.
    if (mDrawer.isDrawerOpen(Gravity.START)) {
      mDrawer.closeDrawer(Gravity.START);
    } else {
      mDrawer.openDrawer(Gravity.START);
    }
  }

  @OnClick(R.id.ab_menu)
  void _ab_menu(View v) {
    PopupMenu menu = new PopupMenu(ctx, mAbMenu);
    menu.inflate(R.menu.chat);
    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
          case R.id.chat_settings:
            Nav.chatPref(ctx);
            break;
          case R.id.disconnect:
            // Disconnect leaves the screen, shows a notice, then stops the chat.
            ctx.goHome();
            Toast.info(ctx, R.string.disconnected_from_chat);
            Chat.stop(ctx);
            break;
        }
        // Returns false for every item, after its action has run.
        return false;
      }
    });
    menu.show();
  }

  @OnClick(R.id.attach)
  void _attach(View v) {
    // Anchored at the tapped attach button rather than at the bar menu.
    PopupMenu  menu = new PopupMenu(ctx, v);
    menu.inflate(R.menu.chat_attach);
    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
          case R.id.attach_video:
            DChooseVideo dialog = new DChooseVideo(ctx, new LVideo() {
              @Override public void onVideo(VideoBean videoBean) {
                // Runs once a video is picked in the dialog; the message is built and sent from
                // this callback.
                Message m = new Message();
                // TYPE_VIDEO marks a message that carries a video. The body is left unset.
                m.type = Message.TYPE_VIDEO;
                m.video = videoBean;
                Chat.ins().sendMessage(m);
              }
            });
            dialog.show();
            break;
        }
        return false;
      }
    });
    menu.show();
  }

  @OnClick(R.id.send) void _send() {
    // The text is trimmed, so "  hi  " sends "hi" and a whitespace-only entry sends nothing.
    Message m = new Message(mMessage.getText().toString().trim());
    if (!m.body.isEmpty()) {
      Chat.ins().sendMessage(m);
      // The field is cleared only after a message was sent.
      mMessage.setText("");
    }
  }

}
