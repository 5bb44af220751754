package com.callavel.music.network.routes;

import com.callavel.music.network.responses.i.I1Response;
import com.callavel.music.network.responses.i.I2Response;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface IRoutes {

    @GET
    Flowable<I1Response> getI1(@Url String url);

    @GET
    Flowable<I2Response> getI2(@Url String url);

}
