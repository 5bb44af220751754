package com.callavel.music.backend.player.playqueue.events;

import java.io.Serializable;

/**
 * Events representing any atomic operation that can be performed on
 * {@link com.callavel.music.backend.player.playqueue.PlayQueue} instance should implement this interface.
 */
public interface PlayQueueEvent extends Serializable {
        PlayQueueEventType type();
}
