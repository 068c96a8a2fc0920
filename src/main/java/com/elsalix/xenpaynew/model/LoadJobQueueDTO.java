/*
 * Gson-mapped transfer object for one load-job queue entry, with distributor, store and
 * transaction references, an offer id, a subscriber number, a quantity and a status. Each private
 * field is bound to a JSON key of the same spelling by @SerializedName and marked @Expose, so Gson
 * includes it even when built with excludeFieldsWithoutExposeAnnotation. The class holds no logic:
 * Gson fills it by reflection or callers fill it through setters, and either way the values are
 * read back unchanged through the getters.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoadJobQueueDTO {

    /**
     * The numeric fields are boxed Integer, so a key missing from the JSON leaves them null rather
     * than 0.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("idDistributor")
    @Expose
    private Integer idDistributor;
    @SerializedName("loadName")
    @Expose
    private String loadName;
    @SerializedName("loadType")
    @Expose
    private String loadType;
    @SerializedName("offerId")
    @Expose
    private String offerId;
    /**
     * Because qty is boxed, getQty can return null, and unboxing it in arithmetic, e.g. qty * 2,
     * throws NullPointerException when the key was absent.
     */
    @SerializedName("qty")
    @Expose
    private Integer qty;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("subscriberNo")
    @Expose
    private String subscriberNo;
    /**
     * Distributor, store and transaction references are kept as plain strings; no format check
     * happens on them here.
     */
    @SerializedName("uuidDistributor")
    @Expose
    private String uuidDistributor;
    @SerializedName("uuidStore")
    @Expose
    private String uuidStore;
    @SerializedName("uuidTran")
    @Expose
    private String uuidTran;

    public Integer getId() {
        return id;
    }

    public Integer getIdDistributor() {
        return idDistributor;
    }

    public String getLoadName() {
        return loadName;
    }

    public String getLoadType() {
        return loadType;
    }

    public String getOfferId() {
        return offerId;
    }

    public Integer getQty() {
        return qty;
    }

    public String getStatus() {
        return status;
    }

    public String getSubscriberNo() {
        return subscriberNo;
    }

    public String getUuidDistributor() {
        return uuidDistributor;
    }

    public String getUuidStore() {
        return uuidStore;
    }

    public String getUuidTran() {
        return uuidTran;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIdDistributor(Integer idDistributor) {
        this.idDistributor = idDistributor;
    }

    public void setLoadName(String loadName) {
        this.loadName = loadName;
    }

    public void setLoadType(String loadType) {
        this.loadType = loadType;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public void setQty(Integer qty) {
        this.qty = qty;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubscriberNo(String subscriberNo) {
        this.subscriberNo = subscriberNo;
    }

    public void setUuidDistributor(String uuidDistributor) {
        this.uuidDistributor = uuidDistributor;
    }

    public void setUuidStore(String uuidStore) {
        this.uuidStore = uuidStore;
    }

    public void setUuidTran(String uuidTran) {
        this.uuidTran = uuidTran;
    }

}
