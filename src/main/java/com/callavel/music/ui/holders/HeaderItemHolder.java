/*
 * Shows a HeaderData title in a row whose root view is the text view itself, and sends taps on it
 * to the general listener.
 */
package com.callavel.music.ui.holders;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.callavel.music.backend.models.HeaderData;
import com.callavel.music.ui.activities.MusicActivity;

public class HeaderItemHolder extends BaseItemHolder<HeaderData> {

    public TextView txtTitle;

    public HeaderItemHolder(@NonNull View itemView) {
        super(itemView);

        // The inflated row must itself be a TextView. Any other root makes this cast throw.
        txtTitle = (TextView) itemView;
    }

    @Override
    public void bind(MusicActivity activity, HeaderData data) {
        txtTitle.setText(data.title);
        itemView.setOnClickListener(v -> getGeneralClickListener().onClick(data, itemView));
    }
}
