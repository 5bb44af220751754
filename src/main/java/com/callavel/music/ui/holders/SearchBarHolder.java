/*
 * Makes a search-bar row clickable, passing its data item and the clicked view to the shared click
 * listener; it binds no child views.
 */
package com.callavel.music.ui.holders;

import android.support.annotation.NonNull;
import android.view.View;

import com.callavel.music.backend.models.SearchBarData;
import com.callavel.music.ui.activities.MusicActivity;

public class SearchBarHolder extends BaseItemHolder<SearchBarData> {

    public SearchBarHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bind(MusicActivity activity, SearchBarData data) {
        itemView.setOnClickListener((v) -> getGeneralClickListener().onClick(data, v));
    }
}
