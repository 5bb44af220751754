/*
 * Holds one StreamData as a serializable tag for a media source; the metadata is set once in the
 * constructor and, by its @NonNull annotations, is expected never to be null.
 */
package com.callavel.music.backend.player.resolver;

import android.support.annotation.NonNull;

import com.callavel.music.backend.models.StreamData;

import java.io.Serializable;

/**
 * Simple wrapper class to attach tags to MediaSources objects
 */

public class MediaSourceTag implements Serializable {
    @NonNull
    private final StreamData metadata;

    public MediaSourceTag(@NonNull final StreamData metadata) {
        this.metadata = metadata;
    }

    @NonNull
    public StreamData getMetadata() {
        return metadata;
    }
}
