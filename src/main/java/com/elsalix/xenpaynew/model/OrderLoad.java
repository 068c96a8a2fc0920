/*
 * Gson model of a load order between a buyer and a seller. Quantity, purchase price, discount
 * rate, remarks and the buyer and seller ids are set through setters. The id, uuid, approval value
 * and date and time strings have only getters, so only Gson deserialization fills them.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderLoad {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("uuid")
    @Expose
    private String uuid;
    /**
     * Every numeric field is boxed. An unset one is null, and Gson's default settings leave nulls
     * out when serializing.
     */
    @SerializedName("qty")
    @Expose
    private Integer qty;
    @SerializedName("purchasePrice")
    @Expose
    private Double purchasePrice;
    /**
     * discountRate has a setter but no getter, so this class only ever writes it.
     */
    @SerializedName("discountRate")
    @Expose
    private Double discountRate;
    @SerializedName("remarks")
    @Expose
    private String remarks;
    /**
     * idBuyer and idSeller are likewise write-only, with setters and no getters.
     */
    @SerializedName("idBuyer")
    @Expose
    private Integer idBuyer;
    @SerializedName("idSeller")
    @Expose
    private Integer idSeller;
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

    public Integer getQty() {
        return qty;
    }

    public Double getPurchasePrice() {
        return purchasePrice;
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

    public void setQty(Integer qty) {
        this.qty = qty;
    }

    public void setPurchasePrice(Double purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public void setDiscountRate(Double discountRate) {
        this.discountRate = discountRate;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setIdBuyer(Integer idBuyer) {
        this.idBuyer = idBuyer;
    }

    public void setIdSeller(Integer idSeller) {
        this.idSeller = idSeller;
    }
}
