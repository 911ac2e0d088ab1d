/* Stand-in for Play services ads' InterstitialAd: loading always succeeds at once and showing closes at once; no network. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** Listener calls are posted on the main thread, as the ad service would deliver them. */
public class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private final Handler main = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Marks the ad loaded and reports onAdLoaded. */
    public void loadAd(AdRequest request) {
        main.post(new Runnable() {
            @Override public void run() {
                loaded = true;
                if (listener != null) listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** The ad is used up and the user closes it at once: reports onAdClosed. */
    public void show() {
        Log.i(TAG, "show " + adUnitId);
        loaded = false;
        // Closes even when not loaded; the real ad then shows and reports nothing.
        main.post(new Runnable() {
            @Override public void run() {
                if (listener != null) listener.onAdClosed();
            }
        });
    }
}
