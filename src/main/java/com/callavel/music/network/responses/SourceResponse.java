/*
 * Gson fills this reply. Its JSON keys are singular: "video" fills videos and "audio" fills
 * audios, each as a list of SourceData.
 */
package com.callavel.music.network.responses;

import com.google.gson.annotations.SerializedName;
import com.callavel.music.backend.models.SourceData;

import java.util.ArrayList;

public class SourceResponse {
    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public String message;

    @SerializedName("content")
    public Content content;

    public class Content {
        @SerializedName("video")
        public ArrayList<SourceData> videos;

        @SerializedName("audio")
        public ArrayList<SourceData> audios;

    }
}
