/*
 * Holds the id, status and uuidResponse that Gson reads from or writes to JSON under keys of the
 * same names. It has plain getters and setters and no checks between the fields.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentResponse {
    /**
     * Primitive, so a response without an id key reads 0.
     */
    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("uuidResponse")
    @Expose
    private String uuidResponse;

    public long getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getUuidResponse() {
        return uuidResponse;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUuidResponse(String uuidResponse) {
        this.uuidResponse = uuidResponse;
    }
}
