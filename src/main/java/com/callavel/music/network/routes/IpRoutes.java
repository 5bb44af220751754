/*
 * Retrofit GET routes to two IP lookup services, each taking its full address through @Url;
 * SplashActivity reads the countryCode of either.
 */
package com.callavel.music.network.routes;

import com.callavel.music.network.responses.i.IpApiComResponse;
import com.callavel.music.network.responses.i.IpapiCoResponse;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface IpRoutes {

    @GET
    Flowable<IpApiComResponse> getIpApiCom(@Url String url);

    @GET
    Flowable<IpapiCoResponse> getIpapiCo(@Url String url);

}
