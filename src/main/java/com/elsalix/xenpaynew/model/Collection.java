package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a collection transaction. Dates and times stay the strings the server sent, with
 * no parsing or format check.
 */
public class Collection {

    /**
     * Stored as a double, so decimal amounts such as 0.1 are held only approximately. An absent
     * amount reads as 0.0.
     */
    @SerializedName("amount")
    @Expose
    private double amount;
    /**
     * The ids are primitive longs. A missing or null key leaves 0, which cannot be told apart from
     * a real 0.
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
     * isAccepted has no getter or setter here, so it is only filled and written through Gson
     * reflection.
     */
    @SerializedName("isAccepted")
    @Expose
    private String isAccepted;
    /**
     * This flag is kept as a string rather than a boolean, so the server's exact text is
     * preserved.
     */
    @SerializedName("isRemitted")
    @Expose
    private String isRemitted;
    @SerializedName("tranDate")
    @Expose
    private String tranDate;
    @SerializedName("tranId")
    @Expose
    private String tranId;
    @SerializedName("tranIdPayment")
    @Expose
    private String tranIdPayment;
    @SerializedName("tranQr")
    @Expose
    private String tranQr;
    @SerializedName("tranTime")
    @Expose
    private String tranTime;

    /**
     * 
     * @return
     *     The amount
     */
    public double getAmount() {
        return amount;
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
     *     The isRemitted
     */
    public String getIsRemitted() {
        return isRemitted;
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
    public String getTranId() {
        return tranId;
    }

    /**
     * 
     * @return
     *     The tranIdPayment
     */
    public String getTranIdPayment() {
        return tranIdPayment;
    }

    /**
     * 
     * @return
     *     The tranQr
     */
    public String getTranQr() {
        return tranQr;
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
     * @param amount
     *     The amount
     */
    public void setAmount(double amount) {
        this.amount = amount;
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
     * @param isRemitted
     *     The isRemitted
     */
    public void setIsRemitted(String isRemitted) {
        this.isRemitted = isRemitted;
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
    public void setTranId(String tranId) {
        this.tranId = tranId;
    }

    /**
     * 
     * @param tranIdPayment
     *     The tranIdPayment
     */
    public void setTranIdPayment(String tranIdPayment) {
        this.tranIdPayment = tranIdPayment;
    }

    /**
     * 
     * @param tranQr
     *     The tranQr
     */
    public void setTranQr(String tranQr) {
        this.tranQr = tranQr;
    }

    /**
     * 
     * @param tranTime
     *     The tranTime
     */
    public void setTranTime(String tranTime) {
        this.tranTime = tranTime;
    }

}
