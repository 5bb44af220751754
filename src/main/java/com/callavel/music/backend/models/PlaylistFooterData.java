package com.callavel.music.backend.models;

import java.io.Serializable;

/**
 * The load-more footer of a list.
 * state: 0 more results can be loaded, 1 loading, anything else all loaded.
 */
public class PlaylistFooterData implements Serializable {

    private int state;

    public PlaylistFooterData(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
