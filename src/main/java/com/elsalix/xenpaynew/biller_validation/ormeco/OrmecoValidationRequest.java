/*
 * Holds the three values sent for an ORMECO bill validation: reference number, bill amount and due
 * date, each written under the JSON key in its @SerializedName. The constructor fills all three at
 * once, and the setters let a caller change one afterwards.
 */
package com.elsalix.xenpaynew.biller_validation.ormeco;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrmecoValidationRequest {
    @Expose
    @SerializedName("referenceNumber")
    private String referenceNumber;
    @Expose
    @SerializedName("billAmount")
    private double billAmount;
    @Expose
    @SerializedName("dueDate")
    private String dueDate;

    public OrmecoValidationRequest(String aReferenceNumber, double aBillAmount, String aDueDate) {
        this.referenceNumber = aReferenceNumber;
        this.billAmount = aBillAmount;
        this.dueDate = aDueDate;
    }

    public double getBillAmount() {
        return this.billAmount;
    }

    public String getDueDate() {
        return this.dueDate;
    }

    public String getReferenceNumber() {
        return this.referenceNumber;
    }

    public void setBillAmount(double aBillAmount) {
        this.billAmount = aBillAmount;
    }

    public void setDueDate(String aDueDate) {
        this.dueDate = aDueDate;
    }

    public void setReferenceNumber(String aReferenceNumber) {
        this.referenceNumber = aReferenceNumber;
    }
}
