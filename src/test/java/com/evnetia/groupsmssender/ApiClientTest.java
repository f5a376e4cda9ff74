/*
 * Checks how ApiClient builds its Api service by reaching into the Retrofit proxy. The proxy's
 * invocation handler keeps the Retrofit instance in a field, which is found by its type through
 * reflection, so no field name is relied on. The test then checks the base URL, the Gson
 * converter, the RxJava2 call adapter, and that the client's first interceptor logs full bodies.
 */
package com.evnetia.groupsmssender;

import com.evnetia.groupsmssender.api.Api;
import com.evnetia.groupsmssender.api.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.*;

/** ApiClient's Retrofit service. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /** createApi() gives a Retrofit service for Api, with Gson, RxJava2 and body logging on its client. */
    @Test
    public void createsServiceWithBodyLogging() throws Exception {
        Api api = new ApiClient().createApi();
        InvocationHandler handler = Proxy.getInvocationHandler(api);
        Retrofit retrofit = null;
        for (Field f : handler.getClass().getDeclaredFields()) {
            if (f.getType() == Retrofit.class) {
                f.setAccessible(true);
                retrofit = (Retrofit) f.get(handler);
            }
        }
        // If no field of type Retrofit exists, retrofit stays null and this line throws instead of
        // failing an assertion.
        assertEquals("https://sms-relay.example/api/", retrofit.baseUrl().toString());
        assertTrue(retrofit.converterFactories().stream().anyMatch(c -> c instanceof GsonConverterFactory));
        assertTrue(retrofit.callAdapterFactories().stream().anyMatch(c -> c instanceof RxJava2CallAdapterFactory));
        OkHttpClient client = (OkHttpClient) retrofit.callFactory();
        // Expects the logging interceptor to be the first application interceptor; any other
        // interceptor in front of it causes a ClassCastException.
        HttpLoggingInterceptor logging = (HttpLoggingInterceptor) client.interceptors().get(0);
        assertEquals(HttpLoggingInterceptor.Level.BODY, logging.getLevel());
    }
}
