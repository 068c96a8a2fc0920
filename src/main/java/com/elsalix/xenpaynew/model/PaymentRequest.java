/*
 * Models a bill payment request that Gson maps to and from JSON. It covers account and bill
 * details, the amounts and fees due, the ids of the payment center, biller, bank and financier,
 * and the date, time, ids and UUIDs that track the transaction. Each field is bound to the JSON
 * key in its @SerializedName, and @Expose keeps it included when Gson is set to skip unannotated
 * fields. Each field is filled on its own: a missing key leaves a boxed Double null and a
 * primitive at 0. serviceFee and financierFee each have two setters, one taking double and one
 * taking Double, and both write the same primitive field.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson walks the superclass chain, so fields declared in History are serialized alongside these.
 * If History declares a field under a JSON name already used here, Gson throws when it builds the
 * adapter for this class.
 */
public class PaymentRequest extends History{
    @SerializedName("acctName")
    @Expose
    private String acctName;
    @SerializedName("acctNo")
    @Expose
    private String acctNo;
    /**
     * Primitive, so an absent allowedToTransact key and an explicit 0 both read back as 0.0.
     */
    @SerializedName("allowedToTransact")
    @Expose
    private double allowedToTransact;
    /**
     * Bound to the JSON key billAmount, not amount. Renaming the Java field keeps the wire format,
     * while editing the annotation changes what the JSON must contain.
     */
    @SerializedName("billAmount")
    @Expose
    private Double amount;
    /**
     * Boxed, like the other optional money fields, so it stays null when the key is absent. Any
     * arithmetic on it must check for null before unboxing.
     */
    @SerializedName("arrears")
    @Expose
    private Double arrears;
    @SerializedName("billMonth")
    @Expose
    private String billMonth;
    @SerializedName("billNo")
    @Expose
    private String billNo;
    @SerializedName("contactNumber")
    @Expose
    private String contactNumber;
    @SerializedName("dueDate")
    @Expose
    private String dueDate;
    /**
     * Stored as a primitive double even though getFinancierFee returns Double, so that getter
     * never yields null.
     */
    @SerializedName("financierFee")
    @Expose
    private double financierFee;
    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("idBank")
    @Expose
    private long idBank;
    @SerializedName("idBiller")
    @Expose
    private long idBiller;
    @SerializedName("idFinancier")
    @Expose
    private long idFinancier;
    @SerializedName("idPaymentCenter")
    @Expose
    private long idPaymentCenter;
    /**
     * The three is-flags are plain strings. Nothing here parses them into booleans, so they can
     * only be compared as strings.
     */
    @SerializedName("isBlocked")
    @Expose
    private String isBlocked;
    @SerializedName("isCollected")
    @Expose
    private String isCollected;
    @SerializedName("isForProcessing")
    @Expose
    private String isForProcessing;
    @SerializedName("merchantFee")
    @Expose
    private Double merchantFee;
    @SerializedName("reconnectionFee")
    @Expose
    private Double reconnectionFee;
    @SerializedName("refNo")
    @Expose
    private String refNo;
    /**
     * Primitive, like financierFee, and both overloaded setServiceFee methods end up writing this
     * one field.
     */
    @SerializedName("serviceFee")
    @Expose
    private double serviceFee;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("surcharge")
    @Expose
    private Double surcharge;
    /**
     * Kept exactly as supplied. setTotalAmount does not recompute it from amount, arrears or the
     * fees, so keeping it consistent with them is up to the caller.
     */
    @SerializedName("totalAmount")
    @Expose
    private Double totalAmount;
    @SerializedName("tranDate")
    @Expose
    private String tranDate;
    /**
     * Separate from id. Both are primitive longs filled from their own keys, so each defaults to 0
     * on its own when its key is missing.
     */
    @SerializedName("tranId")
    @Expose
    private long tranId;
    @SerializedName("tranTime")
    @Expose
    private String tranTime;
    @SerializedName("uuidRequest")
    @Expose
    private String uuidRequest;
    /**
     * Uses the same JSON key name as the uuidResponse field of PaymentResponse.
     */
    @SerializedName("uuidResponse")
    @Expose
    private String uuidResponse;

    /**
     * Boxes the primitive field, so the result is never null. For example, a request parsed
     * without a serviceFee key returns 0.0 here, not null.
     */
    public Double getServiceFee() {
        return serviceFee;
    }

    /**
     * Overload taking a Double. Java picks it for a Double argument and for a null literal, and
     * unboxing a null then throws NullPointerException. A plain double argument such as 2.5 goes
     * to the primitive overload further down, and both overloads leave the field holding the same
     * value.
     */
    public void setServiceFee(Double serviceFee) {
        this.serviceFee = serviceFee;
    }

    /**
     * Like getServiceFee, it boxes a primitive and so never returns null.
     */
    public Double getFinancierFee() {
        return financierFee;
    }

    /**
     * The Double overload paired with the primitive setFinancierFee. A null argument throws
     * NullPointerException on unboxing.
     */
    public void setFinancierFee(Double financierFee) {
        this.financierFee = financierFee;
    }

    /**
     * 
     * @return
     *     The acctName
     */
    public String getAcctName() {
        return acctName;
    }

    /**
     * 
     * @return
     *     The acctNo
     */
    public String getAcctNo() {
        return acctNo;
    }

    /**
     * 
     * @return
     *     The allowedToTransact
     */
    public double getAllowedToTransact() {
        // Returns a primitive, unlike the boxed amount getters, so 0.0 comes back when the value
        // was never supplied.
        return allowedToTransact;
    }

    /**
     * 
     * @return
     *     The amount
     */
    public Double getAmount() {
        // May return null when the billAmount key was absent. An expression such as getAmount() +
        // getSurcharge() unboxes both values and throws NullPointerException if either is null.
        return amount;
    }

    /**
     * 
     * @return
     *     The arrears
     */
    public Double getArrears() {
        return arrears;
    }

    /**
     * 
     * @return
     *     The billMonth
     */
    public String getBillMonth() {
        return billMonth;
    }

    /**
     * 
     * @return
     *     The billNo
     */
    public String getBillNo() {
        return billNo;
    }

    /**
     * 
     * @return
     *     The contactNumber
     */
    public String getContactNumber() {
        return contactNumber;
    }

    /**
     * 
     * @return
     *     The dueDate
     */
    public String getDueDate() {
        return dueDate;
    }

    /**
     * 
     * @return
     *     The id
     */
    public long getId() {
        return id;
    }

    /**
     * 
     * @return
     *     The idBank
     */
    public long getIdBank() {
        return idBank;
    }

    /**
     * 
     * @return
     *     The idBiller
     */
    public long getIdBiller() {
        return idBiller;
    }

    /**
     * 
     * @return
     *     The idFinancier
     */
    public long getIdFinancier() {
        return idFinancier;
    }

    /**
     * 
     * @return
     *     The idPaymentCenter
     */
    public long getIdPaymentCenter() {
        return idPaymentCenter;
    }

    /**
     * 
     * @return
     *     The isBlocked
     */
    public String getIsBlocked() {
        return isBlocked;
    }

    /**
     * 
     * @return
     *     The isCollected
     */
    public String getIsCollected() {
        // Null unless isCollected was supplied, since the field is a String with no initial value.
        return isCollected;
    }

    /**
     * 
     * @return
     *     The isForProcessing
     */
    public String getIsForProcessing() {
        return isForProcessing;
    }

    /**
     * 
     * @return
     *     The merchantFee
     */
    public Double getMerchantFee() {
        // Null when merchantFee was never supplied, as with the other boxed fee getters.
        return merchantFee;
    }

    /**
     * 
     * @return
     *     The reconnectionFee
     */
    public Double getReconnectionFee() {
        return reconnectionFee;
    }

    /**
     * 
     * @return
     *     The refNo
     */
    public String getRefNo() {
        return refNo;
    }

    /**
     * 
     * @return
     *     The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * 
     * @return
     *     The surcharge
     */
    public Double getSurcharge() {
        return surcharge;
    }

    /**
     * 
     * @return
     *     The totalAmount
     */
    public Double getTotalAmount() {
        return totalAmount;
    }

    /**
     * 
     * @return
     *     The tranDate
     */
    public String getTranDate() {
        return tranDate;
    }

    /**
     * 
     * @return
     *     The tranId
     */
    public long getTranId() {
        // Primitive long, so 0 means either that there was no tranId key or that it held an
        // explicit zero.
        return tranId;
    }

    /**
     * 
     * @return
     *     The tranTime
     */
    public String getTranTime() {
        return tranTime;
    }

    /**
     * 
     * @return
     *     The uuidRequest
     */
    public String getUuidRequest() {
        return uuidRequest;
    }

    /**
     * 
     * @return
     *     The uuidResponse
     */
    public String getUuidResponse() {
        return uuidResponse;
    }

    /**
     * 
     * @param acctName
     *     The acctName
     */
    public void setAcctName(String acctName) {
        this.acctName = acctName;
    }

    /**
     * 
     * @param acctNo
     *     The acctNo
     */
    public void setAcctNo(String acctNo) {
        this.acctNo = acctNo;
    }

    /**
     * 
     * @param allowedToTransact
     *     The allowedToTransact
     */
    public void setAllowedToTransact(double allowedToTransact) {
        this.allowedToTransact = allowedToTransact;
    }

    /**
     * 
     * @param amount
     *     The amount
     */
    public void setAmount(Double amount) {
        this.amount = amount;
    }

    /**
     * 
     * @param arrears
     *     The arrears
     */
    public void setArrears(Double arrears) {
        this.arrears = arrears;
    }

    /**
     * 
     * @param billMonth
     *     The billMonth
     */
    public void setBillMonth(String billMonth) {
        this.billMonth = billMonth;
    }

    /**
     * 
     * @param billNo
     *     The billNo
     */
    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    /**
     * 
     * @param contactNumber
     *     The contactNumber
     */
    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    /**
     * 
     * @param dueDate
     *     The dueDate
     */
    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * 
     * @param financierFee
     *     The financierFee
     */
    public void setFinancierFee(double financierFee) {
        // The primitive overload, chosen for double arguments and literals, so no null can reach
        // it.
        this.financierFee = financierFee;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * 
     * @param idBank
     *     The idBank
     */
    public void setIdBank(long idBank) {
        this.idBank = idBank;
    }

    /**
     * 
     * @param idBiller
     *     The idBiller
     */
    public void setIdBiller(long idBiller) {
        this.idBiller = idBiller;
    }

    /**
     * 
     * @param idFinancier
     *     The idFinancier
     */
    public void setIdFinancier(long idFinancier) {
        this.idFinancier = idFinancier;
    }

    /**
     * 
     * @param idPaymentCenter
     *     The idPaymentCenter
     */
    public void setIdPaymentCenter(long idPaymentCenter) {
        this.idPaymentCenter = idPaymentCenter;
    }

    /**
     * 
     * @param isBlocked
     *     The isBlocked
     */
    public void setIsBlocked(String isBlocked) {
        this.isBlocked = isBlocked;
    }

    /**
     * 
     * @param isCollected
     *     The isCollected
     */
    public void setIsCollected(String isCollected) {
        this.isCollected = isCollected;
    }

    /**
     * 
     * @param isForProcessing
     *     The isForProcessing
     */
    public void setIsForProcessing(String isForProcessing) {
        this.isForProcessing = isForProcessing;
    }

    /**
     * 
     * @param merchantFee
     *     The merchantFee
     */
    public void setMerchantFee(Double merchantFee) {
        this.merchantFee = merchantFee;
    }

    /**
     * 
     * @param reconnectionFee
     *     The reconnectionFee
     */
    public void setReconnectionFee(Double reconnectionFee) {
        this.reconnectionFee = reconnectionFee;
    }

    /**
     * 
     * @param refNo
     *     The refNo
     */
    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    /**
     * 
     * @param serviceFee
     *     The serviceFee
     */
    public void setServiceFee(double serviceFee) {
        // The primitive overload. setServiceFee(1.5) resolves here, while
        // setServiceFee(Double.valueOf(1.5)) resolves to the Double overload, and both store 1.5.
        this.serviceFee = serviceFee;
    }

    /**
     * 
     * @param status
     *     The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 
     * @param surcharge
     *     The surcharge
     */
    public void setSurcharge(Double surcharge) {
        this.surcharge = surcharge;
    }

    /**
     * 
     * @param totalAmount
     *     The totalAmount
     */
    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * 
     * @param tranDate
     *     The tranDate
     */
    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }

    /**
     * 
     * @param tranId
     *     The tranId
     */
    public void setTranId(long tranId) {
        this.tranId = tranId;
    }

    /**
     * 
     * @param tranTime
     *     The tranTime
     */
    public void setTranTime(String tranTime) {
        this.tranTime = tranTime;
    }

    /**
     * 
     * @param uuidRequest
     *     The uuidRequest
     */
    public void setUuidRequest(String uuidRequest) {
        this.uuidRequest = uuidRequest;
    }

    /**
     * 
     * @param uuidResponse
     *     The uuidResponse
     */
    public void setUuidResponse(String uuidResponse) {
        this.uuidResponse = uuidResponse;
    }
}
