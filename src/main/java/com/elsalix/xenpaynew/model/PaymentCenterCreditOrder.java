/*
 * Read-only Gson model of a credit order record: id, uuid, amount, remarks, approval value and
 * date and time strings. With no setters or constructors besides the implicit default, only Gson
 * deserialization fills it.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentCenterCreditOrder {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("uuid")
    @Expose
    private String uuid;
    /**
     * amount is a boxed Double and is null when the JSON omits it, so code that formats it must
     * check for null first.
     */
    @SerializedName("amount")
    @Expose
    private Double amount;
    @SerializedName("remarks")
    @Expose
    private String remarks;
    @SerializedName("isApproved")
    @Expose
    private String isApproved;
    @SerializedName("tranDate")
    @Expose
    private String tranDate;
    @SerializedName("tranTime")
    @Expose
    private String tranTime;

    public Integer getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public Double getAmount() {
        return amount;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getIsApproved() {
        return isApproved;
    }

    public String getTranDate() {
        return tranDate;
    }

    public String getTranTime() {
        return tranTime;
    }
}
