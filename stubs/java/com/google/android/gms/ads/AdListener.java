/* Stand-in for Play services ads' AdListener: the ad events the app listens to, empty by default. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
