/*
 * Robolectric tests of how the player service reacts to connectivity changes. network() sets or
 * clears the shadow ConnectivityManager's active network and sends the connectivity broadcast.
 * Each test starts the player offline through SPlayerTest.playAll. The first test drives the page
 * bridge by hand and checks the JavaScript command sent when the network returns. The second
 * counts the application's registered receivers to check that destroying the service unregisters
 * the network receiver.
 */
package com.solmerio.music.widgets;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solmerio.music.BaseTest;
import com.solmerio.music.receivers.NetworkReceiver;
import com.solmerio.music.services.SPlayer;
import com.solmerio.music.services.SPlayerTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PlayerControlViewTest extends BaseTest {

    /**
     * Destroyed in closePlayer after each test; a test that destroys it itself sets it to null
     * first.
     */
    private ServiceController<SPlayer> service;

    @After
    public void closePlayer() {
        if (service != null) service.destroy();
    }

    /** Sets the network on or off and sends the connectivity broadcast, as the system does. */
    private static void network(boolean on) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline; the CONNECTED wifi info makes it online.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the queued main-looper work so the receiver has acted before the caller asserts.
        idle();
    }

    @Test
    public void networkReturnStartsTheDeferredPlayerThenResumesTheVideoWhereItWas() throws Exception {
        // Offline at the start, the page is not loaded until the network is back.
        network(false);
        service = SPlayerTest.playAll(SPlayerTest.VIDEOS.get(0));
        // Null means no page was loaded while offline.
        assertNull(shadowOf(SPlayer.getPlayer()).getLastLoadDataWithBaseURL());
        network(true);
        PlayerView.PlayerBridge page = SPlayer.getPlayer().getBridge();
        // No command is expected until the page reports ready.
        page.onReady();
        idle();
        assertEquals("javascript:loadVideo('amberlane01', 0.0)", SPlayerTest.lastCommand());

        // Lost while playing at 42.5 s and back: the page loads the same video at that second.
        page.onVideoId("amberlane01");
        page.onStateChange(1);
        // The second must be reported before the loss, since the reload resumes from it.
        page.onCurrentSecond(42.5f);
        idle();
        network(false);
        page.onStateChange(3);
        idle();
        network(true);
        assertEquals("javascript:loadVideo('amberlane01', 42.5)", SPlayerTest.lastCommand());

        // Paused when lost, it is only cued there.
        page.onStateChange(2);
        idle();
        network(false);
        network(true);
        // The state reported before the loss picks cueVideo here instead of loadVideo.
        assertEquals("javascript:cueVideo('amberlane01', 42.5)", SPlayerTest.lastCommand());
    }

    @Test
    public void playerClosedBeforeTheNetworkReturnsNoLongerListensForIt() throws Exception {
        network(false);
        service = SPlayerTest.playAll(SPlayerTest.VIDEOS.get(0));
        NetworkReceiver receiver = SPlayer.playerControl.networkReceiver;
        // Exactly one registration; registering twice would count 2.
        assertEquals(1, listening(receiver));
        service.destroy();
        // Keeps closePlayer from destroying the service a second time.
        service = null;
        assertEquals(0, listening(receiver));
    }

    private static int listening(NetworkReceiver receiver) {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Compares by identity, so only this receiver instance is counted.
            if (w.getBroadcastReceiver() == receiver) n++;
        }
        return n;
    }
}
