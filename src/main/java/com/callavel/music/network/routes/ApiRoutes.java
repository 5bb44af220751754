/*
 * Declares the Retrofit endpoints of the app's main API, each returning an RxJava Flowable that
 * carries the decoded response body. Paths are relative, so they resolve against whatever base URL
 * the Retrofit instance was built with.
 */
package com.callavel.music.network.routes;

import com.callavel.music.network.responses.AutoCompleteResponse;
import com.callavel.music.network.responses.LogResponse;
import com.callavel.music.network.responses.SearchResponse;
import com.callavel.music.network.responses.SourceResponse;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiRoutes {

    @GET("search")
    Flowable<SearchResponse> getSearchResults(@Query("q") String query);

    @GET("playlistDetails")
    Flowable<SearchResponse> getPlaylistDetails(@Query("id") String playlistId);

    /**
     * Uses the same search path as getSearchResults but adds the next parameter to carry a page
     * token.
     */
    @GET("search")
    Flowable<SearchResponse> getSearchResultsForPage(@Query("q") String query, @Query("next") String token);

    @GET("autocomplete")
    Flowable<AutoCompleteResponse> getSuggestions(@Query("q") String query);

    /**
     * Retrofit leaves out any query parameter whose value is null, but the int attempt is always
     * sent.
     */
    @GET("source")
    Flowable<SourceResponse> getSource(@Query("id") String id, @Query("type") String type, @Query("key") String key, @Query("attempt") int attempt);

    /**
     * FormUrlEncoded is required for the Field parameters, which go in the request body instead of
     * the URL.
     */
    @POST("log")
    @FormUrlEncoded
    Flowable<LogResponse> requestLog(@Field("locale") String locale, @Field("timezone") String timezone, @Field("countryCode") String countryCode);

}
