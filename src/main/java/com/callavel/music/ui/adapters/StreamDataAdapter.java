/*
 * Shows a list of StreamData items in a RecyclerView and hands each row's appearance to a
 * StreamDataBuilder. It also tracks which StreamData is current, so that item can be drawn
 * differently. Items are added in batches, and each batch refreshes only the newly inserted range.
 * Playback events move the current item: a metadata update replaces it and redraws both the old
 * and the new row, and a service-stopped event clears it and redraws the old row.
 */
package com.callavel.music.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.callavel.music.PM;
import com.callavel.music.PlaybackEvents;
import com.callavel.music.R;
import com.callavel.music.backend.models.StreamData;
import com.callavel.music.ui.holderbuilders.StreamDataBuilder;
import com.callavel.music.ui.holders.StreamDataHolder;

import java.util.ArrayList;
import java.util.List;

public class StreamDataAdapter extends RecyclerView.Adapter<StreamDataHolder> implements PM.PlaybackEventListener {
    private Context context;
    private StreamDataBuilder streamDataBuilder;
    /**
     * Null means no current item; it is passed to the builder on every bind so each row can
     * compare itself against it.
     */
    private StreamData currentStreamData = null;
    private ArrayList<StreamData> streamDataList;

    public StreamDataAdapter(Context context) {
        this.context = context;
        // The builder receives two colours: the theme accent from resources and white.
        this.streamDataBuilder = new StreamDataBuilder(context.getResources().getColor(R.color.colorAccent), Color.parseColor("#FFFFFF"));
        streamDataList = new ArrayList<>();
    }

    @NonNull
    @Override
    public StreamDataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new StreamDataHolder(inflater.inflate(R.layout.item_stream_data, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StreamDataHolder holder, int position) {
        //Assign views
        streamDataBuilder.buildStreamData(context, holder, streamDataList.get(position), currentStreamData);
    }

    public ArrayList<StreamData> getStreamDataList() {
        return streamDataList;
    }

    @Override
    public int getItemCount() {
        return streamDataList.size();
    }

    public void addStreamDataList(List<StreamData> streamDatas) {
        if (streamDatas != null) {
            // The old size is the first inserted position, e.g. 3 existing items plus 2 new ones
            // notifies positions 3 and 4; null input leaves the list and the view untouched.
            int past = streamDataList.size();

            streamDataList.addAll(streamDatas);

            notifyItemRangeInserted(past, streamDatas.size());
        }
    }

    public void setActionListener(StreamDataBuilder.ActionListener actionListener) {
        this.streamDataBuilder.setActionListener(actionListener);
    }

    /**
     * Linear scan by equals that returns the first match, or -1 when the item is not in this list.
     */
    public int getIndexOf(StreamData streamData) {
        for (int i = 0; i < streamDataList.size(); i++) {
            if (streamDataList.get(i).equals(streamData))
                return i;
        }

        return -1;
    }

    @Override
    public void onEventReceived(PlaybackEvents.Event event) {
        int oldIndex, newIndex;
        if (event instanceof PlaybackEvents.MetaDataUpdateEvent) {
            PlaybackEvents.MetaDataUpdateEvent updateEvent = (PlaybackEvents.MetaDataUpdateEvent) event;
            // The old index must be looked up before currentStreamData is replaced, or that row
            // could not be redrawn; indices of -1 are skipped, and if old and new match, the same
            // row is notified twice.
            oldIndex = currentStreamData != null? getIndexOf(currentStreamData) : -1;
            currentStreamData = updateEvent.getStreamData();
            newIndex = currentStreamData != null? getIndexOf(currentStreamData) : -1;

            if (oldIndex >= 0) notifyItemChanged(oldIndex);
            if (newIndex >= 0) notifyItemChanged(newIndex);

        } else if (event instanceof PlaybackEvents.ServiceStoppedEvent) {
            // Capture the row before clearing so its current-item styling can be redrawn.
            oldIndex = currentStreamData != null? getIndexOf(currentStreamData) : -1;
            currentStreamData = null;

            if (oldIndex >= 0) notifyItemChanged(oldIndex);
        }

    }
}
