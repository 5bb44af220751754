/*
 * Shows a banner image loaded from artLow with a config button. Both the whole row and the button
 * report taps to the holder's general click listener.
 */
package com.callavel.music.ui.holders;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.callavel.music.R;
import com.callavel.music.backend.models.BannerData;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.utils.GlideApp;

public class BannerHolder extends BaseItemHolder<BannerData> {

    @BindView(R.id.imgThumbnail)
    protected ImageView imgThumbnail;

    @BindView(R.id.btnConfig)
    protected ImageView btnConfig;

    public BannerHolder(@NonNull View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(MusicActivity activity, BannerData data) {
        // Both listeners call the same callback, and the view passed (itemView or btnConfig) tells
        // the receiver which one was tapped. A tap before setGeneralClickListener would hit a null
        // listener.
        itemView.setOnClickListener(v -> getGeneralClickListener().onClick(data, itemView));
        btnConfig.setOnClickListener(v -> getGeneralClickListener().onClick(data, btnConfig));

        // No error or fallback image is given, unlike the other holders, so a failed or null
        // artLow leaves the ImageView without a placeholder.
        GlideApp.with(activity)
                .load(data.artLow)
                .thumbnail(0.1f)
                .into(imgThumbnail);
    }
}
