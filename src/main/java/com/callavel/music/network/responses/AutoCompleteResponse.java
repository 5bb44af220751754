/*
 * Gson fills this reply with a success flag, a message, and a content block that holds the query
 * and its suggestion strings; absent keys leave fields null or false.
 */
package com.callavel.music.network.responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AutoCompleteResponse {
    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public String message;

    @SerializedName("content")
    public Content content;

    public class Content {
        @SerializedName("query")
        public String query;

        @SerializedName("suggestions")
        public ArrayList<String> suggestions;
    }
}
