/*
 * Receives the result of an ORMECO bill validation as parsed by Gson: the reference number, the
 * due date the check produced next to the one entered, the amount, and an integer result code.
 * Gson fills the fields through the implicit no-argument constructor, and the setters allow the
 * same object to be built by hand.
 */
package com.elsalix.xenpaynew.biller_validation.ormeco;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrmecoValidationResponse {
    @Expose
    @SerializedName("referenceNumber")
    private String referenceNumber;
    @Expose
    @SerializedName("generatedDueDate")
    private String generatedDueDate;
    @Expose
    @SerializedName("inputtedDueDate")
    private String inputtedDueDate;
    @Expose
    @SerializedName("amount")
    private double amount;
    /**
     * Holds one of the OrmecoValidationResult codes, which OrmecoResultDetails.getResultDetails
     * turns into a message; if the key is missing from the JSON it stays 0, which reads as all
     * valid.
     */
    @Expose
    @SerializedName("result")
    private int result;

    public double getAmount() {
        return this.amount;
    }

    public String getGeneratedDueDate() {
        return this.generatedDueDate;
    }

    public String getInputtedDueDate() {
        return this.inputtedDueDate;
    }

    public String getReferenceNumber() {
        return this.referenceNumber;
    }

    public int getResult() {
        return this.result;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setGeneratedDueDate(String generatedDueDate) {
        this.generatedDueDate = generatedDueDate;
    }

    public void setInputtedDueDate(String inputtedDueDate) {
        this.inputtedDueDate = inputtedDueDate;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
