// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK, not served by any registry here).
// Only what MusicActivity and AdHolder use: new AdRequest.Builder().build(), plus the error code that every
// load reports, and the shared "no ad service reachable" answer of AdView and InterstitialAd.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdRequest {

    /** The error every loadAd reports: no ad service is reachable. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** Reports ERROR_CODE_NETWORK_ERROR to the listener later, on the main Looper, as a real callback arrives. */
    static void reportFailure(final AdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR));
    }
}
