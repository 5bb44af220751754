package com.callavel.music.backend.player.playqueue.events;

/**
 * Append, or also called as "insert", is an event which adds a new item
 * to an existing {@link com.callavel.music.backend.player.playqueue.PlayQueue}
 * instance.
 */

public class AppendEvent implements PlayQueueEvent {
    private final int amount;

    @Override
    public PlayQueueEventType type() {
        return PlayQueueEventType.APPEND;
    }

    public AppendEvent(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
