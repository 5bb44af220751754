package com.callavel.music.network.responses.i;

import com.google.gson.annotations.SerializedName;

public class I2Response {

    @SerializedName("country_code")
    public String countryCode;
}
