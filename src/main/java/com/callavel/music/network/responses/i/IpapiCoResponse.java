/*
 * Gson target for a JSON object, keeping only its "country_code" string.
 */
package com.callavel.music.network.responses.i;

import com.google.gson.annotations.SerializedName;

public class IpapiCoResponse {

    @SerializedName("country_code")
    public String countryCode;
}
