package com.evnetia.groupsmssender.api;

import b.c.a.e;

import d.a.a.h;
import d.c_2;
import d.f;
import d.s;

import okhttp3.u;
import okhttp3.x;

public final class ApiClient {
    /**
     * Relative paths resolve against this URL, so the trailing slash is kept.
     */
    private final String baseUrl = "https://sms-relay.example/api/";
    private final okhttp3.a.a_2 loggingInterceptor = new okhttp3.a.a_2();

    /**
     * Each call builds a new client and service and sets the level on the one shared interceptor.
     */
    public final Api createApi() {
        this.loggingInterceptor.a(okhttp3.a.a_2.a_3.BODY);
        x.a_2 clientBuilder = new x.a_2();
        clientBuilder.a((u) this.loggingInterceptor);
        Object service = new s.a_2().a(this.baseUrl).a(clientBuilder.a()).a((f.a_2) d.b.a.a_2.a()).a((c_2.a_2) h.a()).a().a(Api.class);
        e.a(service, "retrofit.create(Api::class.java)");
        return (Api) service;
    }
}
