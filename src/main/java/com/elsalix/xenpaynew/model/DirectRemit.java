/*
 * Gson model of a remittance record. It holds ids for the transaction, financier and payment
 * center, date and time strings, an amount, an approval value and remarks. It can be filled by
 * Gson or by the full constructor, but only some fields have getters.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DirectRemit {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("tranId")
    @Expose
    private String tranId;
    @SerializedName("idFinancier")
    @Expose
    private long idFinancier;
    @SerializedName("idPaymentCenter")
    @Expose
    private long idPaymentCenter;
    @SerializedName("tranDate")
    @Expose
    private String tranDate;
    @SerializedName("tranTime")
    @Expose
    private String tranTime;
    @SerializedName("amount")
    @Expose
    private double amount;
    /**
     * The approval value is a String, not a boolean, so callers must compare its text.
     */
    @SerializedName("isApproved")
    @Expose
    private String isApproved;
    @SerializedName("remarks")
    @Expose
    private String remarks;
    @SerializedName("uuid")
    @Expose
    private String uuid;

    /**
     * The no-argument constructor lets Gson create an instance before setting its fields.
     */
    public DirectRemit() {
    }

    /**
     * Assigns every field. The argument order matters because neighbours share types; for example,
     * tranDate and tranTime are both Strings, and swapping them compiles without error.
     */
    public DirectRemit(int id, String tranId, long idFinancier, long idPaymentCenter, String tranDate, String tranTime,
                       double amount, String isApproved, String remarks, String uuid) {
        this.id = id;
        this.tranId = tranId;
        this.idFinancier = idFinancier;
        this.idPaymentCenter = idPaymentCenter;
        this.tranDate = tranDate;
        this.tranTime = tranTime;
        this.amount = amount;
        this.isApproved = isApproved;
        this.remarks = remarks;
        this.uuid = uuid;
    }

    public int getId() {
        return id;
    }

    public String getTranDate() {
        return tranDate;
    }

    public String getTranTime() {
        return tranTime;
    }

    public double getAmount() {
        return amount;
    }

    public String getIsApproved() {
        return isApproved;
    }

    public String getRemarks() {
        return remarks;
    }
}
