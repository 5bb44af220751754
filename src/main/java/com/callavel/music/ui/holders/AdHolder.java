/*
 * Shows a banner ad inside the row. It moves the item's AdView into the holder's container and
 * starts a new ad request each time the row is bound.
 */
package com.callavel.music.ui.holders;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.callavel.music.backend.models.BannerAdData;
import com.callavel.music.ui.activities.MusicActivity;

public class AdHolder extends BaseItemHolder<BannerAdData> {

    public AdHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bind(MusicActivity activity, BannerAdData data) {
        AdView adView = data.getAdView();
        AdRequest adRequest = new AdRequest.Builder().build();
        // A fresh AdRequest is built and loaded on every bind, including rebinds of the same item.
        adView.loadAd(adRequest);

        // The row's root view must be a ViewGroup or this cast throws ClassCastException.
        ViewGroup viewGroup = (ViewGroup) itemView;
        if (viewGroup.getChildCount() > 0)
            viewGroup.removeAllViews();

        // A View can have only one parent, and addView throws if the ad view is still attached to
        // another row, so it is detached first.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        viewGroup.addView(adView);
    }
}
