package com.elsalix.xenpaynew.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Scalars come before Gson so that Observable<String> and Observable<Integer> endpoints read the
 * plain body.
 */
public class BrinenoDitoAttachmentAPIGenerator {

    private static String apiBaseUrl = "http://api.payments.example:2121";
    private static Retrofit retrofit = null;
    private static Gson gson = new GsonBuilder().setLenient().create();
    private static HttpLoggingInterceptor logging = new HttpLoggingInterceptor().setLevel(APIConfig.DEV.equals(APIConfig.environment)
            ? HttpLoggingInterceptor.Level.BODY
            : HttpLoggingInterceptor.Level.NONE);

    //Used for Dynamic API Change; the next createService builds against the new URL
    public static void changeApiBaseUrl(String newApiBaseUrl) {
        apiBaseUrl = newApiBaseUrl;
        retrofit = null;
    }

    public static <S> S createService(Class<S> serviceClass) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(apiBaseUrl)
                    .client(new OkHttpClient.Builder().addInterceptor(logging).build())
                    .build();
        }
        return retrofit.create(serviceClass);
    }
}
