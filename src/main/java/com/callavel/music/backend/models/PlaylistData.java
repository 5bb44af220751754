package com.callavel.music.backend.models;

import java.io.Serializable;

/**
 * A playlist: from the server (NETWORK) or from the device's MediaStore (FILE).
 */
public class PlaylistData implements Serializable {

    public enum SourceType {
        NETWORK, FILE
    }

    public String remoteID;

    public long localID;

    public String title;

    public String subtitle;

    public String artLow;

    public int songCount;

    public SourceType sourceType;

    /**
     * A playlist from the server.
     */
    public PlaylistData(String id, String name, String explanation, String art) {
        this.remoteID = id;
        this.title = name;
        this.subtitle = explanation;
        this.artLow = art;
        this.sourceType = SourceType.NETWORK;
    }

    /**
     * A playlist stored on the device.
     */
    public PlaylistData(long localID, String name, int songCount) {
        this.localID = localID;
        this.title = name;
        this.songCount = songCount;
        this.sourceType = SourceType.FILE;
    }
}
