/*
 * Builds Retrofit service proxies for one payments API, using lenient Gson conversion and RxJava2
 * call adapters over an OkHttp client with 60-second timeouts. A single Retrofit instance is
 * cached in a static field and created on the first createDITOService call. changeApiBaseUrl swaps
 * the base URL, rebuilds the builder and drops the cache, so the next call builds against the new
 * address. Every field is static and shared across the process.
 */
package com.elsalix.xenpaynew.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class DITOServiceGenerator {

    public static String DITOapiBaseUrl="https://api.payments.example:2121";
    private static Retrofit retrofitDITO = null;
    /**
     * Lenient parsing lets Gson accept slightly malformed JSON responses.
     */
    private static Gson gson = new GsonBuilder().setLenient().create();
    /**
     * Logs full request and response bodies only when the environment is DEV; otherwise it logs
     * nothing.
     */
    private static HttpLoggingInterceptor logging = new

            HttpLoggingInterceptor().setLevel(APIConfig.DEV.equals(APIConfig.environment)
            ? HttpLoggingInterceptor.Level.BODY
            : HttpLoggingInterceptor.Level.NONE);
    private static OkHttpClient.Builder httpClient = new OkHttpClient.
            Builder();
    private static Retrofit.Builder DITObuilder = new Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(DITOapiBaseUrl)
            .client(createDitoHttpClient());

    /**
     * Each call returns a new client, so timeouts stay the same wherever it is used.
     */
    private static OkHttpClient createDitoHttpClient()
    {
        return new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60,TimeUnit.SECONDS)
                .readTimeout(60,TimeUnit.SECONDS).build();
    }

    //Used for Dynamic API Change
    public static void changeApiBaseUrl(String newApiBaseUrl) {
        DITOapiBaseUrl = newApiBaseUrl;
        // Clearing the cache forces a rebuild on the next createDITOService call; service objects
        // created earlier keep their old Retrofit instance and its base URL.
        retrofitDITO = null;
        DITObuilder = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(DITOapiBaseUrl)
                .client(createDitoHttpClient());
    }

    public static <S> S createDITOService(Class<S> serviceClass) {
        System.out.println("Retrofit1: "+retrofitDITO);
        if (retrofitDITO == null) {
            System.out.println("Retrofit2: "+retrofitDITO);
            httpClient.addInterceptor(logging);
            // Replaces the client set on the builder with one that also carries the logging
            // interceptor, just before the single build.
            DITObuilder.client(createDitoHttpClient().newBuilder().addInterceptor(logging).build());
            retrofitDITO = DITObuilder.build();
        }

        return retrofitDITO.create(serviceClass);
    }
}
