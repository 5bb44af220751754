/*
 * Shows a PlaylistHeaderData title and subtitle in two text views found by id.
 */
package com.callavel.music.ui.holders;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.callavel.music.R;
import com.callavel.music.backend.models.PlaylistHeaderData;
import com.callavel.music.ui.activities.MusicActivity;

public class PlaylistHeaderHolder extends BaseItemHolder<PlaylistHeaderData> {

    @BindView(R.id.txtTitle)
    protected TextView txtTitle;

    @BindView(R.id.txtSubtitle)
    protected TextView txtSubtitle;

    public PlaylistHeaderHolder(@NonNull View itemView) {
        super(itemView);

        // Binding here means both text views exist before bind writes to them.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(MusicActivity activity, PlaylistHeaderData data) {
        // No click listener is set, so, unlike the other holders, this row never reports taps to
        // the general listener.
        txtTitle.setText(data.title);
        txtSubtitle.setText(data.subtitle);
    }
}
