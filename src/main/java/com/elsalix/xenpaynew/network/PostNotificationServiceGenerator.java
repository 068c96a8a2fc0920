/*
 * Delegates to its own ApiClient, sharing no URL or Retrofit with other generators; the client is
 * created once when the class loads.
 */
package com.elsalix.xenpaynew.network;

public class PostNotificationServiceGenerator {
    private static final ApiClient client = new ApiClient();

    public static void changeApiBaseUrl(String newApiBaseUrl) {
        client.changeBaseUrl(newApiBaseUrl);
    }

    public static <S> S createService(Class<S> serviceClass) {
        return client.create(serviceClass);
    }
}
