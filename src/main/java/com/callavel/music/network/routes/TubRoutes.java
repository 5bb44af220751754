/*
 * Groups two Retrofit service interfaces: one fetches a plain-text hash, and the other fetches
 * details from a URL given on each call.
 */
package com.callavel.music.network.routes;

import com.callavel.music.network.responses.RecResponse;

import io.reactivex.Flowable;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Url;

public class TubRoutes {

    public interface Tub {

        /**
         * The String result needs a converter on the Retrofit instance that can produce plain
         * strings.
         */
        @GET("hash.php")
        Flowable<String> getHash();

    }

    public interface Rec {

        @GET
        Flowable<RecResponse> getDetails(@Url String url);

        @GET
        Flowable<ArrayList<RecResponse.VideoResponse>> getVideoOptions(@Url String url);

    }

}
