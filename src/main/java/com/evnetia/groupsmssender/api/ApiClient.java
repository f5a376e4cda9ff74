/*
 * Builds a Retrofit implementation of Api over OkHttp, converting bodies with Gson and returning
 * calls as RxJava 2 types.
 */
package com.evnetia.groupsmssender.api;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;

import okhttp3.OkHttpClient;

public final class ApiClient {
    private final String baseUrl = "https://sms-relay.example/api/";
    private final okhttp3.logging.HttpLoggingInterceptor loggingInterceptor = new okhttp3.logging.HttpLoggingInterceptor();

    /**
     * Each call builds a fresh OkHttpClient and Retrofit, but all of them share the one logging
     * interceptor held by this instance.
     */
    public final Api createApi() {
        // BODY level logs headers and full request and response bodies.
        this.loggingInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addInterceptor(this.loggingInterceptor);
        Api service = new Retrofit.Builder().baseUrl(this.baseUrl).client(clientBuilder.build()).addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(Api.class);
        Intrinsics.checkExpressionValueIsNotNull(service, "retrofit.create(Api::class.java)");
        return service;
    }
}
