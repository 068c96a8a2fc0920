/*
 * Gson-mapped profile of one payment center, holding contact details, balances and limits, fees,
 * status flags, login and credential fields, and period values mtd, tod and ytd. Most fields are
 * bound to a JSON key by @SerializedName with @Expose, and two of them, contactNo and
 * forCollection, use Java names that differ from their keys. The two trailing fields carry no
 * annotations and are set only by code. The class has no logic: every getter returns the stored
 * value unchanged, and the getter for lastLoginDate widens it to Object.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentCenter {

    /**
     * Boxed Double, as are the other amounts here, so a missing key leaves it null and callers
     * must check before unboxing.
     */
    @SerializedName("allowedToTransact")
    @Expose
    private Double allowedToTransact;
    @SerializedName("activationCode")
    @Expose
    private String activationCode;
    /**
     * The Java name differs from the JSON key: Gson reads and writes contactNumber, while code
     * goes through getContactNo and setContactNo.
     */
    @SerializedName("contactNumber")
    @Expose
    private String contactNo;
    @SerializedName("contactPerson")
    @Expose
    private String contactPerson;
    @SerializedName("currentBalance")
    @Expose
    private Double currentBalance;
    @SerializedName("emailAddress")
    @Expose
    private String emailAddress;
    /**
     * Boxed Integer, so id can be null when the JSON omits it.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Unlike id above, this is a primitive long, so it reads 0 when the key is absent and can
     * never be null.
     */
    @SerializedName("idParent")
    @Expose
    private long idParent;
    /**
     * The flags are carried as the text the JSON supplies; nothing here turns them into booleans,
     * so callers must compare the strings themselves.
     */
    @SerializedName("isAdvancePayment")
    @Expose
    private String isAdvancePayment;
    @SerializedName("isBlocked")
    @Expose
    private String isBlocked;
    @SerializedName("isLowBalance")
    @Expose
    private String isLowBalance;
    @SerializedName("isPrepaid")
    @Expose
    private String isPrepaid;
    @SerializedName("isTransactionSuspended")
    @Expose
    private String isTransactionSuspended;
    /**
     * Date and time of the last login are kept as two separate strings and are never parsed here.
     */
    @SerializedName("lastLoginDate")
    @Expose
    private String lastLoginDate;
    @SerializedName("lastLoginTime")
    @Expose
    private String lastLoginTime;
    @SerializedName("mtd")
    @Expose
    private String mtd;
    /**
     * Credential strings and their expiry values are stored and returned as given, with no check
     * or transformation in this class.
     */
    @SerializedName("pass")
    @Expose
    private String pass;
    @SerializedName("passExpire")
    @Expose
    private String passExpire;
    @SerializedName("paymentCenterFee")
    @Expose
    private Double paymentCenterFee;
    @SerializedName("pcName")
    @Expose
    private String pcName;
    @SerializedName("pin")
    @Expose
    private String pin;
    @SerializedName("pinExpire")
    @Expose
    private String pinExpire;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("tod")
    @Expose
    private String tod;
    @SerializedName("uuid")
    @Expose
    private String uuid;
    @SerializedName("walletBalance")
    @Expose
    private Double walletBalance;
    @SerializedName("ytd")
    @Expose
    private String ytd;

    /**
     * The Java name differs from the JSON key: Gson maps forCollectionAmt onto this field, while
     * code uses getForCollection and setForCollection.
     */
    @SerializedName("forCollectionAmt")
    @Expose
    private Double forCollection;

    @SerializedName("onHandLimit")
    @Expose
    private Double onHandLimit;


    private String isConfigForUpdate;
    private String uuidFinancier;


    public String getActivationCode() {
        return activationCode;
    }

    public Double getAllowedToTransact() {
        return this.allowedToTransact;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public Double getCurrentBalance() {
        return currentBalance;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public Double getForCollection() {
        return forCollection;
    }

    public Integer getId() {
        return id;
    }

    public long getIdParent() {
        return idParent;
    }

    public String getIsAdvancePayment() {
        return isAdvancePayment;
    }

    public String getIsBlocked() {
        return isBlocked;
    }

    public String getIsConfigForUpdate() {
        return isConfigForUpdate;
    }

    public String getIsLowBalance() {
        return isLowBalance;
    }

    public String getIsPrepaid() {
        return isPrepaid;
    }

    public String getIsTransactionSuspended() {
        return isTransactionSuspended;
    }

    /**
     * Declared to return Object although the field and setLastLoginDate use String, so callers
     * must cast or call toString to get the text back.
     */
    public Object getLastLoginDate() {
        return lastLoginDate;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public String getMtd() {
        return mtd;
    }

    public Double getOnHandLimit() {
        return onHandLimit;
    }

    public String getPass() {
        return pass;
    }

    public String getPassExpire() {
        return passExpire;
    }

    public Double getPaymentCenterFee() {
        return paymentCenterFee;
    }

    public String getPcName() {
        return pcName;
    }

    public String getPin() {
        return pin;
    }

    public String getPinExpire() {
        return pinExpire;
    }

    public String getStatus() {
        return status;
    }

    public String getTod() {
        return tod;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUuidFinancier() {
        return this.uuidFinancier;
    }

    public Double getWalletBalance() {
        return walletBalance;
    }

    public String getYtd() {
        return ytd;
    }


    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public void setAllowedToTransact(Double allowedToTransact) {
        this.allowedToTransact = allowedToTransact;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public void setCurrentBalance(Double currentBalance) {
        this.currentBalance = currentBalance;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setForCollection(Double forCollection) {
        this.forCollection = forCollection;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIdParent(long idParent) {
        this.idParent = idParent;
    }

    public void setIsAdvancePayment(String isAdvancePayment) {
        this.isAdvancePayment = isAdvancePayment;
    }

    public void setIsBlocked(String isBlocked) {
        this.isBlocked = isBlocked;
    }

    public void setIsConfigForUpdate(String isConfigForUpdate) {
        this.isConfigForUpdate = isConfigForUpdate;
    }

    public void setIsLowBalance(String isLowBalance) {
        this.isLowBalance = isLowBalance;
    }

    public void setIsPrepaid(String isPrepaid) {
        this.isPrepaid = isPrepaid;
    }

    public void setIsTransactionSuspended(String isTransactionSuspended) {
        this.isTransactionSuspended = isTransactionSuspended;
    }

    public void setLastLoginDate(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setMtd(String mtd) {
        this.mtd = mtd;
    }

    public void setOnHandLimit(Double onHandLimit) {
        this.onHandLimit = onHandLimit;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setPassExpire(String passExpire) {
        this.passExpire = passExpire;
    }

    public void setPaymentCenterFee(Double paymentCenterFee) {
        this.paymentCenterFee = paymentCenterFee;
    }

    public void setPcName(String pcName) {
        this.pcName = pcName;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setPinExpire(String pinExpire) {
        this.pinExpire = pinExpire;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTod(String tod) {
        this.tod = tod;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUuidFinancier(String uuidFinancier) {
        this.uuidFinancier = uuidFinancier;
    }

    public void setWalletBalance(Double walletBalance) {
        this.walletBalance = walletBalance;
    }

    public void setYtd(String ytd) {
        this.ytd = ytd;
    }
}
