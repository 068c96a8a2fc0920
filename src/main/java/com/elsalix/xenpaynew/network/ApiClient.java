package com.elsalix.xenpaynew.network;

import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The Retrofit of one service generator, built on first use against its base URL. Scalars come
 * before Gson so that Observable<String> and Observable<Integer> endpoints read the plain body.
 */
class ApiClient {
    private static final HttpLoggingInterceptor logging = new HttpLoggingInterceptor().setLevel(APIConfig.DEV.equals(APIConfig.environment)
            ? HttpLoggingInterceptor.Level.BODY
            : HttpLoggingInterceptor.Level.NONE);
    private String baseUrl = "https://api.payments.example:2121";
    private Retrofit retrofit = null;

    //Used for Dynamic API Change; the next create builds against the new URL
    void changeBaseUrl(String newBaseUrl) {
        baseUrl = newBaseUrl;
        retrofit = null;
    }

    <S> S create(Class<S> serviceClass) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient.Builder().addInterceptor(logging).build())
                    .build();
        }
        return retrofit.create(serviceClass);
    }
}
