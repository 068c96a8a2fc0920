/*
 * Gson wrapper for a response whose accessToken field holds a value of type T.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccessToken<T> {

    @SerializedName("accessToken")
    @Expose
    private T accessToken;

    public T getAccessToken() {
        return accessToken;
    }
}
