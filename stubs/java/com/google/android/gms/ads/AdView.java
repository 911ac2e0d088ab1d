/* Stand-in for Play services ads' AdView: a banner that shows a plain "Ad" label once loaded; no network. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize adSize = AdSize.BANNER;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** Accepted; no ad is fetched. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Shows the "Ad" label, centred in a banner-high area. */
    public void loadAd(AdRequest request) {
        TextView label = new TextView(getContext());
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        float d = getResources().getDisplayMetrics().density;
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(adSize.getHeight() * d)));
    }
}
