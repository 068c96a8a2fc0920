/*
 * Gson-mapped link between a payment center (idPC) and a biller (idBiller) carrying three fee
 * amounts: enabler, financier and merchant. Every field is boxed, so any key missing from the JSON
 * stays null, and unboxing a null fee in arithmetic throws NullPointerException.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentCenterBiller {

    /**
     * The three fees are held as separate values; nothing here adds them into a total or checks
     * their range.
     */
    @SerializedName("enablerFee")
    @Expose
    private Double enablerFee;
    @SerializedName("financierFee")
    @Expose
    private Double financierFee;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("idBiller")
    @Expose
    private Integer idBiller;
    /**
     * Boxed Integer here, while PaymentCenterWallet keeps its payment center id as a String.
     */
    @SerializedName("idPC")
    @Expose
    private Integer idPC;
    @SerializedName("merchantFee")
    @Expose
    private Double merchantFee;

    public Double getEnablerFee() {
        return enablerFee;
    }

    public Double getFinancierFee() {
        return financierFee;
    }

    public Integer getId() {
        return id;
    }

    public Integer getIdBiller() {
        return idBiller;
    }

    public Integer getIdPC() {
        return idPC;
    }

    public Double getMerchantFee() {
        return merchantFee;
    }

    public void setEnablerFee(Double enablerFee) {
        this.enablerFee = enablerFee;
    }

    public void setFinancierFee(Double financierFee) {
        this.financierFee = financierFee;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIdBiller(Integer idBiller) {
        this.idBiller = idBiller;
    }

    public void setIdPC(Integer idPC) {
        this.idPC = idPC;
    }

    public void setMerchantFee(Double merchantFee) {
        this.merchantFee = merchantFee;
    }
}
