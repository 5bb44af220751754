/*
 * Defines the event objects published through PM: metadata of the current stream, progress with a
 * buffer level, a playback state code, and a signal that the service stopped. Each event is
 * immutable once built. Listeners tell them apart by type, since the Event interface declares no
 * methods.
 */
package com.callavel.music;

import com.callavel.music.backend.models.StreamData;

/**
 * Events of the background player, handed to listeners through {@link PM}.
 */
public class PlaybackEvents {

    /**
     * These are the state codes carried by PlaybackUpdateEvent; the code here compares them only
     * for identity, never by size or order.
     */
    public static final int STATE_PLAYING = 124;
    public static final int STATE_PAUSED = 126;
    public static final int STATE_COMPLETED = 128;
    public static final int STATE_LOADING = 0;

    /**
     * This is an empty marker interface, so a listener must check the concrete class before
     * reading any data.
     */
    public interface Event {
    }

    public static class MetaDataUpdateEvent implements Event {
        private final StreamData streamData;

        public MetaDataUpdateEvent(StreamData streamData) {
            this.streamData = streamData;
        }

        public StreamData getStreamData() {
            return streamData;
        }
    }

    public static class ProgressUpdateEvent implements Event {
        private final long currentProgress;
        private final long duration;
        private final int bufferPercent;

        public ProgressUpdateEvent(long currentProgress, long duration, int bufferPercent) {
            this.currentProgress = currentProgress;
            this.duration = duration;
            this.bufferPercent = bufferPercent;
        }

        public long getCurrentProgress() {
            return currentProgress;
        }

        public long getDuration() {
            return duration;
        }

        public int getBufferPercent() {
            return bufferPercent;
        }
    }

    public static class PlaybackUpdateEvent implements Event {
        private final int state;

        public PlaybackUpdateEvent(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * It carries no data; its type alone signals that playback stopped.
     */
    public static class ServiceStoppedEvent implements Event {
    }
}
