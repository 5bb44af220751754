/*
 * Fills a notification row with title, subtitle, button label and artwork from a NotificationData.
 * A tap anywhere on the row is reported to the general listener.
 */
package com.callavel.music.ui.holders;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.callavel.music.R;
import com.callavel.music.backend.models.NotificationData;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.utils.GlideApp;

public class NotificationItemHolder extends BaseItemHolder<NotificationData> {

    @BindView(R.id.imgThumbnail)
    public ImageView imgThumbnail;

    @BindView(R.id.txtTitle)
    public TextView txtTitle;

    @BindView(R.id.txtSubtitle)
    public TextView txtSubtitle;

    @BindView(R.id.btnAction)
    public TextView btnAction;

    public NotificationItemHolder(@NonNull View itemView) {
        super(itemView);

        // ButterKnife fills all four @BindView fields here. A missing id in the layout fails
        // during construction rather than during bind.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(MusicActivity activity, NotificationData data) {
        txtTitle.setText(data.title);
        txtSubtitle.setText(data.subtitle);
        // btnAction is a TextView that only shows buttonText. It has no click listener of its own,
        // so a tap on it falls back to the row's handler.
        btnAction.setText(data.buttonText);

        // The listener receives the whole row view, not the button, so receivers cannot tell which
        // part was tapped.
        itemView.setOnClickListener(v -> getGeneralClickListener().onClick(data, itemView));

        // Artwork comes from artLow, shown first at a tenth of full size. The playlist placeholder
        // replaces it when loading fails or artLow is null.
        GlideApp.with(activity)
                .load(data.artLow)
                .thumbnail(0.1f)
                .error(R.drawable.dummy_thumbnail_playlist)
                .fallback(R.drawable.dummy_thumbnail_playlist)
                .into(imgThumbnail);
    }
}
