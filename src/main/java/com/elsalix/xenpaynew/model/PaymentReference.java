/*
 * Holds one bill reference as read from JSON by Gson, each field bound to the key named in its
 * SerializedName. Money arrives mostly as text and is kept unparsed, so MsgDialog prints and
 * answers amount and amount2 exactly as received. Setters cover only some fields, letting a caller
 * build or adjust a reference locally; id, amount2, billNumber, reconnectionFee, code, message and
 * billValidUntil can be set only reflectively, as Gson does.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentReference {

    /**
     * A primitive long, so a reference whose JSON lacks "id" reads as 0, not null.
     */
    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("uuid")
    @Expose
    private String uuid;
    @SerializedName("billerCode")
    @Expose
    private String billerCode;
    @SerializedName("referenceNo")
    @Expose
    private String referenceNo;
    @SerializedName("accountName")
    @Expose
    private String accountName;
    /**
     * Kept as text; showMultiRef appends it after "PHP " in each row, and showifAmount2 answers
     * this exact string when it is picked.
     */
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("amount2")
    @Expose
    private String amount2;
    /**
     * The only money field held as a number; as a boxed Double it stays null when the key is
     * absent.
     */
    @SerializedName("arrears")
    @Expose
    private Double arrears;
    @SerializedName("billMonth")
    @Expose
    private String billMonth;
    @SerializedName("dueDate")
    @Expose
    private String dueDate;
    @SerializedName("billNumber")
    @Expose
    private String billNumber;
    /**
     * "billNo" is a separate key from "billNumber" above; both are kept, and only billNo has a
     * setter.
     */
    @SerializedName("billNo")
    @Expose
    private String billNo;
    @SerializedName("reconnectionFee")
    @Expose
    private String reconnectionFee;
    @SerializedName("surcharge")
    @Expose
    private String surcharge;
    /**
     * Read-only status fields from the JSON; nothing here interprets them.
     */
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("billValidUntil")
    @Expose
    private String billValidUntil;

    public long getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getBillerCode() {
        return billerCode;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAmount() {
        return amount;
    }

    public String getAmount2() {
        return amount2;
    }

    public Double getArrears() {
        return arrears;
    }

    public String getBillMonth() {
        return billMonth;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getReconnectionFee() {
        return reconnectionFee;
    }

    public String getSurcharge() {
        return surcharge;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getBillValidUntil() {
        return billValidUntil;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setBillerCode(String billerCode) {
        this.billerCode = billerCode;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setArrears(Double arrears) {
        this.arrears = arrears;
    }

    public void setBillMonth(String billMonth) {
        this.billMonth = billMonth;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setSurcharge(String surcharge) {
        this.surcharge = surcharge;
    }
}
