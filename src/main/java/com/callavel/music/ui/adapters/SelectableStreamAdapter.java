/*
 * Shows a list of streams that can be marked as selected. A row is tinted and gets the checked
 * icon when its stream's localID maps to true in selectList. Two lists are kept: songList is what
 * is displayed and clicked, while filterList is the source set handed to the filter and copied
 * back into songList by the no-argument refreshSongs. Because addSong only grows filterList, an
 * added stream appears once that refresh runs. Row clicks pass the stream at the clicked position
 * to the optional general listener.
 */
package com.callavel.music.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.callavel.music.R;
import com.callavel.music.backend.models.StreamData;
import com.callavel.music.ui.holders.StreamDataHolder;
import com.callavel.music.utils.GlideApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectableStreamAdapter extends RecyclerView.Adapter<SelectableStreamAdapter.SelectableStreamDataHolder> implements Filterable {
    /**
     * Selection state keyed by stream localID. A missing key counts as not selected, so only
     * entries set to true highlight a row.
     */
    public HashMap<Long, Boolean> selectList = new HashMap<>();
    public ArrayList<StreamData> songList = new ArrayList<>();
    /**
     * Backing set for filtering and for refreshSongs(), which may hold items not yet shown.
     */
    public ArrayList<StreamData> filterList = new ArrayList<>();
    /**
     * Scratch field overwritten by onBindViewHolder with the row being bound.
     */
    private StreamData song;
    private Bitmap bitmap;
    public Context context;
    BitmapDrawable mPlaceholder;
    private SelectableStreamFilter filter;

    private int colorHighlighted, colorDefault, colorDefaultLight;
    private Drawable defaultArt, drawableChecked, drawableUnChecked;

    private GeneralAdapter.GeneralClickListener generalClickListener;

    public SelectableStreamAdapter(Context context) {
        this.context = context;
        mPlaceholder = (BitmapDrawable) context.getResources().getDrawable(R.drawable.dummy_thumbnail);
        colorHighlighted = context.getResources().getColor(R.color.colorAccent);
        colorDefault = Color.parseColor("#FFFFFF");
        colorDefaultLight = Color.parseColor("#30FFFFFF");
        defaultArt = context.getResources().getDrawable(R.drawable.dummy_thumbnail);
        drawableChecked = context.getResources().getDrawable(R.drawable.ic_checked);
        drawableUnChecked = context.getResources().getDrawable(R.drawable.ic_checked_not);
    }

    public SelectableStreamAdapter setGeneralClickListener(GeneralAdapter.GeneralClickListener generalClickListener) {
        this.generalClickListener = generalClickListener;
        return this;
    }

    @NonNull
    @Override
    public SelectableStreamDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new SelectableStreamDataHolder(inflater.inflate(R.layout.item_stream_data, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectableStreamDataHolder holder, int position) {
        song = songList.get(position);

        //Highlight selected songs
        if (selectList.get(song.localID) != null? selectList.get(song.localID) : false) {
            holder.imgAction.setImageDrawable(drawableChecked);
            holder.txtTitle.setTextColor(colorHighlighted);
            holder.imgThumbnail.setBackgroundColor(colorHighlighted);
        } else {
            holder.imgAction.setImageDrawable(drawableUnChecked);
            holder.txtTitle.setTextColor(colorDefault);
            holder.imgThumbnail.setBackgroundColor(colorDefaultLight);
        }

        //Set real artwork
        GlideApp.with(context)
                .load(song.artLow)
                .placeholder(defaultArt)
                .into(holder.imgThumbnail);

        holder.txtTitle.setText(song.title);
        holder.txtSubtitle.setText(song.channelTitle);
    }

    /**
     * Replaces the stored stream equal to the given one, so its row shows the new fields; the
     * position is found through equals(). If nothing matches, or either the list or the argument
     * is null, nothing is replaced, but the whole list is still redrawn.
     */
    public void notifySong(StreamData entity) {
        if (songList != null && entity != null) {
            int index = songList.indexOf(entity);

            if (index ==  -1) {
                for (int i = 0; i < songList.size(); i++) {
                    if (!songList.get(i).equals(entity))
                        continue;
                    index = i;

                    break;
                }
            }

            if (!(index < 0 || index >= songList.size())) {
                songList.set(index, entity);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Copies the contents of the given list into both lists, so later changes to the argument do
     * not reach the adapter; passing null throws from addAll.
     */
    public void refreshSongs(List<StreamData> list) {
        songList.clear();
        songList.addAll(list);
        filterList.clear();
        filterList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearSongs() {
        songList.clear();
        filterList.clear();
        notifyDataSetChanged();
    }

    /**
     * Only filterList grows, so the display does not change until refreshSongs() copies filterList
     * into songList, even when notifyChanged is true.
     */
    public void addSong(StreamData song, boolean notifyChanged) {
        filterList.add(song);
        if (notifyChanged) notifyDataSetChanged();
    }

    public void refreshSongs() {
        songList.clear();
        songList.addAll(filterList);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return songList.size();
    }

    public class SelectableStreamDataHolder extends StreamDataHolder {
        public SelectableStreamDataHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> {
                // Ignores taps while the row has no adapter position, such as during removal, and
                // also when no listener is set.
                if (getAdapterPosition() != RecyclerView.NO_POSITION && generalClickListener != null) {
                    generalClickListener.onClick(songList.get(getAdapterPosition()), itemView);
                }
            });
        }
    }

    @Override
    public Filter getFilter() {
        // Created once, holding a reference to filterList. The clear and add methods change that
        // list in place and never replace it, so the filter sees their updates.
        if (filter == null) {
            filter = new SelectableStreamFilter(filterList, this);
        }
        return filter;
    }

}
