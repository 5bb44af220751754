package com.callavel.music.backend.models;

import android.content.Context;

import com.google.android.gms.ads.AdView;

import java.io.Serializable;

/**
 * A banner ad card; AdHolder loads the ad and moves the view into its item.
 */
public class BannerAdData implements Serializable {

    /**
     * Not serialized: a View is not Serializable.
     */
    private transient AdView adView;

    public BannerAdData(Context context) {
        this.adView = new AdView(context);
    }

    public AdView getAdView() {
        return adView;
    }
}
