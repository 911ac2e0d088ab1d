/*
 * Gates an interstitial ad behind a count of user actions and a minimum time gap, both read from
 * Config, and builds banner views. One lazily created instance owns the interstitial. Its listener
 * loads a new ad after each close, and shows an ad that finishes loading while a show is pending.
 * The counters and the pending flag are shared between showInterstitial and those callbacks.
 */
package com.solmerio.music.utils;

import acs.utils.Acs;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Ad {
    private static final String TAG = "ACS.Ad";
    private static Ad instance;
    private InterstitialAd mInterstitial;
    private boolean pendingShow = false;

    private long itt_done_actions = 0;
    private long itt_last_time_shown = 0;

    /**
     * Only the first call's context reaches the constructor; contexts passed later are ignored.
     */
    public static Ad ins(Context context) {
        if (instance == null) {
            instance = new Ad(context);
        }
        return instance;
    }

    private Ad(Context context) {
        // With no interstitial id, mInterstitial stays null and showInterstitial returns at once
        // on every call.
        if (Acs.isEmpty(Config.get().itt_id)) {
            Log.i(TAG, "no enabled ITT");
            return;
        }
        mInterstitial = new InterstitialAd(context);
        mInterstitial.setAdUnitId(Config.get().itt_id);
        mInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // A show requested while no ad was loaded is honoured here, once, when the next ad
                // finishes loading; it starts a new period as a direct show does.
                if (pendingShow) {
                    itt_last_time_shown = Acs.time();
                    itt_done_actions = 0;
                    mInterstitial.show();
                }
                pendingShow = false;
            }

            @Override
            public void onAdClosed() {
                // Loading again after each close keeps an ad ready for the next show.
                mInterstitial.loadAd(Ad.getAdRequest());
            }
        });
        mInterstitial.loadAd(Ad.getAdRequest());
    }

    public void showInterstitial() {
        if (mInterstitial == null) {
            return;
        }

        long curr_time = Acs.time();
        long diff = curr_time - itt_last_time_shown;
        // Both the time gap and the action count must be met, and each refused call adds one
        // action. With itt_actions = 2 and the gap passed, the first call moves the count to 1,
        // the second to 2, and the third shows and resets it to 0. The last-shown time starts at
        // 0, so the first gap is Acs.time() itself.
        if (diff < Config.get().itt_period || itt_done_actions < Config.get().itt_actions) {
            Log.i(TAG, String.format("NO MUESTTA ITT :: diff = %s, itt_done_actions: %s", diff, itt_done_actions));
            itt_done_actions++;
            return;
        }

        if (mInterstitial.isLoaded()) {
            Log.i(TAG, "mostrando ITT");
            itt_last_time_shown = curr_time;
            itt_done_actions = 0;
            pendingShow = false;
            // The ad appears five seconds after the decision, posted through a Handler.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mInterstitial.show();
                }
            }, 5 * 1000);
        } else {
            // The counters are reset when onAdLoaded shows the ad later.
            pendingShow = true;
            Log.i(TAG, "mInterstitial no esta cargado, esperamos el siguiente");
        }
    }

    private static AdRequest getAdRequest() {
        final String deviceId = "4B24601CB635742A974E262DB3456288";
        return new AdRequest.Builder().addTestDevice(deviceId).build();
    }

    /**
     * Returns null when no banner id is configured, so callers must check for it; otherwise the
     * view starts loading at once.
     */
    public static AdView getAdView(Context context) {
        AdView adView = null;
        String id = Config.get().ad_banner;
        if (id != null && !id.isEmpty()) {
            adView = new AdView(context);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(id);
            adView.loadAd(getAdRequest());
        }
        return adView;
    }
}
