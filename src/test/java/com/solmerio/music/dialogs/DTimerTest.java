/*
 * Drives the sleep-timer dialog, opened from the settings screen while SPlayer plays a list. It
 * checks the time the dialog shows, the toasts it raises and the commands the player receives when
 * the timer fires. Each test opens its own player through openTimer, and the After hook destroys
 * it. The Timer singleton is read directly to check whether it is active and how much time is
 * left.
 */
package com.solmerio.music.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solmerio.music.BaseTest;
import com.solmerio.music.R;
import com.solmerio.music.activities.AMain;
import com.solmerio.music.services.SPlayer;
import com.solmerio.music.services.SPlayerTest;
import com.solmerio.music.utils.Timer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class DTimerTest extends BaseTest {

    /**
     * Set by openTimer, and still null if a test fails before reaching it.
     */
    private ServiceController<SPlayer> service;

    @After
    public void closePlayer() {
        // Destroying the controller ends the player so it does not carry over into the next test.
        if (service != null) service.destroy();
    }

    /** Taps as a user does: Butter Knife takes one tap per looper turn. */
    private static void tap(Object screen, int id) {
        (screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((AMain) screen).findViewById(id)).performClick();
        idle();
    }

    /** Plays a list, then opens the sleep timer from the settings screen. */
    private Dialog openTimer() throws Exception {
        service = SPlayerTest.playAll(SPlayerTest.VIDEOS.get(0));
        // The NAV_SETTINGS action makes AMain open straight on the settings screen, where the auto
        // power-off entry is.
        Intent settings = new Intent(RuntimeEnvironment.getApplication(), AMain.class).setAction("action.NAV_SETTINGS");
        AMain main = Robolectric.buildActivity(AMain.class, settings).setup().get();
        idleFor(100);
        tap(main, R.id.auto_power_off);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void timerCountsDownAndPausesThePlayer() throws Exception {
        Dialog timer = openTimer();
        tap(timer, R.id.more_5);
        // One more_5 tap from zero gives five minutes, shown as hours, minutes and seconds.
        assertEquals("00:05:00", ((TextView) timer.findViewById(R.id.time)).getText().toString());
        tap(timer, R.id.activate);
        assertEquals("Playback stops in 5 min", ShadowToast.getTextOfLatestToast());
        assertFalse(timer.isShowing());

        // At 298 s, two seconds before the 300 s timer ends, the last command is still the one
        // that loaded the first video, so nothing has paused early.
        idleFor(298_000);
        assertEquals("javascript:loadVideo('amberlane01', 0.0)", SPlayerTest.lastCommand());
        idleFor(2_000);
        SPlayerTest.deliver(service);
        // Once the full 300 s have passed and the service's work is delivered, pause becomes the
        // last command sent.
        assertEquals("javascript:pause()", SPlayerTest.lastCommand());
    }

    @Test
    public void runningTimerCanBeExtendedOrStoppedAndNeedsATime() throws Exception {
        Dialog timer = openTimer();
        tap(timer, R.id.activate);
        // Activating with no time chosen only raises a toast, and the timer stays inactive.
        assertEquals("Choose a time first", ShadowToast.getTextOfLatestToast());
        assertFalse(Timer.ins().isActive());

        tap(timer, R.id.more_5);
        tap(timer, R.id.activate);
        idleFor(60_000);
        timer.show();
        // Reopening the dialog while the timer runs shows the deactivate button.
        assertEquals(View.VISIBLE, timer.findViewById(R.id.deactivate).getVisibility());
        // Adding time to a running timer adds it to what is left and restarts it.
        int left = Timer.ins().getTime();
        tap(timer, R.id.more_15);
        // more_15 adds 900 s to what is left. For example, with about 240 s left one minute into a
        // five-minute timer, getTime becomes about 1140.
        assertEquals(left + 900, Timer.ins().getTime());

        tap(timer, R.id.deactivate);
        assertEquals(View.VISIBLE, timer.findViewById(R.id.activate).getVisibility());
        idleFor(30 * 60_000);
        SPlayerTest.deliver(service);
        // Thirty minutes after deactivating, the load command is still last, so the stopped timer
        // never paused the player.
        assertEquals("javascript:loadVideo('amberlane01', 0.0)", SPlayerTest.lastCommand());
    }
}
