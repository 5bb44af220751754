/*
 * Holds one video file found on the device: its MediaStore id, title, file path and duration in
 * milliseconds, all set by the constructor. Only the title can be changed afterwards; it is
 * serializable so it can travel in intents and bundles.
 */
package com.callavel.music.backend.models;

import java.io.Serializable;

/**
 * A video file on the device.
 */
public class VideoData implements Serializable {

    /**
     * MediaStore id.
     */
    private long id;

    private String title;

    /**
     * Path of the file.
     */
    private String data;

    /**
     * Duration in milliseconds.
     */
    private long duration;

    public VideoData(long id, String title, String data, long duration) {
        this.id = id;
        this.title = title;
        this.data = data;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getData() {
        return data;
    }

    public long getDuration() {
        return duration;
    }
}
