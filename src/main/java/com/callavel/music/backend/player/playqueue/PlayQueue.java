package com.callavel.music.backend.player.playqueue;

import com.callavel.music.backend.models.StreamData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The streams a player plays, in order, and the index of the current one.
 */
public abstract class PlayQueue implements Serializable {
    private final ArrayList<StreamData> streams = new ArrayList<>();
    private int index;

    PlayQueue(List<? extends Serializable> items, int index) {
        for (Serializable item : items) {
            if (item instanceof StreamData)
                streams.add((StreamData) item);
        }
        this.index = Math.max(0, Math.min(index, streams.size() - 1));
    }

    public List<StreamData> getStreams() {
        return streams;
    }

    public int getIndex() {
        return index;
    }

    public int size() {
        return streams.size();
    }

    public StreamData getItem() {
        return index < streams.size() ? streams.get(index) : null;
    }

    /**
     * Appends the streams of another queue; with select, its first stream becomes the current one.
     */
    public void append(PlayQueue queue, boolean select) {
        int first = streams.size();
        streams.addAll(queue.streams);
        if (select && queue.size() > 0)
            index = first + queue.index;
    }

    /**
     * Moves to the next stream, false when the current one is the last.
     */
    public boolean next() {
        if (index + 1 >= streams.size())
            return false;
        index++;
        return true;
    }
}
