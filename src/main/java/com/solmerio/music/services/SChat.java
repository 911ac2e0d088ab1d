/*
 * Foreground service that keeps the user attached to the chat. onCreate reads the user from Pref,
 * shows the persistent notification, listens to the last 20 messages of the chat reference and
 * starts a task that calls Me.setExpires(true) every five minutes. Incoming messages go into a
 * static list read through getMessages and are posted on EventBus; while the chat is not focused
 * they also update the notification with an unread digest. Callers send ACTION_FOCUS or
 * ACTION_BLUR through onStartCommand to switch Chat's focus state, and onDestroy clears the list
 * and detaches the listener and the task.
 */
package com.solmerio.music.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.solmerio.music.Action;
import com.solmerio.music.R;
import com.solmerio.music.activities.AMain;
import com.solmerio.music.events.EMessage;
import com.solmerio.music.models.Message;
import com.solmerio.music.models.User;
import com.solmerio.music.utils.Chat;
import com.solmerio.music.utils.Me;
import com.solmerio.music.utils.Pref;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SChat extends Service {

  private static final String TAG = "ACS.SChat";
  private final int NOTIFICATION_ID = 111;
  private static final String CHANNEL_DEFAULT = "channel_chat";
  public static final String ACTION_FOCUS = "solmerio.ACTION_FOCUS";
  public static final String ACTION_BLUR = "solmerio.ACTION_BLUR";
  /**
   * Static, so getMessages returns this same list; filled by onChildAdded, pruned by
   * onChildChanged and cleared in onDestroy.
   */
  private static List<Message> mItems = new ArrayList<>();

  private Context ctx;
  private User user;
  private Handler handler = new Handler();
  // Marks the session as expiring every five minutes
  private Runnable mRunnable = new Runnable() {
    @Override
    public void run() {
      Me.setExpires(true);
      // Reposting itself keeps it running until onDestroy removes the callback; 1000 * 60 * 5 is
      // 300000 ms.
      handler.postDelayed(this, 1000 * 60 * 5);
    }
  };

  private Query mQuery;
  private NotificationCompat.Builder nBuilder;
  private NotificationManager nManager;
  /**
   * HTML of messages received while unfocused, newest first; emptied on ACTION_FOCUS.
   */
  private StringBuilder unread = new StringBuilder();

  @Override
  public void onCreate() {
    super.onCreate();

    ctx = this;
    user = Pref.ins(ctx).getUser();

    // One builder serves every update of NOTIFICATION_ID, so style, defaults and priority set by
    // an earlier update carry over unless overwritten, which is why ACTION_FOCUS resets the style
    // to null.
    nBuilder = new NotificationCompat.Builder( ctx, CHANNEL_DEFAULT );
    nManager = (NotificationManager)getSystemService( Context.NOTIFICATION_SERVICE );
    // Notification channels exist only from API 26, and the builder's channel id must match this
    // one.
    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
      nManager.createNotificationChannel(new NotificationChannel(CHANNEL_DEFAULT, "Chat", NotificationManager.IMPORTANCE_DEFAULT));
    }
    makeNotification();

    // On attach the listener gets onChildAdded for up to the 20 most recent messages, then once
    // for each new one.
    mQuery = Chat.ins().getRef_messages().limitToLast(20);
    mQuery.addChildEventListener(messagesChildEventListener);
    handler.post(mRunnable);

    // The join notice uses TYPE_ADMIN, which onChildAdded never turns into a notification.
    if (!user.isAdmin) {
      Message m = new Message();
      m.type = Message.TYPE_ADMIN;
      m.body = getString(R.string.x_has_joined, user.nick);
      Chat.ins().sendMessage(m);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    mItems.clear();
    mQuery.removeEventListener(messagesChildEventListener);
    handler.removeCallbacks(mRunnable);
  }

  @Override
  public int onStartCommand(Intent i, int flags, int startId) {
    if (i != null && i.getAction() != null) {
      switch (i.getAction()) {
        case ACTION_FOCUS:
          // The user is now viewing the chat, so the quiet text returns, the expanded digest is
          // dropped and the unread buffer and badge are reset.
          nBuilder.setContentText(getString(R.string.connected_to_chat));
          nBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
          nBuilder.setPriority(Notification.PRIORITY_MIN);
          nBuilder.setStyle(null);
          nManager.notify(NOTIFICATION_ID, nBuilder.build());
          unread.setLength(0);
          Chat.setBadge(ctx, false);
          Chat.setFocused(true);
          break;
        case ACTION_BLUR:
          Chat.setFocused(false);
          break;
      }
    }
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }


  private ChildEventListener messagesChildEventListener = new ChildEventListener() {
    @Override
    public void onChildAdded(@NonNull DataSnapshot snap, @Nullable String s) {
      Message m = snap.getValue(Message.class);
      if (m != null) {
        m.key = snap.getKey();
        // Messages whose time is 0 are never listed; onChildChanged treats a change to time 0 as a
        // deletion.
        if (m.time != 0) {
          mItems.add(m);
          // Notifies only when the chat is unfocused, the message has a user, and it is not a
          // TYPE_ADMIN notice.
          if (!Chat.focused && m.user != null && m.type != Message.TYPE_ADMIN) {
            // Silent users get lights only, without the sound and vibration of DEFAULT_ALL.
            if (user.isSilence) nBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
            else nBuilder.setDefaults(Notification.DEFAULT_ALL);
            String ntf_text = "<strong>"+m.user.nick+":</strong> "+m.body;
            // Prepends the new line: after "A: hi" then "B: yo", unread holds "<strong>B:</strong>
            // yo<br><strong>A:</strong> hi"; the separator follows the new entry only when earlier
            // entries exist.
            unread.insert(0, ntf_text + (unread.length() > 0 ? "<br>" : ""));
            nBuilder.setContentText(Html.fromHtml(ntf_text));
            nBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(unread.toString())));
            nBuilder.setPriority(Notification.PRIORITY_DEFAULT);
            nManager.notify(NOTIFICATION_ID, nBuilder.build());
            Chat.setBadge(ctx, true);
          }
          EventBus.getDefault().post(new EMessage(m));
        }
      }
    }
    @Override
    public void onChildChanged(@NonNull DataSnapshot snap, @Nullable String s) {
      Message m = snap.getValue(Message.class);
      if (m != null) {
        m.key = snap.getKey();
        // A change that sets time to 0 removes every cached message with that key; any change then
        // posts an empty EMessage so subscribers reload from getMessages.
        if (m.time == 0) {
          Iterator<Message> it = mItems.iterator();
          while (it.hasNext()) if (it.next().key.equals(m.key)) it.remove();
        }
        EventBus.getDefault().post(new EMessage(null));
      }
    }
    @Override
    public void onChildRemoved(@NonNull DataSnapshot snap) {}
    @Override
    public void onChildMoved(@NonNull DataSnapshot snap, @Nullable String s) {}
    @Override
    public void onCancelled(@NonNull DatabaseError dbErr) {}
  };


  public static List<Message> getMessages() {
    return mItems;
  }


  private void makeNotification() {
    Intent intent = new Intent(ctx, AMain.class);
    intent.setAction(Action.NAV_TAB_CHAT);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    nBuilder.setContentTitle(getString(R.string.app_name));
    nBuilder.setContentText(getString(R.string.connected_to_chat));
    nBuilder.setSmallIcon(R.drawable.ic_ntf_chat);
    nBuilder.setAutoCancel(false);
    nBuilder.setContentIntent(pendingIntent);
    nBuilder.setPriority(Notification.PRIORITY_MIN);
    startForeground(NOTIFICATION_ID, nBuilder.build());
  }


}
