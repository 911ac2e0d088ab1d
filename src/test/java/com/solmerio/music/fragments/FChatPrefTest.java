/*
 * Covers the chat profile screen FChatPref, reached from the chat's action-bar menu. The first
 * test walks through the name and nick checks, then saves name, nick, silence and color to the
 * stored user record and the local Pref copy before returning to the chat. The second test shows
 * that an admin sees the send-as-admin switch and that messages sent with it on become admin
 * notices without a nick. login, openChat, click, menu, list and the chat and main fields come
 * from ChatTestBase.
 */
package com.solmerio.music.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.solmerio.music.ChatTestBase;
import com.solmerio.music.R;
import com.solmerio.music.models.Message;
import com.solmerio.music.models.User;
import com.solmerio.music.services.SChat;
import com.solmerio.music.utils.Chat;
import com.solmerio.music.utils.Pref;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FChatPrefTest extends ChatTestBase {

    /**
     * Reads users/<uid> once. The listener fills a one-element array because the anonymous class
     * can only capture effectively final locals, and idle() runs the callback before the value is
     * returned. The result is null if the record is missing or the read is cancelled.
     */
    private static User storedUser(String uid) {
        final User[] out = new User[1];
        Chat.ins().getRef_users().child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snap) { out[0] = snap.getValue(User.class); }
            @Override public void onCancelled(DatabaseError e) { }
        });
        idle();
        return out[0];
    }

    @Test
    public void profileChecksNameAndNickThenSaves() throws Exception {
        String uid = login("ann@b.c", "Ann");
        openChat();
        click(chat.getView(), R.id.ab_menu);
        menu(R.id.chat_settings);
        FChatPref pref = (FChatPref) main.getSupportFragmentManager().findFragmentById(R.id.container);
        View v = pref.getView();
        EditText name = v.findViewById(R.id.name), nick = v.findViewById(R.id.nick);
        assertEquals("Ann", name.getText().toString());
        assertEquals("ann", nick.getText().toString());
        // Both fields are prefilled from the logged-in user, and a non-admin gets no send-as-admin
        // row.
        assertEquals(View.GONE, v.findViewById(R.id.send_chat_ad_admin_cont).getVisibility());

        // A name of only spaces counts as empty, so it is trimmed before the check.
        name.setText("  ");
        click(v, R.id.save);
        assertEquals("Enter your name", ShadowToast.getTextOfLatestToast());
        name.setText("Ann Lee");
        // " ab " trims to two characters, below the three required.
        nick.setText(" ab ");
        click(v, R.id.save);
        assertEquals("The nick needs at least 3 characters", ShadowToast.getTextOfLatestToast());
        // After the failed checks the stored name is still "Ann", so a rejected save writes
        // nothing.
        assertEquals("Ann", storedUser(uid).name);

        nick.setText("annie");
        ((Switch) v.findViewById(R.id.silence)).setChecked(true);
        click(v, R.id.color);
        click(v, R.id.color_3);
        // The expected color is read from the chosen swatch itself, so the check does not depend
        // on a fixed value.
        int color = ((acs.View) v.findViewById(R.id.color_3)).getBgColor();
        click(v, R.id.save);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        User saved = storedUser(uid);
        assertEquals("Ann Lee", saved.name);
        assertEquals("annie", saved.nick);
        assertTrue(saved.isSilence);
        // asAdmin is saved as false for a non-admin, who never saw the switch.
        assertFalse(saved.asAdmin);
        assertEquals(color, saved.color);
        // Saving also updates the user kept in Pref, not only the database.
        assertEquals("annie", Pref.ins(main).getUser().nick);

        // Back on the chat, which shows the silence mark.
        FChat back = (FChat) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Saving returns to FChat, which now shows the silence mark.
        assertEquals(View.VISIBLE, back.getView().findViewById(R.id.chat_silence).getVisibility());
    }

    @Test
    public void adminSavesSendAsAdminAndPostsNotices() throws Exception {
        login("admin@solmerio.example", "Boss");
        openChat();
        click(chat.getView(), R.id.ab_menu);
        menu(R.id.chat_settings);
        View v = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // For the admin account the send-as-admin row is visible.
        assertEquals(View.VISIBLE, v.findViewById(R.id.send_chat_ad_admin_cont).getVisibility());
        ((Switch) v.findViewById(R.id.send_chat_ad_admin)).setChecked(true);
        click(v, R.id.save);

        chat = (FChat) main.getSupportFragmentManager().findFragmentById(R.id.container);
        ((EditText) chat.getView().findViewById(R.id.message)).setText("rules apply");
        click(chat.getView(), R.id.send);
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals(Message.TYPE_ADMIN, SChat.getMessages().get(0).type);
        // An admin notice row has no nick view, so the lookup returns null.
        assertNull(list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.nick));
    }
}
