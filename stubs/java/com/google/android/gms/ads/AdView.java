// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK, not served by any registry here).
// A plain View (it sits in the layout activity_music and is added to AdHolder's item view) with only
// setAdListener(AdListener) and loadAd(AdRequest). No ad service is reachable: every loadAd reports
// AdRequest.ERROR_CODE_NETWORK_ERROR to the listener on the main Looper; onAdLoaded never fires.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.reportFailure(adListener);
    }
}
