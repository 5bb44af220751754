/*
 * Fills a list row for an ActionButtonData: its title, a drawable thumbnail loaded through Glide,
 * and a tap that runs the item's own Runnable.
 */
package com.callavel.music.ui.holders;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.callavel.music.R;
import com.callavel.music.backend.models.ActionButtonData;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.utils.GlideApp;

public class ActionButtonHolder extends BaseItemHolder<ActionButtonData> {

    @BindView(R.id.txtTitle)
    protected TextView txtTitle;

    @BindView(R.id.imgThumbnail)
    protected ImageView imgThumbnail;

    public ActionButtonHolder(@NonNull View itemView) {
        super(itemView);

        // ButterKnife fills txtTitle and imgThumbnail here, so the constructor must finish before
        // bind touches those fields.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(MusicActivity activity, ActionButtonData value) {
        txtTitle.setText(value.getTitle());

        // thumbnail(0.1f) shows a copy at a tenth of full size while the full image loads. The
        // playlist placeholder is used both when loading fails (error) and when getDrawable()
        // returns null (fallback).
        GlideApp.with(activity)
                .load(value.getDrawable())
                .thumbnail(0.1f)
                .error(R.drawable.dummy_thumbnail_playlist)
                .fallback(R.drawable.dummy_thumbnail_playlist)
                .into(imgThumbnail);

        // Each bind replaces the click listener, so a recycled row runs only the Runnable of the
        // item it was last bound to.
        itemView.setOnClickListener((v) -> value.getRunnable().run());
    }
}
