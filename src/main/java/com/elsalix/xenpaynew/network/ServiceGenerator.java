/*
 * Fronts a private ApiClient like the other generators, and also mirrors the current base URL in
 * the public apiBaseUrl, which starts equal to ApiClient's default.
 */
package com.elsalix.xenpaynew.network;

public class ServiceGenerator {

    public static String apiBaseUrl = "https://api.payments.example:2121";
    private static final ApiClient client = new ApiClient();

    public static void changeApiBaseUrl(String newApiBaseUrl) {
        apiBaseUrl = newApiBaseUrl;
        client.changeBaseUrl(newApiBaseUrl);
    }

    public static <S> S createService(Class<S> serviceClass) {
        return client.create(serviceClass);
    }
}
