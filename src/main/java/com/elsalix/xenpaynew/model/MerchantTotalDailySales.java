/*
 * Gson-mapped record of one merchant's sales for a single transaction date, carrying the month
 * code, the parent id, sales and fee sums, and a transaction count. Each field is bound to its
 * JSON key by @SerializedName and @Expose. Ids, totals and the counter are primitives, so keys
 * absent from the JSON read as 0 or 0.0, while the month code and date strings stay null.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MerchantTotalDailySales {

    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("idParent")
    @Expose
    private long idParent;
    /**
     * Both monthCode and tranDate are carried, and nothing here checks that the date falls in the
     * given month.
     */
    @SerializedName("monthCode")
    @Expose
    private String monthCode;
    /**
     * Doubles, so totals such as 0.1 + 0.2 give 0.30000000000000004; round before display or
     * comparison.
     */
    @SerializedName("totalAtmFee")
    @Expose
    private double totalAtmFee;
    @SerializedName("totalFees")
    @Expose
    private double totalFees;
    @SerializedName("totalSales")
    @Expose
    private double totalSales;
    @SerializedName("totalTranfee")
    @Expose
    private double totalTranfee;
    /**
     * A long counter, so it stays 0 when the key is missing and cannot be told apart from a real
     * zero count.
     */
    @SerializedName("tranCtr")
    @Expose
    private long tranCtr;
    /**
     * Kept as a raw string; no date parsing happens here, so its format is whatever the JSON
     * sender supplied.
     */
    @SerializedName("tranDate")
    @Expose
    private String tranDate;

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

    public long getTranCtr() {
        return tranCtr;
    }

    public String getTranDate() {
        return tranDate;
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

    public void setTranCtr(long tranCtr) {
        this.tranCtr = tranCtr;
    }

    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }

}
