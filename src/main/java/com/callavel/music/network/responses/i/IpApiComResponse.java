/*
 * Gson target for a JSON object, keeping only its "countryCode" string.
 */
package com.callavel.music.network.responses.i;

import com.google.gson.annotations.SerializedName;

public class IpApiComResponse {

    @SerializedName("countryCode")
    public String countryCode;
}
