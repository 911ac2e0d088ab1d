/*
 * Tests the overlay video player service: the commands sent to the web page, the queue with its
 * repeat and shuffle modes, the notification, the maximised controls, full screen and
 * drag-to-close. playAll starts playback the way a screen does and builds the service from the
 * intent Player sent. deliver then hands Player's later intents to the same controller, since
 * Robolectric only records started services. The page's side is simulated through the player's
 * bridge, and checks read the last javascript URL loaded into the web view. closePlayer destroys
 * the service after each test and resets SPlayer's static full-screen flag.
 */
package com.solmerio.music.services;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmerio.music.BaseTest;
import com.solmerio.music.R;
import com.solmerio.music.activities.AFullScreen;
import com.solmerio.music.adapters.VideoAdapter;
import com.solmerio.music.models.yt.video.ChannelBean;
import com.solmerio.music.models.yt.video.VideoBean;
import com.solmerio.music.utils.Player;
import com.solmerio.music.widgets.PlayerInfoView;
import com.solmerio.music.widgets.PlayerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SPlayerTest extends BaseTest {

    /**
     * Ids differ only in a final digit, 1 to 3, which playing() turns back into the list index 0
     * to 2.
     */
    public static final List<VideoBean> VIDEOS = Arrays.asList(
            video("amberlane01", "Paper Moon"), video("amberlane02", "Golden Hour"), video("amberlane03", "Low Tide"));

    /**
     * Controller of the service under test; closePlayer destroys it, and the shuffle test replaces
     * it when the player is restarted.
     */
    private ServiceController<SPlayer> service;

    /**
     * All videos share one channel, and the thumbnail URL is built from the id.
     */
    static VideoBean video(String id, String title) {
        return new VideoBean(id, title, "http://i.ytimg.com/vi/" + id + "/mqdefault.jpg",
                new ChannelBean("UCamberlane", "", "Amber Lane"));
    }


    /**
     * Plays the list as a screen does, then starts the service from the intent Player sent and
     * lists it as running, as the OS would; the page reports ready.
     */
    public static ServiceController<SPlayer> playAll(VideoBean first) throws Exception {
        loadSettings();
        // Overlay drawing is allowed, so the player can add its window.
        ShadowSettings.setCanDrawOverlays(true);
        Application app = RuntimeEnvironment.getApplication();
        Player.playAll(app, VIDEOS, first);
        idleFor(60);
        Intent intent = shadowOf(app).getNextStartedService();
        // The real service is built from the intent Player recorded, using start id 1 for the
        // first start.
        ServiceController<SPlayer> service = Robolectric.buildService(SPlayer.class, intent).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, SPlayer.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        // No real page runs in the web view, so its ready callback is called by hand.
        SPlayer.getPlayer().getBridge().onReady();
        idle();
        return service;
    }

    /** Hands the intents sent to the service since the last call on to it, as the OS would. */
    public static void deliver(ServiceController<SPlayer> service) {
        // 60 ms let posted work send its intents before the queue is read.
        idleFor(60);
        Intent intent;
        // Loops until the shadow's queue of started services is empty, so intents reach the
        // service in the order they were sent, each with start id 2.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.withIntent(intent).startCommand(0, 2);
        }
        idle();
    }

    public static String lastCommand() {
        // Commands are javascript: URLs such as loadVideo('id', 0.0), play() or pause().
        return shadowOf(SPlayer.getPlayer()).getLastLoadedUrl();
    }

    @After
    public void closePlayer() {
        // Skips the destroy when there is no overlay window any more.
        if (service != null && SPlayer.windowPlayer != null) service.destroy();
        SPlayer.isFullScreen = false;
    }

    /**
     * Applies the RemoteViews of notification 101 to a throwaway FrameLayout to read its title
     * text.
     */
    private static String notificationTitle() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(101);
        View v = n.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        return ((TextView) v.findViewById(R.id.title)).getText().toString();
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void playAllPlaysChosenVideoWithQueueNotificationAndControls() throws Exception {
        service = playAll(VIDEOS.get(1));
        PlayerView web = SPlayer.getPlayer();
        // Choosing the second video loads it from 0.0 seconds, and the notification takes its
        // title.
        assertEquals("javascript:loadVideo('amberlane02', 0.0)", lastCommand());
        assertEquals("Golden Hour", notificationTitle());

        web.getBridge().onVideoTitle("Golden Hour");
        web.getBridge().onStateChange(1);
        idle();
        View window = SPlayer.windowPlayer;
        assertEquals("Golden Hour", ((TextView) window.findViewById(R.id.view_video_details_title)).getText().toString());
        RecyclerView queue = window.findViewById(R.id.rv_play_queue);
        assertEquals(3, ((VideoAdapter) queue.getAdapter()).getVideos().size());
        final RecyclerView.Adapter suggestions = ((PlayerInfoView) window.findViewById(R.id.view_player_bottom_info)).getSuggestList().getAdapter();
        // Suggestions fill in later, so waitFor polls until the list has entries.
        waitFor(() -> ((VideoAdapter) suggestions).getVideos().size() > 0);
        window.findViewById(R.id.view_video_details_share).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Share starts a chooser, and the title is the text of the intent it wraps.
        assertEquals("Golden Hour", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Maximised, the controls show; next plays the third video.
        Player.maximize();
        // Player.maximize only sends an intent, so the controls show only after deliver hands it
        // to the service.
        deliver(service);
        assertEquals(View.VISIBLE, window.findViewById(R.id.player_control_view).getVisibility());
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, SPlayer.windowPlayer.getLayoutParams().width);
        // Maximised, the window spans the screen width and the player is 16:9; for example, a
        // 1080-pixel width gives 9720/16 = 607.5, cut to 607.
        assertEquals(width * 9 / 16, SPlayer.getWrapPlayer().getLayoutParams().height);
        // Next after the second of three videos loads the third, and the notification title
        // follows.
        window.findViewById(R.id.control_skip_next).performClick();
        assertEquals("javascript:loadVideo('amberlane03', 0.0)", lastCommand());
        assertEquals("Low Tide", notificationTitle());

        Player.addQueue(video("amberlane04", "Harbor Lights"));
        deliver(service);
        // An added video is appended at index 3, after the three listed ones.
        assertEquals("Harbor Lights", ((VideoAdapter) queue.getAdapter()).getVideos().get(3).title);

        Player.pause();
        deliver(service);
        assertEquals("javascript:pause()", lastCommand());
    }

    @Test
    public void endOfVideoFollowsQueueModeAndSkipsWrapAround() throws Exception {
        // Each click on the queue control moves the mode one step through none, repeat one, repeat
        // all and back to none, as the steps below show.
        service = playAll(VIDEOS.get(2));
        View window = SPlayer.windowPlayer;
        PlayerView.PlayerBridge page = SPlayer.getPlayer().getBridge();
        // The stored mode (none) stays at the start: the last video ends and pauses.
        page.onStateChange(0);
        idle();
        assertEquals("javascript:pause()", lastCommand());
        // Repeat one plays the video again.
        window.findViewById(R.id.control_play_queue).performClick();
        page.onStateChange(0);
        idle();
        assertEquals("javascript:play()", lastCommand());
        // Repeat all wraps from the last video to the first.
        window.findViewById(R.id.control_play_queue).performClick();
        page.onStateChange(0);
        idle();
        assertEquals("javascript:loadVideo('amberlane01', 0.0)", lastCommand());
        // None goes on to the next video and pauses after the last one.
        window.findViewById(R.id.control_play_queue).performClick();
        page.onStateChange(0);
        idle();
        // Under none, an end steps from the first video to the second and then to the third; only
        // the end of the last one pauses.
        assertEquals("javascript:loadVideo('amberlane02', 0.0)", lastCommand());
        page.onStateChange(0);
        idle();
        assertEquals("javascript:loadVideo('amberlane03', 0.0)", lastCommand());
        page.onStateChange(0);
        idle();
        assertEquals("javascript:pause()", lastCommand());
        // Next wraps from the last video to the first, previous from the first to the last.
        window.findViewById(R.id.control_skip_next).performClick();
        assertEquals("javascript:loadVideo('amberlane01', 0.0)", lastCommand());
        window.findViewById(R.id.control_skip_previous).performClick();
        assertEquals("javascript:loadVideo('amberlane03', 0.0)", lastCommand());
        // A tapped queue row becomes the place that next goes on from.
        Player.maximize();
        deliver(service);
        RecyclerView queue = window.findViewById(R.id.rv_play_queue);
        // Row 0 loads the first video, and the next tap continues to index 1 from there.
        queue.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("javascript:loadVideo('amberlane01', 0.0)", lastCommand());
        window.findViewById(R.id.control_skip_next).performClick();
        assertEquals("javascript:loadVideo('amberlane02', 0.0)", lastCommand());
    }

    @Test
    public void shuffleStepsToAnotherEntryAtRandomAndTheModesOutliveARestart() throws Exception {
        service = playAll(VIDEOS.get(0));
        View window = SPlayer.windowPlayer;
        PlayerView.PlayerBridge page = SPlayer.getPlayer().getBridge();
        // Two clicks move the queue mode from none to repeat all, and one click on the mode
        // control turns shuffle on.
        window.findViewById(R.id.control_play_queue).performClick();
        window.findViewById(R.id.control_play_queue).performClick();
        window.findViewById(R.id.control_play_mod).performClick();
        // Shuffle on in repeat all: ends and next taps each take another entry, not in list order.
        int now = 0;
        boolean leftOrder = false;
        // Forty steps alternate end events on even i with next taps on odd i. Every step must
        // change the index, and at least once it must not be now + 1 mod 3, for example a jump
        // from 0 to 2.
        for (int i = 0; i < 40; i++) {
            if (i % 2 == 0) page.onStateChange(0);
            else window.findViewById(R.id.control_skip_next).performClick();
            idle();
            int played = playing();
            assertTrue(played != now);
            // In list order the successor of 2 is (2 + 1) % 3 = 0, so any other target counts as
            // leaving the order.
            leftOrder |= played != (now + 1) % 3;
            now = played;
        }
        assertTrue(leftOrder);

        // Closed in repeat all with shuffle on, and started again: both stay and show.
        window.findViewById(R.id.iv_close_on_full_player).performClick();
        service.destroy();
        service = playAll(VIDEOS.get(2));
        window = SPlayer.windowPlayer;
        // A control is tinted with the accent colour when its mode is on, so equal filters show
        // that both repeat all and shuffle were restored.
        int accent = ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.colorAccent);
        assertEquals(new PorterDuffColorFilter(accent, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) window.findViewById(R.id.control_play_queue)).getColorFilter());
        assertEquals(new PorterDuffColorFilter(accent, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) window.findViewById(R.id.control_play_mod)).getColorFilter());
        SPlayer.getPlayer().getBridge().onStateChange(0);
        idle();
        // Under shuffle, an end at index 2 must move to another entry, so 0 or 1.
        assertTrue(playing() < 2);

        // Shuffle off: next follows the list again.
        window.findViewById(R.id.control_play_mod).performClick();
        int from = playing();
        window.findViewById(R.id.control_skip_next).performClick();
        // from is 0 or 1 here, since the last command is still the shuffled load, so next with
        // shuffle off must give from + 1 without wrapping.
        assertEquals(from + 1, playing());
    }

    /** The queue position (VIDEOS' index) of the video the page was told to load last. */
    private static int playing() {
        String command = lastCommand();
        assertTrue(command, command.startsWith("javascript:loadVideo('amberlane0"));
        // The digit after the prefix minus '1' gives the index: for an id ending in 03, '3' - '1'
        // = 2.
        return command.charAt("javascript:loadVideo('amberlane0".length()) - '1';
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void fullScreenAndBackRestoreTheOverlayAndDragToTrashCloses() throws Exception {
        service = playAll(VIDEOS.get(0));
        SPlayer.getPlayer().getBridge().onStateChange(1);
        Player.maximize();
        deliver(service);
        View window = SPlayer.windowPlayer;
        // Full screen detaches the overlay window and starts AFullScreen, which is built here from
        // the recorded intent.
        window.findViewById(R.id.control_fullscreen_button).performClick();
        idle();
        assertFalse(window.isAttachedToWindow());
        Intent full = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AFullScreen screen = Robolectric.buildActivity(AFullScreen.class, full).setup().get();
        // The player's wrapper view moves into the full-screen layout, and playback resumes with
        // play().
        assertSame(screen.findViewById(R.id.layout_fullscreen), SPlayer.getWrapPlayer().getParent());
        assertEquals("javascript:play()", lastCommand());

        screen.onBackPressed();
        // Back sends intents to the service; once they are delivered, the wrapper returns to the
        // overlay wrapper and the window is attached again.
        deliver(service);
        assertTrue(window.isAttachedToWindow());
        assertSame(SPlayer.getWrapWindowPlayer(), SPlayer.getWrapPlayer().getParent());
        // On return, the height is derived from SPlayer.screenWidth at 16:9.
        assertEquals(SPlayer.screenWidth * 9 / 16, SPlayer.getWrapPlayer().getLayoutParams().height);

        // Dragged down onto the trash and let go there, the player closes.
        Player.minimize();
        deliver(service);
        View cover = window.findViewById(R.id.cover_video_view);
        // A down at (50, 50) and a move one full screen height lower show the trash view without
        // stopping the service; only the up at that point stops it.
        cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 50 + SPlayer.screenHeight, 0));
        assertEquals(View.VISIBLE, SPlayer.trashView.getVisibility());
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50 + SPlayer.screenHeight, 0));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void notificationCloseInFullScreenPutsTheOverlayBackAndStops() throws Exception {
        service = playAll(VIDEOS.get(0));
        SPlayer.getPlayer().getBridge().onStateChange(1);
        Player.maximize();
        deliver(service);
        SPlayer.windowPlayer.findViewById(R.id.control_fullscreen_button).performClick();
        idle();
        Intent full = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AFullScreen screen = Robolectric.buildActivity(AFullScreen.class, full).setup().get();

        // ACTION_CLOSE arrives during full screen: the service stops itself, the full-screen
        // activity finishes, and the wrapper is back in the overlay wrapper before destroy.
        service.withIntent(new Intent(RuntimeEnvironment.getApplication(), SPlayer.class).setAction(SPlayer.ACTION_CLOSE)).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(screen.isFinishing());
        assertSame(SPlayer.getWrapWindowPlayer(), SPlayer.getWrapPlayer().getParent());
        service.destroy();
        // Checked right after destroy and before closePlayer resets it, so the service itself must
        // clear the flag.
        assertFalse(SPlayer.isFullScreen);
    }
}
