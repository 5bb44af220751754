package com.callavel.music.backend.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A song or video: a network stream (read by Gson from the server's search and playlist JSON,
 * or built from a home/discover card) or a file on the device.
 */
public class StreamData implements Serializable {

    public enum SourceType {
        NETWORK, FILE, RINGTONE
    }

    @SerializedName("id")
    public String remoteID;

    @SerializedName("title")
    public String title;

    @SerializedName("channelTitle")
    public String channelTitle;

    @SerializedName("artLow")
    public String artLow;

    @SerializedName("artHigh")
    public String artHigh;

    @SerializedName("sourceType")
    public SourceType sourceType = SourceType.NETWORK;

    /**
     * MediaStore id of a file stream.
     */
    public long localID;

    /**
     * True when the stream is shown as an item of a local playlist (drag handle instead of options).
     */
    public boolean listItem;

    public ArrayList<SourceData> videoSources = new ArrayList<>();

    /**
     * For Gson: keeps the field defaults (network source, empty video source list)
     * for keys the JSON does not hold.
     */
    private StreamData() {
    }

    /**
     * A network stream.
     */
    public StreamData(String id, String title, String channelTitle, String artLow, String artHigh) {
        this.remoteID = id;
        this.title = title;
        this.channelTitle = channelTitle;
        this.artLow = artLow;
        this.artHigh = artHigh;
        this.sourceType = SourceType.NETWORK;
    }

    /**
     * A file on the device.
     */
    public StreamData(long localID, String title, String channelTitle, String artLow) {
        this.localID = localID;
        this.title = title;
        this.channelTitle = channelTitle;
        this.artLow = artLow;
        this.sourceType = SourceType.FILE;
    }

    public boolean isListItem() {
        return listItem;
    }

    public StreamData addVideoSource(SourceData sourceData) {
        if (videoSources == null) {
            videoSources = new ArrayList<>();
        }
        videoSources.add(sourceData);
        return this;
    }

    /**
     * File streams are the same when they have the same local id,
     * network (and ringtone) streams when they have the same remote id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StreamData)) return false;

        StreamData other = (StreamData) o;
        boolean file = sourceType == SourceType.FILE;
        boolean otherFile = other.sourceType == SourceType.FILE;
        if (file || otherFile) {
            return file && otherFile && localID == other.localID;
        }
        return remoteID != null && remoteID.equals(other.remoteID);
    }

    @Override
    public int hashCode() {
        if (sourceType == SourceType.FILE) {
            return (int) (localID ^ (localID >>> 32));
        }
        return remoteID == null ? 0 : remoteID.hashCode();
    }
}
