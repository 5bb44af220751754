/*
 * Serializable title and subtitle pair; both fields are public and are set together by the
 * constructor.
 */
package com.callavel.music.backend.models;

import java.io.Serializable;

public class PlaylistHeaderData implements Serializable {

    public String title;

    public String subtitle;

    public PlaylistHeaderData(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
}
