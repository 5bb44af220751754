/*
 * Declares a single conversion endpoint that returns a decoded ConvertResponse.
 */
package com.callavel.music.network.routes;

import com.callavel.music.network.responses.ConvertResponse;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ConvertRoutes {

    /**
     * encoded = true makes Retrofit insert the video value unchanged, so callers must encode it
     * themselves.
     */
    @GET("fetch")
    Flowable<ConvertResponse> getSource(@Query(value = "video", encoded = true) String id, @Query("format") String format);

}
