/*
 * Checks that an admin can open another user's profile from the chat's users drawer and that it
 * shows the stored fields. A second user record is written before the chat opens, so the drawer
 * lists two rows. A tap on a row right after notifyDataSetChanged is ignored, and the next tap
 * opens the profile.
 */
package com.solmerio.music.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solmerio.music.ChatTestBase;
import com.solmerio.music.R;
import com.solmerio.music.models.User;
import com.solmerio.music.utils.Chat;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FChatUserTest extends ChatTestBase {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void adminOpensAUserFromTheDrawer() throws Exception {
        login("admin@solmerio.example", "Boss");
        User bob = putUser("bob1", "bob", -3725, false, true);
        bob.name = "Bob Bell";
        bob.email = "bob@x.y";
        bob.country = "US";
        bob.color = 0xFF00FF00;
        // The record is written again after the extra profile fields are set, so the profile has
        // them to show.
        Chat.ins().getRef_users().child("bob1").setValue(bob);
        openChat();

        RecyclerView users = openUsers();
        assertEquals("Users", text(chat.getView(), R.id.ab_title));
        assertEquals(2, users.getAdapter().getItemCount());
        View row = users.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("bob", text(row, R.id.nick));
        // A tap while the list is being refreshed, before its rows have places again, opens nothing.
        users.getAdapter().notifyDataSetChanged();
        row.performClick();
        idle();
        // The container still holds FChat, so the first tap opened nothing.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FChat);
        row.performClick();
        idle();

        View v = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals("bob", text(v, R.id.ab_title));
        // Only the "Last seen " prefix is checked, because the time that follows is not fixed.
        assertTrue(text(v, R.id.status).startsWith("Last seen "));
        assertEquals("Bob Bell", text(v, R.id.name));
        assertEquals("bob@x.y", text(v, R.id.email));
        assertEquals("US", text(v, R.id.country));
        // The nick is drawn in the user's stored color.
        assertEquals(0xFF00FF00, ((TextView) v.findViewById(R.id.nick)).getCurrentTextColor());
        assertEquals(View.GONE, v.findViewById(R.id.admin).getVisibility());
        // For this record the silence mark shows and the admin mark does not.
        assertEquals(View.VISIBLE, v.findViewById(R.id.silence).getVisibility());
    }
}
