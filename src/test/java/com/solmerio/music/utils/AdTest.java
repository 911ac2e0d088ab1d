package com.solmerio.music.utils;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.solmerio.music.BaseTest;
import com.solmerio.music.R;
import com.solmerio.music.activities.AMain;
import com.solmerio.music.models.yt.video.ChannelBean;
import com.solmerio.music.services.SPlayerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;

public class AdTest extends BaseTest {

    /** Interstitials the ad service has shown so far. */
    private static int shown() {
        // Relies on exactly one log entry with this tag for each interstitial shown.
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    @Test
    public void channelListHasABannerRowAndTappingVideosEarnsAnInterstitial() throws Exception {
        loadSettings();
        ShadowSettings.setCanDrawOverlays(true);
        Intent channel = new Intent(RuntimeEnvironment.getApplication(), AMain.class).setAction("action.NAV_CHANNEL")
                .putExtra("item", new ChannelBean("UCnorthwindsessions", "http://i.ytimg.com/ch/UCnorthwindsessions/mqdefault.jpg", "Northwind Sessions"));
        AMain main = Robolectric.buildActivity(AMain.class, channel).setup().get();
        // Waits until the list exists and row 2, the second video, is bound.
        waitFor(() -> main.findViewById(R.id.list) != null
                && ((RecyclerView) main.findViewById(R.id.list)).findViewHolderForAdapterPosition(2) != null);
        RecyclerView list = main.findViewById(R.id.list);

        // The banner row sits after the first video.
        View banner = ((ViewGroup) list.findViewHolderForAdapterPosition(1).itemView).getChildAt(0);
        assertEquals("Ad", ((TextView) ((AdView) banner).getChildAt(0)).getText().toString());

        // Each tap on a video is an action; once enough are counted an interstitial shows, 5 s later.
        for (int i = 0; i < 4 && shown() == 0; i++) {
            list.findViewHolderForAdapterPosition(2).itemView.performClick();
            idleFor(5_100);
        }
        assertEquals(1, shown());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idleFor(5_100);
        assertEquals(1, shown());
    }

    @Test
    @Config(instrumentedPackages = "acs.utils") // its clock is then the looper's, which idleFor runs on
    public void interstitialNeedsEnoughActionsAndTheTimeSinceTheLastOne() throws Exception {
        // Settings: itt_actions 3, itt_period 300 s.
        loadSettings();
        idleFor(300_000); // the host's clock starts at 0: let a first period pass
        Ad ad = Ad.ins(RuntimeEnvironment.getApplication());
        idle();
        // Three calls only reach itt_actions and show nothing. The fourth schedules one 5 s later:
        // none at 4.9 s, one at 5.1 s.
        for (int i = 0; i < 3; i++) ad.showInterstitial();
        idleFor(6_000);
        assertEquals(0, shown());
        ad.showInterstitial();
        idleFor(4_900);
        assertEquals(0, shown());
        idleFor(200);
        assertEquals(1, shown());

        // Enough actions again, but within the period: nothing.
        for (int i = 0; i < 5; i++) ad.showInterstitial();
        idleFor(6_000);
        assertEquals(1, shown());
        // Once the period has passed, the next action shows one.
        idleFor(300_000);
        // The actions made within the period still count, so one call after it ends is enough.
        ad.showInterstitial();
        idleFor(5_100);
        assertEquals(2, shown());
    }

    @Test
    @Config(instrumentedPackages = "acs.utils")
    public void anInterstitialShownOnceLoadedStartsANewPeriod() throws Exception {
        loadSettings();
        idleFor(300_000);
        // Asked for before the first ad has loaded: it shows as soon as it loads.
        Ad ad = Ad.ins(RuntimeEnvironment.getApplication());
        // Four calls come before the first ad has loaded, so nothing shows until idle lets it
        // load. It then shows at once, without the 5 s delay.
        for (int i = 0; i < 4; i++) ad.showInterstitial();
        assertEquals(0, shown());
        idle();
        assertEquals(1, shown());

        // The period starts at that show, so another action soon after shows nothing.
        ad.showInterstitial();
        idleFor(5_100);
        assertEquals(1, shown());
    }
}
