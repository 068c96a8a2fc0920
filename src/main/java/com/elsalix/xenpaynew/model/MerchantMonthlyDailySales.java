/*
 * Gson-mapped record of one merchant's monthly totals: a month code plus sales, ATM-fee,
 * transaction-fee and overall fee sums, each bound to its JSON key by @SerializedName and @Expose.
 * All fields except monthCode are primitives, so keys missing from the JSON leave the ids at 0 and
 * the totals at 0.0, never null.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MerchantMonthlyDailySales {

    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("idParent")
    @Expose
    private long idParent;
    @SerializedName("monthCode")
    @Expose
    private String monthCode;
    /**
     * Amounts are binary doubles, so sums such as 0.1 + 0.2 come out as 0.30000000000000004; round
     * or format before display or equality checks.
     */
    @SerializedName("totalAtmFee")
    @Expose
    private double totalAtmFee;
    /**
     * Stored as received; nothing here checks it against totalAtmFee plus totalTranfee.
     */
    @SerializedName("totalFees")
    @Expose
    private double totalFees;
    @SerializedName("totalSales")
    @Expose
    private double totalSales;
    /**
     * The JSON key must match this spelling exactly for Gson to fill the field.
     */
    @SerializedName("totalTranfee")
    @Expose
    private double totalTranfee;

    public long getId() {
        return id;
    }

    public long getIdParent() {
        return idParent;
    }

    public String getMonthCode() {
        return monthCode;
    }

    public double getTotalAtmFee() {
        return totalAtmFee;
    }

    public double getTotalFees() {
        return totalFees;
    }

    public double getTotalSales() {
        return totalSales;
    }

    public double getTotalTranfee() {
        return totalTranfee;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIdParent(long idParent) {
        this.idParent = idParent;
    }

    public void setMonthCode(String monthCode) {
        this.monthCode = monthCode;
    }

    public void setTotalAtmFee(double totalAtmFee) {
        this.totalAtmFee = totalAtmFee;
    }

    public void setTotalFees(double totalFees) {
        this.totalFees = totalFees;
    }

    public void setTotalSales(double totalSales) {
        this.totalSales = totalSales;
    }

    public void setTotalTranfee(double totalTranfee) {
        this.totalTranfee = totalTranfee;
    }
}
