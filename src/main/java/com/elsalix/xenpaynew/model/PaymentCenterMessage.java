/*
 * A read-only message record filled from the keys "id", "message" and "ts"; with no setters or
 * constructor, its fields are set only reflectively, as Gson does, and the timestamp stays
 * unparsed text.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentCenterMessage {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("ts")
    @Expose
    private String ts;

    public Integer getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getTs() {
        return ts;
    }
}
