/*
 * Gson fills this search reply with a success flag, a message, and content holding the query, a
 * "next" string and a list of songs as StreamData; absent keys leave fields null or false.
 */
package com.callavel.music.network.responses;

import com.google.gson.annotations.SerializedName;
import com.callavel.music.backend.models.StreamData;

import java.util.ArrayList;

public class SearchResponse {
    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public String message;

    @SerializedName("content")
    public Content content;

    public class Content {
        @SerializedName("query")
        public String query;

        @SerializedName("next")
        public String next;

        @SerializedName("songs")
        public ArrayList<StreamData> songs;
    }
}
