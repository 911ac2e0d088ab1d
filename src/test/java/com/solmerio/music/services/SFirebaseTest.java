/*
 * Feeds push payloads to the messaging service as a JSON string in the message extra and checks
 * the resulting notifications through the shadow notification manager. push builds, creates and
 * starts a service for each payload, and waitFor polls until a notification is listed. A link push
 * with data shows its title and content, a view intent on the URL and a More info action. Without
 * data, it opens the splash activity and has no actions. An event push adds nothing.
 */
package com.solmerio.music.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.solmerio.music.BaseTest;
import com.solmerio.music.activities.ASplash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SFirebaseTest extends BaseTest {

    /**
     * Shadow of the application's notification manager; size and getAllNotifications read what the
     * services have posted.
     */
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void linkPushBecomesANotificationOpeningTheLink() throws Exception {
        push("{\"type\":\"link\",\"data\":\"https://example.com/news\",\"title\":\"New songs\",\"content\":\"Listen now\"}");
        waitFor(() -> notifications.size() == 1);

        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("New songs", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Listen now", n.extras.getString(Notification.EXTRA_TEXT));
        // The content intent is a PendingIntent; its shadow hands back the intent it wraps.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/news", open.getDataString());
        assertEquals("More info", n.actions[0].title.toString());
    }

    @Test
    public void linkWithoutUrlOpensTheAppAndOtherPushesShowNothing() throws Exception {
        push("{\"type\":\"link\",\"title\":\"Hello\",\"content\":\"Open the app\"}");
        waitFor(() -> notifications.size() == 1);
        // Same notification id: anything the event push showed would replace it.
        push("{\"type\":\"event\",\"title\":\"Ignored\"}");
        // No new notification is expected, so there is nothing to poll for; the sleep and idle
        // give the event push's work time to finish before counting.
        Thread.sleep(300);
        idle();

        List<Notification> all = notifications.getAllNotifications();
        assertEquals(1, all.size());
        assertEquals("Hello", all.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(ASplash.class.getName(), shadowOf(all.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        assertNull(all.get(0).actions);
    }

    private static void push(String message) {
        // Each payload gets a fresh service instance, run through create and then startCommand
        // with start id 1.
        Robolectric.buildService(SFirebase.class, new Intent().putExtra("message", message)).create().startCommand(0, 1);
    }
}
