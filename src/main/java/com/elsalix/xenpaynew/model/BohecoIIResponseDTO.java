/*
 * Read-only Gson model of a bill lookup reply: account number, consumer name, due date, net amount
 * and service period end. Dates stay unparsed strings. netAmount is a boxed Double, so it stays
 * null when the reply omits it.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BohecoIIResponseDTO {

    @SerializedName("accountNumber")
    @Expose
    private String accountNumber;
    @SerializedName("consumerName")
    @Expose
    private String consumerName;
    @SerializedName("dueDate")
    @Expose
    private String dueDate;
    @SerializedName("netAmount")
    @Expose
    private Double netAmount;
    @SerializedName("servicePeriodEnd")
    @Expose
    private String servicePeriodEnd;

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getConsumerName() {
        return consumerName;
    }

    public String getDueDate() {
        return dueDate;
    }

    public Double getNetAmount() {
        return netAmount;
    }

    public String getServicePeriodEnd() {
        return servicePeriodEnd;
    }
}
