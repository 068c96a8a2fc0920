/*
 * Holds one record made of an amount to collect, collector and payment center ids, a confirmation
 * flag string and a QR identifier. Gson maps each field to the JSON key of the same name. Each
 * field has a plain getter and setter with no checks, so any value, including a negative amount,
 * is stored as given.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CollectorTranPreProcess {

    /**
     * A double, so sums of several amounts can carry binary rounding; for example, 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    @SerializedName("forCollection")
    @Expose
    private double forCollection;
    /**
     * Primitive longs read as 0 when their keys are missing.
     */
    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("idCollector")
    @Expose
    private long idCollector;
    @SerializedName("idPaymentCenter")
    @Expose
    private long idPaymentCenter;
    /**
     * Kept as text. An absent key gives null, so compare with a constant first to get false rather
     * than an exception.
     */
    @SerializedName("isConfirmed")
    @Expose
    private String isConfirmed;
    @SerializedName("uuidQR")
    @Expose
    private String uuidQR;

    /**
     * 
     * @return
     *     The forCollection
     */
    public double getForCollection() {
        return forCollection;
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
     *     The idCollector
     */
    public long getIdCollector() {
        return idCollector;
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
     *     The isConfirmed
     */
    public String getIsConfirmed() {
        return isConfirmed;
    }

    /**
     * 
     * @return
     *     The uuidQR
     */
    public String getUuidQR() {
        return uuidQR;
    }

    /**
     * 
     * @param forCollection
     *     The forCollection
     */
    public void setForCollection(double forCollection) {
        this.forCollection = forCollection;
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
     * @param idCollector
     *     The idCollector
     */
    public void setIdCollector(long idCollector) {
        this.idCollector = idCollector;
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
     * @param isConfirmed
     *     The isConfirmed
     */
    public void setIsConfirmed(String isConfirmed) {
        this.isConfirmed = isConfirmed;
    }

    /**
     * 
     * @param uuidQR
     *     The uuidQR
     */
    public void setUuidQR(String uuidQR) {
        this.uuidQR = uuidQR;
    }

}
