/*
 * Read-only Gson model of a message with numeric id, subject, body text and a transaction date
 * string. All four fields are reference types, so any key absent from the JSON reads back as null.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DistributorMessageDTO {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("tranDate")
    @Expose
    private String tranDate;

    public Integer getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public String getTranDate() {
        return tranDate;
    }
}
