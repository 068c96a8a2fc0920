/*
 * Holds one app version string that Gson maps from the "appVersion" key, keeping its initial value
 * when that key is absent.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppVersion {

    @SerializedName("appVersion")
    @Expose
    private String appVersion = "3.8.1";

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

}
