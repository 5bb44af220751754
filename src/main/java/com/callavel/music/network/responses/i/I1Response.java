package com.callavel.music.network.responses.i;

import com.google.gson.annotations.SerializedName;

public class I1Response {

    @SerializedName("countryCode")
    public String countryCode;
}
