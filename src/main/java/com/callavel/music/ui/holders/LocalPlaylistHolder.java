/*
 * Renders a PlaylistData row with its title and a song-count subtitle. Clicks on the row and on
 * the options icon go to the general click listener with the playlist and the clicked view.
 */
package com.callavel.music.ui.holders;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.callavel.music.R;
import com.callavel.music.backend.models.PlaylistData;
import com.callavel.music.ui.activities.MusicActivity;

public class LocalPlaylistHolder extends BaseItemHolder<PlaylistData> {

    @BindView(R.id.txtTitle)
    protected TextView txtTitle;

    @BindView(R.id.txtSubtitle)
    protected TextView txtSubtitle;

    @BindView(R.id.imgThumbnail)
    protected ImageView imgThumbnail;

    @BindView(R.id.btnOptions)
    protected ImageView btnOptions;

    public LocalPlaylistHolder(@NonNull View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(MusicActivity activity, PlaylistData data) {
        txtTitle.setText(data.title);
        // The song_count string is used as a String.format pattern, with songCount as its only
        // argument.
        txtSubtitle.setText(String.format(activity.getString(R.string.song_count), data.songCount));

        itemView.setOnClickListener(v -> getGeneralClickListener().onClick(data, itemView));
        // Options clicks pass btnOptions as the view, so the receiver can tell them apart from row
        // clicks.
        btnOptions.setOnClickListener(v -> getGeneralClickListener().onClick(data, btnOptions));
    }
}
