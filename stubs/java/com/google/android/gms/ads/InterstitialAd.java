// Stand-in for com.google.android.gms.ads.InterstitialAd (Google Mobile Ads SDK, not served by any registry here).
// Only what MusicActivity calls: InterstitialAd(Context), setAdListener, setAdUnitId, loadAd(AdRequest), show().
// No ad service is reachable: every loadAd reports AdRequest.ERROR_CODE_NETWORK_ERROR to the listener on the
// main Looper; onAdLoaded never fires, and show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        AdRequest.reportFailure(adListener);
    }

    public void show() {
    }
}
