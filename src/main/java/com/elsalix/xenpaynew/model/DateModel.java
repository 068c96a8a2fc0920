/*
 * Gson model holding one date string exactly as sent, unparsed.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DateModel {

    @SerializedName("date")
    @Expose
    private String date;

    public String getDate() {
        return date;
    }
}
