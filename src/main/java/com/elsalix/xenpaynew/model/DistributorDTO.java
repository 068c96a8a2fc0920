/*
 * Describes one distributor as exchanged in JSON through Gson: contact and address text, credit,
 * balance and discount figures, its own and a parent id, and status flags kept as strings. Each
 * field's JSON key comes from its @SerializedName value, which here equals the field name.
 * Renaming a Java field therefore leaves the wire format unchanged, while editing an annotation
 * string changes it. The accessors are plain and do no checks or conversions.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DistributorDTO {

    /**
     * Address lines are free text, and each may be null when its key is absent.
     */
    @SerializedName("addressLn1")
    @Expose
    private String addressLn1;
    @SerializedName("addressLn2")
    @Expose
    private String addressLn2;
    /**
     * Numeric fields are boxed Double, so a missing or JSON-null key gives null. Unboxing
     * availableCredit into a double, as in availableCredit - amount, would then throw
     * NullPointerException.
     */
    @SerializedName("availableCredit")
    @Expose
    private Double availableCredit;
    /**
     * No range is enforced on either discount; any Double, including a negative one or null, is
     * stored as received.
     */
    @SerializedName("buyingDiscount")
    @Expose
    private Double buyingDiscount;
    /**
     * Plain text with no format check in this class.
     */
    @SerializedName("contactNumber")
    @Expose
    private String contactNumber;
    @SerializedName("contactPerson")
    @Expose
    private String contactPerson;
    /**
     * No relation between creditLimit and availableCredit is kept here; setting one leaves the
     * other unchanged.
     */
    @SerializedName("creditLimit")
    @Expose
    private Double creditLimit;
    @SerializedName("distributorName")
    @Expose
    private String distributorName;
    @SerializedName("emailAddress")
    @Expose
    private String emailAddress;
    /**
     * A string, not a boolean or number, so its meaning rests on the text received.
     */
    @SerializedName("forRemittance")
    @Expose
    private String forRemittance;
    /**
     * Boxed Integer ids may be null. Comparing two of them with == compares references, which can
     * be false for equal values outside -128 to 127, so use equals.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Only a numeric id is held; this class keeps no reference to any other object for it.
     */
    @SerializedName("idParent")
    @Expose
    private Integer idParent;
    /**
     * Flag fields are strings, and a missing key gives null. Compare with a string constant first
     * so that a null flag gives false instead of throwing.
     */
    @SerializedName("isContactNoVerified")
    @Expose
    private String isContactNoVerified;
    @SerializedName("isPrepaid")
    @Expose
    private String isPrepaid;
    @SerializedName("isStoreForLoading")
    @Expose
    private String isStoreForLoading;
    /**
     * Like the credit figures, a Double that may be null and that picks up binary rounding when
     * summed.
     */
    @SerializedName("loadBalance")
    @Expose
    private Double loadBalance;
    @SerializedName("sellingDiscount")
    @Expose
    private Double sellingDiscount;
    /**
     * Free-text status; no set of allowed values is checked here.
     */
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Two independent uuid strings; the class never compares them or derives one from the other.
     */
    @SerializedName("uuid")
    @Expose
    private String uuid;
    @SerializedName("uuidStore")
    @Expose
    private String uuidStore;

    /**
     * 
     * @return
     *     The addressLn1
     */
    public String getAddressLn1() {
        return addressLn1;
    }

    /**
     * 
     * @return
     *     The addressLn2
     */
    public String getAddressLn2() {
        return addressLn2;
    }

    /**
     * 
     * @return
     *     The availableCredit
     */
    public Double getAvailableCredit() {
        // Returns the boxed value as stored, possibly null.
        return availableCredit;
    }

    /**
     * 
     * @return
     *     The buyingDiscount
     */
    public Double getBuyingDiscount() {
        return buyingDiscount;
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
     *     The contactPerson
     */
    public String getContactPerson() {
        return contactPerson;
    }

    /**
     * 
     * @return
     *     The creditLimit
     */
    public Double getCreditLimit() {
        return creditLimit;
    }

    /**
     * 
     * @return
     *     The distributorName
     */
    public String getDistributorName() {
        return distributorName;
    }

    /**
     * 
     * @return
     *     The emailAddress
     */
    public String getEmailAddress() {
        return emailAddress;
    }

    /**
     * 
     * @return
     *     The forRemittance
     */
    public String getForRemittance() {
        return forRemittance;
    }

    /**
     * 
     * @return
     *     The id
     */
    public Integer getId() {
        // May return null, and auto-unboxing it into an int then throws NullPointerException.
        return id;
    }

    /**
     * 
     * @return
     *     The idParent
     */
    public Integer getIdParent() {
        return idParent;
    }

    /**
     * 
     * @return
     *     The isContactNoVerified
     */
    public String getIsContactNoVerified() {
        return isContactNoVerified;
    }

    /**
     * 
     * @return
     *     The isPrepaid
     */
    public String getIsPrepaid() {
        return isPrepaid;
    }

    /**
     * 
     * @return
     *     The isStoreForLoading
     */
    public String getIsStoreForLoading() {
        return isStoreForLoading;
    }

    /**
     * 
     * @return
     *     The loadBalance
     */
    public Double getLoadBalance() {
        return loadBalance;
    }

    /**
     * 
     * @return
     *     The sellingDiscount
     */
    public Double getSellingDiscount() {
        return sellingDiscount;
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
     *     The uuid
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * 
     * @return
     *     The uuidStore
     */
    public String getUuidStore() {
        return uuidStore;
    }

    /**
     * 
     * @param addressLn1
     *     The addressLn1
     */
    public void setAddressLn1(String addressLn1) {
        this.addressLn1 = addressLn1;
    }

    /**
     * 
     * @param addressLn2
     *     The addressLn2
     */
    public void setAddressLn2(String addressLn2) {
        this.addressLn2 = addressLn2;
    }

    /**
     * 
     * @param availableCredit
     *     The availableCredit
     */
    public void setAvailableCredit(Double availableCredit) {
        // Stores the reference as given, including null, without rounding.
        this.availableCredit = availableCredit;
    }

    /**
     * 
     * @param buyingDiscount
     *     The buyingDiscount
     */
    public void setBuyingDiscount(Double buyingDiscount) {
        this.buyingDiscount = buyingDiscount;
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
     * @param contactPerson
     *     The contactPerson
     */
    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    /**
     * 
     * @param creditLimit
     *     The creditLimit
     */
    public void setCreditLimit(Double creditLimit) {
        this.creditLimit = creditLimit;
    }

    /**
     * 
     * @param distributorName
     *     The distributorName
     */
    public void setDistributorName(String distributorName) {
        this.distributorName = distributorName;
    }

    /**
     * 
     * @param emailAddress
     *     The emailAddress
     */
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    /**
     * 
     * @param forRemittance
     *     The forRemittance
     */
    public void setForRemittance(String forRemittance) {
        this.forRemittance = forRemittance;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(Integer id) {
        // Accepts null, which getId then returns.
        this.id = id;
    }

    /**
     * 
     * @param idParent
     *     The idParent
     */
    public void setIdParent(Integer idParent) {
        this.idParent = idParent;
    }

    /**
     * 
     * @param isContactNoVerified
     *     The isContactNoVerified
     */
    public void setIsContactNoVerified(String isContactNoVerified) {
        this.isContactNoVerified = isContactNoVerified;
    }

    /**
     * 
     * @param isPrepaid
     *     The isPrepaid
     */
    public void setIsPrepaid(String isPrepaid) {
        this.isPrepaid = isPrepaid;
    }

    /**
     * 
     * @param isStoreForLoading
     *     The isStoreForLoading
     */
    public void setIsStoreForLoading(String isStoreForLoading) {
        this.isStoreForLoading = isStoreForLoading;
    }

    /**
     * 
     * @param loadBalance
     *     The loadBalance
     */
    public void setLoadBalance(Double loadBalance) {
        this.loadBalance = loadBalance;
    }

    /**
     * 
     * @param sellingDiscount
     *     The sellingDiscount
     */
    public void setSellingDiscount(Double sellingDiscount) {
        this.sellingDiscount = sellingDiscount;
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
     * @param uuid
     *     The uuid
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * 
     * @param uuidStore
     *     The uuidStore
     */
    public void setUuidStore(String uuidStore) {
        // Accepts any string or null without checking its form.
        this.uuidStore = uuidStore;
    }

}
