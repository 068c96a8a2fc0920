/*
 * Read-only Gson model pairing a numeric biller type with a count; either field stays 0 when
 * absent from the JSON.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillerType {

    @SerializedName("type")
    @Expose
    private long type;
    @SerializedName("count")
    @Expose
    private long count;

    public long getType() {
        return type;
    }

    public long getCount() {
        return count;
    }
}
