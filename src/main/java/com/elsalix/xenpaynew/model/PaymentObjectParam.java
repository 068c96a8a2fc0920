/*
 * Plain container, without Gson annotations, that bundles a PaymentRequest with the values sent
 * alongside it: a reference id, a payment signature, a pin, uuids for the pc, the entry and the
 * financier, and a version code and version number. It holds no logic; callers fill it through
 * setters or, within the package, by direct field access, and read it back through getters.
 */
package com.elsalix.xenpaynew.model;

public class PaymentObjectParam {
    /**
     * Every field except paymentRequest is package-private, so classes in this package can read
     * and write them directly, bypassing the setters.
     */
    long idRef;
    /**
     * Holds the very reference passed to setPaymentRequest, so later changes to that
     * PaymentRequest object show through getPaymentRequest.
     */
    private PaymentRequest paymentRequest;
    String paymentSignature;
    String pcPin;
    String uuIdPc;
    String uuid;
    String uuidFinancier;
    /**
     * A primitive int that reads 0 when never set, while versionNo stays null.
     */
    int versionCode;
    String versionNo;

    public long getIdRef() {
        return this.idRef;
    }

    public PaymentRequest getPaymentRequest() {
        return this.paymentRequest;
    }

    public String getPaymentSignature() {
        return this.paymentSignature;
    }

    public String getPcPin() {
        return this.pcPin;
    }

    public String getUuIdPc() {
        return this.uuIdPc;
    }

    public String getUuid() {
        return this.uuid;
    }

    public String getUuidFinancier() {
        return this.uuidFinancier;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public String getVersionNo() {
        return this.versionNo;
    }

    public void setIdRef(long idRef) {
        this.idRef = idRef;
    }

    public void setPaymentRequest(PaymentRequest paymentRequest) {
        this.paymentRequest = paymentRequest;
    }

    public void setPaymentSignature(String paymentSignature) {
        this.paymentSignature = paymentSignature;
    }

    public void setPcPin(String pcPin) {
        this.pcPin = pcPin;
    }

    public void setUuIdPc(String uuIdPc) {
        this.uuIdPc = uuIdPc;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUuidFinancier(String uuidFinancier) {
        this.uuidFinancier = uuidFinancier;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }
}
