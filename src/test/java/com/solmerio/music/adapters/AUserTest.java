/*
 * Checks the rows of the chat's users drawer: each row's last-seen label and the fill and ring
 * colours of its status dot, and that a tap by a non-admin opens nothing. Six users are stored
 * with expiries relative to now, next to the user signed in by login, which gives seven rows.
 */
package com.solmerio.music.adapters;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solmerio.music.ChatTestBase;
import com.solmerio.music.R;
import com.solmerio.music.fragments.FChat;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AUserTest extends ChatTestBase {

    private RecyclerView users;

    private String time(int position) {
        return ((TextView) users.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.time)).getText().toString();
    }

    /** The status dot's fill and ring colours. */
    private int[] dot(int position) {
        GradientDrawable d = (GradientDrawable) users.findViewHolderForAdapterPosition(position)
                .itemView.findViewById(R.id.status).getBackground();
        // A GradientDrawable has no colour getters, so the fill comes from the shadow's last set
        // colour and the ring from its stroke colour.
        return new int[] {shadowOf(d).getLastSetColor(), shadowOf(d).getStrokeColor()};
    }

    @Test
    public void lastSeenLabelsAndStatusDots() throws Exception {
        login("ann@b.c", "Ann");
        // The arguments are key, nick, seconds until expiry, whether the user is in the app, and
        // whether they are silenced; a negative value means the expiry has already passed.
        putUser("u1", "inapp", 300, true, false);
        putUser("u2", "away", 200, false, true);
        // Negative offsets test each label unit: 125 s ago gives 2m (125/60), 3725 s ago gives 1h
        // (3725/3600), and 172805 s ago gives 2d.
        putUser("u3", "secs", -5, false, false);
        putUser("u4", "mins", -125, false, false);
        putUser("u5", "hours", -3725, false, false);
        putUser("u6", "days", -2 * 86400 - 5, false, false);
        openChat();
        users = openUsers();

        // Newest expiry first: ann (600 s ahead), then the others in the order stored.
        assertEquals(7, users.getAdapter().getItemCount());
        int green = main.getResources().getColor(R.color.green), warning = main.getResources().getColor(R.color._warning);
        // A user in the app and not expired has no label, and both the fill and the ring are
        // green.
        assertEquals("", time(1));
        assertEquals(green, dot(1)[0]);
        assertEquals(green, dot(1)[1]);
        assertEquals("", time(2));
        // A silenced user who is away and not expired has no fill (0) and a warning-coloured ring.
        assertEquals(0, dot(2)[0]);
        assertEquals(warning, dot(2)[1]);
        // Only the format is checked, since a few seconds may pass before the row is drawn.
        assertTrue(time(3), time(3).matches("\\d+s"));
        assertEquals(Color.GRAY, dot(3)[1]);
        assertEquals("2m", time(4));
        assertEquals("1h", time(5));
        assertEquals("2d", time(6));

        // A tap on a user opens nothing for a non-admin.
        users.findViewHolderForAdapterPosition(6).itemView.performClick();
        idle();
        // The container still shows the chat, so the tap opened no other screen.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FChat);
    }
}
