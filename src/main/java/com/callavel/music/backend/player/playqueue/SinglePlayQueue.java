/*
 * A play queue built either from a single stream at index 0, or from a list and a start index.
 * PlayQueue keeps only the StreamData items and clamps the index.
 */
package com.callavel.music.backend.player.playqueue;

import com.callavel.music.backend.models.StreamData;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class SinglePlayQueue extends PlayQueue {

    public SinglePlayQueue(StreamData streamData) {
        super(Collections.singletonList(streamData), 0);
    }

    public SinglePlayQueue(List<? extends Serializable> items, int index) {
        super(items, index);
    }
}
