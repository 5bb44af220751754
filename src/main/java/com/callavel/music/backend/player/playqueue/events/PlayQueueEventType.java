package com.callavel.music.backend.player.playqueue.events;

/**
 * Event type enum of play queue events
 */
public enum PlayQueueEventType {
    INIT,
    SELECT,
    APPEND,
    REMOVE,
    MOVE,
    REORDER,
    RECOVERY,
    ERROR
}
