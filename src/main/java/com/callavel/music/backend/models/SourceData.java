package com.callavel.music.backend.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One audio or video source of a stream (read by Gson from the source response).
 */
public class SourceData implements Serializable {

    @SerializedName("title")
    public String title;

    @SerializedName("source")
    public String source;

    public SourceData setTitle(String title) {
        this.title = title;
        return this;
    }

    public SourceData setSource(String source) {
        this.source = source;
        return this;
    }
}
