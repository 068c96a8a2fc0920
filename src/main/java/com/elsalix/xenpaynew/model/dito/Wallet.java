/*
 * Maps one wallet ledger entry to and from JSON through Gson, with each field bound to a JSON key
 * of the same name. Quantities and balances are doubles, while the transaction date and time stay
 * as unparsed strings. Getters and setters read and write the fields directly, with no validation.
 */
package com.elsalix.xenpaynew.model.dito;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Wallet {
    @Expose
    @SerializedName("id")
    private Long id;

    @Expose
    @SerializedName("ownerUUID")
    private String ownerUUID;

    /**
     * When a key is missing from the input, a primitive double field stays 0.0, while the Long and
     * String fields stay null.
     */
    @Expose
    @SerializedName("qtyAdd")
    private double qtyAdd;

    @Expose
    @SerializedName("qtyNewBalance")
    private double qtyNewBalance;

    @Expose
    @SerializedName("qtyOldBalance")
    private double qtyOldBalance;

    @Expose
    @SerializedName("qtySub")
    private double qtySub;

    @Expose
    @SerializedName("referenceUUID")
    private String referenceUUID;

    @Expose
    @SerializedName("tranDate")
    private String tranDate;

    @Expose

    @SerializedName("tranTime")
    private String tranTime;


    public Long getId() {
        return id;
    }

    public String getOwnerUUID() {
        return ownerUUID;
    }

    public double getQtyAdd() {
        return qtyAdd;
    }

    public double getQtyNewBalance() {
        return qtyNewBalance;
    }

    public double getQtyOldBalance() {
        return qtyOldBalance;
    }

    public double getQtySub() {
        return qtySub;
    }

    public String getReferenceUUID() {
        return referenceUUID;
    }

    public String getTranDate() {
        return tranDate;
    }

    public String getTranTime() {
        return tranTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOwnerUUID(String ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    public void setQtyAdd(double qtyAdd) {
        this.qtyAdd = qtyAdd;
    }

    public void setQtyNewBalance(double qtyNewBalance) {
        this.qtyNewBalance = qtyNewBalance;
    }

    public void setQtyOldBalance(double qtyOldBalance) {
        this.qtyOldBalance = qtyOldBalance;
    }

    public void setQtySub(double qtySub) {
        this.qtySub = qtySub;
    }

    public void setReferenceUUID(String referenceUUID) {
        this.referenceUUID = referenceUUID;
    }

    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }

    public void setTranTime(String tranTime) {
        this.tranTime = tranTime;
    }

}
