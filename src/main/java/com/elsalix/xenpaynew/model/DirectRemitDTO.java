/*
 * Gson model of a remittance between a parent id and a child id. The five-argument constructor
 * leaves id, isApproved, tranDate and tranTime unset, and those values arrive only from JSON.
 * Getters cover only the id, amount, remarks, approval and date and time fields, so idParent,
 * idChild and uuid cannot be read back.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DirectRemitDTO {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("idParent")
    @Expose
    private Integer idParent;
    @SerializedName("idChild")
    @Expose
    private Integer idChild;
    @SerializedName("amount")
    @Expose
    private Double amount;
    @SerializedName("remarks")
    @Expose
    private String remarks;
    @SerializedName("uuid")
    @Expose
    private String uuid;
    @SerializedName("isApproved")
    @Expose
    private String isApproved;
    @SerializedName("tranDate")
    @Expose
    private String tranDate;
    @SerializedName("tranTime")
    @Expose
    private String tranTime;

    public DirectRemitDTO() {
    }

    /**
     * amount arrives as a primitive double and is boxed into the Double field, so it is never null
     * on this path, while idParent and idChild may be null.
     */
    public DirectRemitDTO(Integer idParent, Integer idChild, double amount, String remarks, String uuid) {
        this.idParent = idParent;
        this.idChild = idChild;
        this.amount = amount;
        this.remarks = remarks;
        this.uuid = uuid;
    }

    public Integer getId() {
        return id;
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
