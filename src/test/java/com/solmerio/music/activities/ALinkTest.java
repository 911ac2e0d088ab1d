/*
 * Checks how ALink handles an incoming link. A YouTube watch link or short link, whether viewed or
 * shared as text, starts SPlayer with the PLAY action and a VideoBean extra, and the link screen
 * then finishes. Any other text shows a toast, finishes the screen and opens ASplash instead, and
 * starts no service. Before each test, settings are loaded and overlay drawing is allowed, as an
 * earlier launch of the app leaves them. open builds the screen through its full setup.
 * nextService polls until a started-service intent has been recorded.
 */
package com.solmerio.music.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.solmerio.music.BaseTest;
import com.solmerio.music.models.yt.video.VideoBean;
import com.solmerio.music.services.SPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ALinkTest extends BaseTest {

    @Before
    public void settingsOfAnEarlierLaunch() {
        // Both preconditions hold for every test here; each link below is handled with overlay
        // drawing allowed and settings already loaded.
        ShadowSettings.setCanDrawOverlays(true);
        loadSettings();
    }

    @Test
    public void youtubeLinkPlaysTheVideo() throws Exception {
        Activity link = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=amberlane01")));
        Intent play = nextService();

        assertEquals(SPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("com.solmerio.music.action.PLAY", play.getAction());
        VideoBean video = (VideoBean) play.getSerializableExtra("VIDEO_DATA");
        assertEquals("amberlane01", video.id);
        // The link carries only the id, so the title here had to come from the video's own data
        // before SPlayer was started.
        assertTrue(video.title.contains("Paper Moon"));
        assertTrue(link.isFinishing());
    }

    @Test
    public void parsesShortAndSharedLinksAndTurnsEverythingElseToTheSplash() throws Exception {
        open(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "https://youtu.be/amberlane02"));
        assertEquals("amberlane02", ((VideoBean) nextService().getSerializableExtra("VIDEO_DATA")).id);
        // A valid shared link is handled silently; the error toast belongs only to rejected input.
        assertEquals(0, ShadowToast.shownToastCount());

        // The rejected inputs are another site, a watch link with a playlist but no v parameter, a
        // short link with an empty id, an id that cannot be found, and plain text.
        String[] others = {"https://vimeo.com/12345", "https://www.youtube.com/watch?list=PLsummerhits",
                "https://youtu.be/", "https://youtu.be/nosuchvideo", "not a link"};
        for (String other : others) {
            Activity link = open(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, other));
            // Waits instead of asserting at once, because rejecting an input such as the unknown
            // id can finish only after an asynchronous lookup.
            waitFor(() -> link.isFinishing());
            assertEquals(other, "Only YouTube video links can be opened", ShadowToast.getTextOfLatestToast());
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(other, ASplash.class.getName(), next.getComponent().getClassName());
            // Clears the toasts, so the next input's toast text is checked on its own.
            ShadowToast.reset();
        }
        // The service started for amberlane02 was already consumed by nextService, so any service
        // here would come from a rejected link.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    private static Activity open(Intent intent) {
        return Robolectric.buildActivity(ALink.class, intent).setup().get();
    }

    private static Intent nextService() throws Exception {
        // getNextStartedService removes the intent it returns, so the one non-null result is kept
        // in this array instead of being read twice.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        return next[0];
    }
}
