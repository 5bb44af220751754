/*
 * Declares an autocomplete request whose reply is handed back undecoded.
 */
package com.callavel.music.network.routes;

import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SuggestionRoutes {

    /**
     * The caller gets the raw ResponseBody and must read it, parse it and close it.
     */
    @GET("complete/search")
    Flowable<ResponseBody> getAutoComplete(@Query("client") String client,
                                           @Query("hl") String hl,
                                           @Query("ds") String ds,
                                           @Query("q") String query);

}
