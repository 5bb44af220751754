/*
 * Holds a Gson-parsed progress reply with step fields, URLs, readiness and timeout; VideoResponse
 * maps its fields by their own names.
 */
package com.callavel.music.network.responses;

import com.google.gson.annotations.SerializedName;

public class RecResponse {

    public class VideoResponse{
        public String id;
        public String extension;
        public String format;
    }

    @SerializedName("url")
    public String url;

    @SerializedName("step_progress")
    public String step_progress;

    @SerializedName("step_id")
    public String step_id;

    @SerializedName("status")
    public String status;

    @SerializedName("video_url")
    public String video_url;

    /**
     * The implicit no-argument constructor runs these initializers, so absent keys leave ready
     * false and timeout 10.
     */
    @SerializedName("ready")
    public Boolean ready = false;

    @SerializedName("timeout")
    public int timeout = 10;

}
