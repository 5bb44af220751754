// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK, not served by any registry here).
// Only the callbacks MusicActivity overrides (and calls through super): onAdLoaded(), onAdFailedToLoad(int).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
