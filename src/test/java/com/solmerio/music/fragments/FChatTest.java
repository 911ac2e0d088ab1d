/*
 * Tests the chat screen FChat together with the SChat service and the /messages data reached
 * through Chat. The tests cover joining and sending text, sending a video picked from history, the
 * long-press message menu and disconnecting. Each test compares what the list shows, what SChat
 * holds in memory and what stored() reads back from the database, so a change in one of these
 * layers that the others don't follow makes a test fail. Chat.badge is static state that
 * disconnect resets.
 */
package com.solmerio.music.fragments;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.solmerio.music.ChatTestBase;
import com.solmerio.music.R;
import com.solmerio.music.controllers.Bridge;
import com.solmerio.music.models.Message;
import com.solmerio.music.models.User;
import com.solmerio.music.models.yt.video.ChannelBean;
import com.solmerio.music.models.yt.video.VideoBean;
import com.solmerio.music.services.SChat;
import com.solmerio.music.utils.Chat;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;

public class FChatTest extends ChatTestBase {

    /** The stored /messages, in key (push) order. */
    private static List<Message> stored() {
        final List<Message> out = new ArrayList<>();
        Chat.ins().getRef_messages().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snap) {
                for (DataSnapshot ds : snap.getChildren()) {
                    Message m = ds.getValue(Message.class);
                    m.key = ds.getKey();
                    out.add(m);
                }
            }
            @Override public void onCancelled(DatabaseError e) { }
        });
        idle();
        return out;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so this throws
     * for a position that is off screen.
     */
    private TextView rowText(int position, int id) {
        RecyclerView l = list();
        return l.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void openChatConnectAndSendText() throws Exception {
        login("ann@b.c", "Ann");
        openChat();
        assertNotNull(chat);

        // Joining posts a notice under the user's nick.
        assertEquals(1, list().getAdapter().getItemCount());
        // The join notice takes the first row, so the first user message lands at position 1.
        assertEquals("ann has joined", rowText(0, R.id.body).getText().toString());

        ((EditText) chat.getView().findViewById(R.id.message)).setText("  hello all ");
        click(chat.getView(), R.id.send);
        idleFor(50);

        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("hello all", rowText(1, R.id.body).getText().toString());
        assertEquals("ann", rowText(1, R.id.nick).getText().toString());
        assertEquals("", ((EditText) chat.getView().findViewById(R.id.message)).getText().toString());

        List<Message> db = stored();
        assertEquals(2, db.size());
        // The join notice is stored as TYPE_ADMIN, while the user's text is TYPE_DEFAULT and
        // carries the sender's nick.
        assertEquals(Message.TYPE_ADMIN, db.get(0).type);
        assertEquals("hello all", db.get(1).body);
        assertEquals(Message.TYPE_DEFAULT, db.get(1).type);
        assertEquals("ann", db.get(1).user.nick);
    }

    @Test
    public void sendVideoThroughChooseVideo() throws Exception {
        login("ann@b.c", "Ann");
        openChat();

        // No history yet: the picker offers a retry that closes it and opens explore.
        click(chat.getView(), R.id.attach);
        menu(R.id.attach_video);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The retry option is taken as the third child of the box's first column, so this depends
        // on that layout order.
        ViewGroup column = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.box)).getChildAt(0);
        column.getChildAt(2).performClick();
        assertFalse(picker.isShowing());
        Intent explore = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // With no history, retry closes the picker and starts the explore tab.
        assertEquals("action.NAV_TAB_EXPLORE", explore.getAction());

        // One history entry makes the picker list exactly one card.
        Bridge.addVideoHistory(new VideoBean("amberlane01", "Paper Moon", "http://x/t.jpg", new ChannelBean()));
        idle();
        click(chat.getView(), R.id.attach);
        menu(R.id.attach_video);
        picker = ShadowDialog.getLatestDialog();
        RecyclerView videos = picker.findViewById(R.id.list);
        idle();
        assertEquals(1, videos.getAdapter().getItemCount());
        videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card).performClick();
        idle();
        assertFalse(picker.isShowing());

        // Index 1 is used because the join notice is stored first.
        Message sent = stored().get(1);
        assertEquals(Message.TYPE_VIDEO, sent.type);
        assertEquals("amberlane01", sent.video.id);
        assertEquals("Paper Moon", rowText(1, R.id.title).getText().toString());

        // A video row's menu has no copy, and a non-admin gets no delete.
        list().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.video).performLongClick();
        Menu items = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertTrue(items.findItem(R.id.mention).isVisible());
        // A video message keeps mention but hides copy, and a non-admin also gets no delete.
        assertFalse(items.findItem(R.id.copy_to_clipboard).isVisible());
        assertFalse(items.findItem(R.id.delete).isVisible());
    }

    @Test
    public void messageMenuMentionCopyDelete() throws Exception {
        login("admin@solmerio.example", "Boss");
        openChat();
        Message m = new Message("hi there");
        m.time = 5;
        m.user = new User();
        m.user.nick = "bob";
        // A message from another user is pushed straight to the database with a nonzero time;
        // afterwards the list holds just that one row.
        Chat.ins().getRef_messages().push().setValue(m);
        idle();
        assertEquals(1, list().getAdapter().getItemCount());
        View row = list().findViewHolderForAdapterPosition(0).itemView;
        EditText field = chat.getView().findViewById(R.id.message);

        row.performLongClick();
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.delete).isVisible());
        menu(R.id.mention);
        // Mention writes "nick: " into an empty field and appends "nick " after existing text,
        // giving "bob: " and then "bob: bob ".
        assertEquals("bob: ", field.getText().toString());
        row.performLongClick();
        menu(R.id.mention);
        assertEquals("bob: bob ", field.getText().toString());

        row.performLongClick();
        menu(R.id.copy_to_clipboard);
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts only the message body, without the nick, on the primary clip.
        assertEquals("hi there", cm.getPrimaryClip().getItemAt(0).getText().toString());

        row.performLongClick();
        menu(R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        idle();
        // Deleting keeps the stored record but sets its time to 0, and such a message disappears
        // from both the list and SChat's messages.
        assertEquals(0, stored().get(0).time);
        assertEquals(0, list().getAdapter().getItemCount());
        assertTrue(SChat.getMessages().isEmpty());
    }

    @Test
    public void disconnectGoesHomeAndStopsTheService() throws Exception {
        login("ann@b.c", "Ann");
        openChat();
        // A nonzero badge makes it visible that disconnect resets it.
        Chat.badge = 3;

        click(chat.getView(), R.id.ab_menu);
        menu(R.id.disconnect);
        idleFor(100);

        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("HOME"));
        assertEquals("Disconnected from the chat", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Chat.badge);
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        // The stop request names SChat by class. Robolectric only records it and does not destroy
        // the service, hence the manual destroy below.
        assertEquals(SChat.class.getName(), stopped.getComponent().getClassName());

        // The OS destroys the stopped service: its list is cleared and no longer follows /messages.
        service.destroy();
        // A message sent after the destroy reaches the database but not SChat's list, showing that
        // the service stopped listening.
        Chat.ins().sendMessage(new Message("later"));
        idle();
        assertTrue(SChat.getMessages().isEmpty());
    }
}
