/*
 * Tests the chat service's unread handling, seen in its notification with id 111 and in the badge
 * on the chat tab of the bottom bar. Messages are pushed into the chat's messages reference as if
 * another user sent them, and receive idles so that listeners run. While the chat tab is focused,
 * nothing counts as unread. After leaving the tab, default messages are counted and listed, but
 * admin ones are not. Returning to the tab starts a focus intent, which the test hands to the
 * service controller from ChatTestBase by hand.
 */
package com.solmerio.music.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.roughike.bottombar.BottomBarTab;
import com.solmerio.music.ChatTestBase;
import com.solmerio.music.R;
import com.solmerio.music.models.Message;
import com.solmerio.music.models.User;
import com.solmerio.music.utils.Chat;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SChatTest extends ChatTestBase {

    /**
     * The message gets a fixed time and a sender with only a nickname; idling afterwards lets the
     * database listeners deliver it before the caller asserts.
     */
    private static void receive(String body, int type) {
        Message m = new Message(body);
        m.type = type;
        m.time = 5;
        m.user = new User();
        m.user.nick = "bob";
        Chat.ins().getRef_messages().push().setValue(m);
        idle();
    }

    /**
     * Every check reads the same notification id, 111, so the service is expected to update one
     * notification rather than post new ones.
     */
    private static Notification shown() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(111);
    }

    /**
     * Returns null when the notification lacks the extra, which is the case for big text once the
     * unread state clears.
     */
    private static String extra(String key) {
        CharSequence text = shown().extras.getCharSequence(key);
        return text == null ? null : text.toString();
    }

    /**
     * The tab's count is read by reflection from its field named badgeCount.
     */
    private int tabBadge() {
        BottomBarTab tab = main.findViewById(R.id.tab_chat);
        return ReflectionHelpers.getField(tab, "badgeCount");
    }

    @Test
    public void unreadNotificationAndBadgeWhileChatIsNotFocused() throws Exception {
        login("ann@b.c", "Ann");
        openChat();
        idleFor(1100);
        receive("seen", Message.TYPE_DEFAULT);
        // A message that arrives while the chat tab is shown leaves the badge at 0 and the
        // notification at its connected text.
        assertEquals(0, Chat.badge);
        assertEquals("You are connected to the chat", extra(Notification.EXTRA_TEXT));

        // Leaving the chat tab: new messages are listed newest first and counted on the tab.
        main.findViewById(R.id.tab_home).performClick();
        idleFor(100);
        receive("one", Message.TYPE_DEFAULT);
        receive("two", Message.TYPE_DEFAULT);
        receive("notice", Message.TYPE_ADMIN);
        // The text shows only the newest message, and the big text lists unread messages newest
        // first as "nick: body" lines. The admin notice is neither listed nor counted, so the
        // badge is 2.
        assertEquals("bob: two", extra(Notification.EXTRA_TEXT));
        assertEquals("bob: two\nbob: one", extra(Notification.EXTRA_BIG_TEXT));
        assertEquals(2, Chat.badge);
        assertEquals(2, tabBadge());

        // Back on the chat tab: the service is told of the focus and clears the unread state.
        main.findViewById(R.id.tab_chat).performClick();
        idleFor(100);
        // The click only starts a focus intent; nothing clears until the controller receives it
        // through startCommand.
        Intent focus = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SChat.ACTION_FOCUS, focus.getAction());
        service.withIntent(focus).startCommand(0, 2);
        idle();
        assertEquals(0, Chat.badge);
        assertEquals(0, tabBadge());
        assertEquals("You are connected to the chat", extra(Notification.EXTRA_TEXT));
        // With nothing unread, the big text extra is absent.
        assertNull(extra(Notification.EXTRA_BIG_TEXT));

        main.findViewById(R.id.tab_home).performClick();
        idleFor(100);
        receive("three", Message.TYPE_DEFAULT);
        // Counting restarts from zero: one new message gives a badge of 1 and a big text holding
        // only that line.
        assertEquals("bob: three", extra(Notification.EXTRA_BIG_TEXT));
        assertEquals(1, tabBadge());
    }
}
