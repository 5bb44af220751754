/*
 * Gson fills this reply; "link" is the only key it reads.
 */
package com.callavel.music.network.responses;

import com.google.gson.annotations.SerializedName;

public class ConvertResponse {
    @SerializedName("link")
    public String link;
}
