/*
 * Feeds a horizontal RecyclerView with playlist cards. setItems swaps in a new list, reporting the
 * old range as removed and the new range as inserted. onCreateViewHolder inflates a card holder
 * wired to the shared click listener, and onBindViewHolder hands the activity and the playlist at
 * each position to that holder.
 */
package com.callavel.music.ui.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.callavel.music.R;
import com.callavel.music.backend.models.PlaylistData;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.ui.holders.PlaylistItemHolder;

import java.util.ArrayList;

public class HorizontalPlaylistItemAdapter extends RecyclerView.Adapter<PlaylistItemHolder> {
    private MusicActivity musicActivity;

    private ArrayList<PlaylistData> playlists;
    private GeneralAdapter.GeneralClickListener generalClickListener;

    public HorizontalPlaylistItemAdapter(MusicActivity musicActivity, GeneralAdapter.GeneralClickListener generalClickListener) {
        this.musicActivity = musicActivity;
        this.generalClickListener = generalClickListener;
    }

    /**
     * A null list is ignored and leaves the current items in place. The removal must be reported
     * before the field is replaced, since its count comes from the previous list; e.g. replacing 3
     * playlists with 5 reports removal of positions 0 to 2, then insertion of 0 to 4.
     */
    public void setItems(ArrayList<PlaylistData> playlists) {
        if (playlists != null) {
            if (this.playlists != null)
                notifyItemRangeRemoved(0, this.playlists.size());
            this.playlists = playlists;
            notifyItemRangeInserted(0, playlists.size());
        }
    }

    @NonNull
    @Override
    public PlaylistItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(musicActivity);
        // The click listener is attached once, when the holder is created, so a recycled holder
        // keeps it across later binds.
        return (PlaylistItemHolder) new PlaylistItemHolder(inflater.inflate(
                R.layout.item_horizontal_playlist_item,
                parent,
                false)
        ).setGeneralClickListener(generalClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull PlaylistItemHolder holder, int position) {
        holder.bind(musicActivity, playlists.get(position));
    }

    @Override
    public int getItemCount() {
        // Reports zero until setItems has received a non-null list, so no position is bound before
        // data exists.
        return playlists == null ? 0 : playlists.size();
    }

}
