/*
 * Shows a PlaylistsData item as a horizontally scrolling, snapping strip. Each bind builds a new
 * HorizontalPlaylistItemAdapter that shares the holder's click listener.
 */
package com.callavel.music.ui.holders;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.callavel.music.backend.models.PlaylistsData;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.ui.adapters.HorizontalPlaylistItemAdapter;

public class HorizontalPlaylistItemHolder extends BaseItemHolder<PlaylistsData> {

    public RecyclerView recyclerView;
    public HorizontalPlaylistItemAdapter adapter;

    public HorizontalPlaylistItemHolder(@NonNull View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);

        // getRootView returns the top of the view hierarchy, which must be a RecyclerView for this
        // cast to succeed.
        recyclerView = (RecyclerView) itemView.getRootView();
    }

    @Override
    public void bind(MusicActivity activity, PlaylistsData data) {
        // A new adapter is made on every bind, so it always carries the listener set at that
        // moment.
        adapter = new HorizontalPlaylistItemAdapter(activity, getGeneralClickListener());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        // attachToRecyclerView throws if the RecyclerView already has an OnFlingListener. This
        // check keeps a rebind from adding a second snap helper.
        if (recyclerView.getOnFlingListener() == null) {
            LinearSnapHelper snapHelper = new LinearSnapHelper();
            snapHelper.attachToRecyclerView(recyclerView);
        }

        // Items are passed in only after the layout manager and adapter are attached.
        adapter.setItems(data);
    }
}
