/*
 * Holds two daily figures, the load transactions and the profit for today, which Gson maps by the
 * keys of the same names. Both are boxed and stay null when their key is absent.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SalesTodayDTO {
    @Expose
    @SerializedName("loadTransactionToday")
    private Double loadTransactionToday;
    @Expose
    @SerializedName("profitToday")
    private Double profitToday;

    public Double getLoadTransactionToday() {
        return loadTransactionToday;
    }

    public Double getProfitToday() {
        return profitToday;
    }

    public void setLoadTransactionToday(Double loadTransactionToday) {
        this.loadTransactionToday = loadTransactionToday;
    }

    public void setProfitToday(Double profitToday) {
        this.profitToday = profitToday;
    }
}
