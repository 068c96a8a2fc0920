/*
 * Holds one payment row as plain mutable fields: ids of the payment center and biller, the wallet
 * number on each side, a wallet type, a reference number, an amount, request and response UUIDs,
 * and two flag strings. Values enter through the full constructor, or through the no-argument
 * constructor followed by setters. They leave only through the getters. No method checks, converts
 * or links one field to another. Unlike PaymentRequest, this class has no serialization
 * annotations and stores amount as a primitive double.
 */
package com.elsalix.xenpaynew.model;

public class PaymentRecord {

    /**
     * Primitive long, so a record built with the no-argument constructor reads 0 until setId is
     * called.
     */
    private long id;
    private String tranDate;
    private String tranTime;
    private String uuidRequest;
    private String uuidResponse;
    private long idPaymentCenter;
    private String walletType;
    private String pcWalletNo;
    private long idBiller;
    private String billerWalletNo;
    private String refNo;
    /**
     * Primitive double, so it is never null. Passing a null Double into the constructor or into
     * setAmount unboxes it and throws NullPointerException.
     */
    private double amount;
    /**
     * Both flags are free-form strings stored exactly as given, and nothing here limits them to
     * particular values.
     */
    private String isCollected;
    private String isForProcessing;

    public PaymentRecord() {
    }

    /**
     * Assigns each argument to the field of the same name, in parameter order. Several adjacent
     * parameters are Strings, so swapping pcWalletNo and billerWalletNo, for example, still
     * compiles and stores each value in the other field.
     */
    public PaymentRecord(long id, String tranDate, String tranTime, String uuidRequest, String uuidResponse,
                         long idPaymentCenter, String walletType, String pcWalletNo, long idBiller, String billerWalletNo,
                         String refNo, double amount, String isCollected, String isForProcessing) {
        this.id = id;
        this.tranDate = tranDate;
        this.tranTime = tranTime;
        this.uuidRequest = uuidRequest;
        this.uuidResponse = uuidResponse;
        this.idPaymentCenter = idPaymentCenter;
        this.walletType = walletType;
        this.pcWalletNo = pcWalletNo;
        this.idBiller = idBiller;
        this.billerWalletNo = billerWalletNo;
        this.refNo = refNo;
        this.amount = amount;
        this.isCollected = isCollected;
        this.isForProcessing = isForProcessing;
    }

    public double getAmount() {
        return amount;
    }

    public String getBillerWalletNo() {
        return billerWalletNo;
    }

    public long getId() {
        return id;
    }

    public long getIdBiller() {
        return idBiller;
    }

    public long getIdPaymentCenter() {
        return idPaymentCenter;
    }

    public String getIsCollected() {
        return isCollected;
    }

    public String getIsForProcessing() {
        return isForProcessing;
    }

    public String getPcWalletNo() {
        return pcWalletNo;
    }

    public String getRefNo() {
        return refNo;
    }

    public String getTranDate() {
        return tranDate;
    }

    public String getTranTime() {
        return tranTime;
    }

    public String getUuidRequest() {
        return uuidRequest;
    }

    public String getUuidResponse() {
        return uuidResponse;
    }

    public String getWalletType() {
        return walletType;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setBillerWalletNo(String billerWalletNo) {
        this.billerWalletNo = billerWalletNo;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIdBiller(long idBiller) {
        this.idBiller = idBiller;
    }

    public void setIdPaymentCenter(long idPaymentCenter) {
        this.idPaymentCenter = idPaymentCenter;
    }

    public void setIsCollected(String isCollected) {
        this.isCollected = isCollected;
    }

    public void setIsForProcessing(String isForProcessing) {
        this.isForProcessing = isForProcessing;
    }

    public void setPcWalletNo(String pcWalletNo) {
        this.pcWalletNo = pcWalletNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }

    public void setTranTime(String tranTime) {
        this.tranTime = tranTime;
    }

    public void setUuidRequest(String uuidRequest) {
        this.uuidRequest = uuidRequest;
    }

    public void setUuidResponse(String uuidResponse) {
        this.uuidResponse = uuidResponse;
    }

    public void setWalletType(String walletType) {
        this.walletType = walletType;
    }
}
