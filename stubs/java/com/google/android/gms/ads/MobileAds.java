// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK, not served by any registry here).
// Only what MusicActivity calls: initialize(Context, String). No ad service is reachable, so it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
