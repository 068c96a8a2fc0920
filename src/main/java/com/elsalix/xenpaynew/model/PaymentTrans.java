/*
 * Wraps everything one payment transaction carries in a single Gson-mapped object. The activation
 * code, app version and PIN are strings. The collection, collection detail and payment request are
 * nested objects that Gson fills through their own field mappings. Each nested object stays null
 * when its key is missing, so callers must check it before reaching into it.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentTrans {
    @SerializedName("activationCode")
    @Expose
    private String activationCode;
    @SerializedName("appVersion")
    @Expose
    private String appVersion;
    /**
     * Collection resolves to the model package's own type, because java.util.Collection is not
     * imported. A single-type import of java.util.Collection would shadow it.
     */
    @SerializedName("collection")
    @Expose
    private Collection collection;
    /**
     * Bound to the plural key collectionDetails, while the field and its accessors use the
     * singular name.
     */
    @SerializedName("collectionDetails")
    @Expose
    private CollectionDetail collectionDetail;
    @SerializedName("paymentRequest")
    @Expose
    private PaymentRequest paymentRequest;
    /**
     * Exposed like every other field, so Gson writes it out whenever it is non-null.
     */
    @SerializedName("pin")
    @Expose
    private String pin;

    /**
     * @return The activationCode
     */
    public String getActivationCode() {
        return activationCode;
    }

    /**
     * @return The appVersion
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * @return The collection
     */
    public Collection getCollection() {
        return collection;
    }

    /**
     * @return The collectionDetail
     */
    public CollectionDetail getCollectionDetail() {
        return collectionDetail;
    }

    /**
     * @return The paymentRequest
     */
    public PaymentRequest getPaymentRequest() {
        return paymentRequest;
    }

    /**
     * @return The pin
     */
    public String getPin() {
        return pin;
    }

    /**
     * @param activationCode The activationCode
     */
    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    /**
     * @param appVersion The appVersion
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * @param collection The collection
     */
    public void setCollection(Collection collection) {
        this.collection = collection;
    }

    /**
     * @param collectionDetail The collectionDetail
     */
    public void setCollectionDetail(CollectionDetail collectionDetail) {
        this.collectionDetail = collectionDetail;
    }

    /**
     * @param paymentRequest The paymentRequest
     */
    public void setPaymentRequest(PaymentRequest paymentRequest) {
        this.paymentRequest = paymentRequest;
    }

    /**
     * @param pin The pin
     */
    public void setPin(String pin) {
        this.pin = pin;
    }

}
