/*
 * Gson-mapped row tying a payment center (idPC) to a biller by both numeric id and biller code,
 * with a transaction count. All numbers are boxed Integer, so keys absent from the JSON read as
 * null rather than 0.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentCenterTopBiller {

    @SerializedName("billerCode")
    @Expose
    private String billerCode;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("idBiller")
    @Expose
    private Integer idBiller;
    @SerializedName("idPC")
    @Expose
    private Integer idPC;
    /**
     * A boxed count, so it is null when the key is absent; nothing here sorts or ranks rows by it.
     */
    @SerializedName("tranCount")
    @Expose
    private Integer tranCount;

    public String getBillerCode() {
        return billerCode;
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

    public Integer getTranCount() {
        return tranCount;
    }

    public void setBillerCode(String billerCode) {
        this.billerCode = billerCode;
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

    public void setTranCount(Integer tranCount) {
        this.tranCount = tranCount;
    }
}
