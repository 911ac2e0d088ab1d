/*
 * Handles data messages from Firebase Cloud Messaging by parsing the "message" field as JSON into
 * a NotifFire. Only type "link" produces a notification: it opens the URL in data, or ASplash when
 * data is empty; other known types do nothing and unknown ones are logged. makeNotificationLink
 * loads the image through Util.getBitmap and builds and posts the notification inside that
 * callback.
 */
package com.solmerio.music.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.solmerio.music.R;
import com.solmerio.music.activities.ASplash;
import com.solmerio.music.listeners.LBitmap;
import com.solmerio.music.models.NotifFire;
import com.solmerio.music.utils.Util;

public class SFirebase extends FirebaseMessagingService {

  private static final String TAG = "ACS.SFirebase";
  Intent intent;

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    String json = remoteMessage.getData().get("message");
    Log.i(TAG, "msg: " + json);

    // A missing "message" key gives null json, and Gson returns null for null input, so the null
    // check below covers that case.
    NotifFire fire = new Gson().fromJson(json, NotifFire.class);

    if (fire != null && fire.getType() != null) {
      switch (fire.getType()) {
        case "link":
          String url = fire.getData();
          if(url != null && !url.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // With a URL, an extra action button using the more_info text opens the same pending
            // intent; without one, no button is added.
            makeNotificationLink(this, intent, fire, getString(R.string.more_info));
          } else {
            intent = new Intent(this, ASplash.class);
            makeNotificationLink(this, intent, fire, null);
          }
          break;
        case "play_station":
          break;
        case "notification":
          break;
        case "event":
          break;
        default:
          Log.i(TAG, "Otro tipo: " + fire.getType());
          break;
      }
    }
  }


  public static void makeNotificationLink(final Context ctx, Intent intent, final NotifFire msg, final String action_txt) {
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take this intent's extras
    // instead of keeping the old ones.
    PendingIntent pendingIntent = PendingIntent.getActivity(ctx.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    Util.getBitmap(msg.getImage(), new LBitmap() {
      @Override
      public void onBitmap(Bitmap bitmap) {
        Bitmap bmpLarge = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher);
        // The launcher icon is the default; with an image, a 300 by 300 center crop becomes the
        // large icon while the full bitmap goes to the big picture style.
        if (bitmap != null) bmpLarge = Util.scaleCenterCrop(bitmap, 300, 300);

        NotificationCompat.Builder nb = new NotificationCompat.Builder(ctx)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(bmpLarge)
                .setContentTitle(msg.getTitle())
                .setContentText(msg.getContent())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL);

        if (bitmap != null) nb.setStyle(new NotificationCompat.BigPictureStyle()
                .bigPicture(bitmap)
                .setSummaryText(msg.getContent()));

        if(action_txt != null && !action_txt.isEmpty()) nb.addAction(0, action_txt, pendingIntent);

        final NotificationManager nManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means each new link notification replaces the previous one.
        nManager.notify(0, nb.build());
      }
    });
  }


}
