package com.callavel.music.backend.player.playqueue.events;

/**
 * Init is an event of representing an instance of {@link com.callavel.music.backend.player.playqueue.PlayQueue}
 * being ready to operate.
 */
public class InitEvent implements PlayQueueEvent {
    @Override
    public PlayQueueEventType type() {
        return PlayQueueEventType.INIT;
    }
}
