/*
 * Wraps the Firebase "messages" and "users" nodes and controls the chat service and the unread
 * badge. Messages are stamped with a time and a sender before being pushed. Deleting overwrites a
 * message with time 0 instead of removing it. The badge count and focus flag are static fields
 * shared across the app, and stop resets both before stopping the service.
 */
package com.solmerio.music.utils;

import acs.utils.Acs;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.solmerio.music.events.EBadge;
import com.solmerio.music.models.Message;
import com.solmerio.music.services.SChat;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;

public class Chat {
    /**
     * Unread count shown on the launcher icon; it changes only through setBadge.
     */
    public static int badge = 0;
    public static boolean focused = false;

    private static Chat instance;
    private DatabaseReference ref_messages, ref_users;

    private Chat() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();

        ref_messages = database.getReference("messages");
        ref_users = database.getReference("users");
    }

    public static Chat ins() {
        if (instance == null) {
            instance = new Chat();
        }
        return instance;
    }

    public DatabaseReference getRef_messages() {
        return ref_messages;
    }

    public DatabaseReference getRef_users() {
        return ref_users;
    }

    public void sendMessage(Message message) {
        // The time and sender are set here, replacing whatever the caller put in the message.
        message.time = Acs.time();
        message.user = Me.ins();
        // Si el usuario es administrador entonces enviamos mensaje en estilo
        if (message.type == Message.TYPE_DEFAULT && message.user.asAdmin) {
            message.type = Message.TYPE_ADMIN;
        }
        // push() creates a new child with a unique key, so each call adds a separate message.
        ref_messages.push().setValue(message);
    }

    public void deleteMessage(Message message) {
        // Needs message.key from an existing entry; the whole message is rewritten, with time 0 as
        // the deletion mark.
        message.time = 0;
        ref_messages.child(message.key).setValue(message);
    }

    public static boolean isConnected(Context context) {
        return Developer.isRunningService(context, SChat.class);
    }

    public static void setFocused(boolean focus) {
        focused = focus;
    }

    public static void setBadge(Context context, boolean next) {
        // next true adds one and false clears to 0; the EBadge event and the launcher count both
        // follow the new value.
        badge = next ? (badge + 1) : 0;
        EventBus.getDefault().post(new EBadge());
        ShortcutBadger.applyCount(context, badge);
    }

    public static void start(Context context) {
        Intent intentService = new Intent(context, SChat.class);
        intentService.setAction(SChat.ACTION_FOCUS);
        context.startService(intentService);
    }

    public static void stop(Context context) {
        setBadge(context, false);
        setFocused(false);
        if (Chat.isConnected(context)) {
            Intent intentService = new Intent(context, SChat.class);
            context.stopService(intentService);
        }
    }
}
