package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a load request. All numbers are boxed, so an absent key stays null instead of
 * becoming 0. Callers must check for null before unboxing.
 */
public class ConsumedLoadRequest {

    /**
     * Kept as an opaque string. This class gives it no meaning or format.
     */
    @SerializedName("ditoAck")
    @Expose
    private String ditoAck;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("idDirectRemit")
    @Expose
    private Integer idDirectRemit;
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
     * When qty is null, a default Gson leaves it out of the output, since nulls are written only
     * when serializeNulls is set.
     */
    @SerializedName("qty")
    @Expose
    private Integer qty;
    @SerializedName("subscriberNo")
    @Expose
    private String subscriberNo;
    /**
     * Date and time are separate strings passed through as is. Nothing here parses or validates
     * them.
     */
    @SerializedName("tranDate")
    @Expose
    private String tranDate;
    @SerializedName("tranTime")
    @Expose
    private String tranTime;
    /**
     * uuid and uuidStore are plain strings with no format check.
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
     *     The ditoAck
     */
    public String getDitoAck() {
        return ditoAck;
    }

    /**
     * 
     * @return
     *     The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * 
     * @return
     *     The idDirectRemit
     */
    public Integer getIdDirectRemit() {
        return idDirectRemit;
    }

    /**
     * 
     * @return
     *     The idDistributor
     */
    public Integer getIdDistributor() {
        return idDistributor;
    }

    /**
     * 
     * @return
     *     The loadName
     */
    public String getLoadName() {
        return loadName;
    }

    /**
     * 
     * @return
     *     The loadType
     */
    public String getLoadType() {
        return loadType;
    }

    /**
     * 
     * @return
     *     The offerId
     */
    public String getOfferId() {
        return offerId;
    }

    /**
     * 
     * @return
     *     The qty
     */
    public Integer getQty() {
        return qty;
    }

    /**
     * 
     * @return
     *     The subscriberNo
     */
    public String getSubscriberNo() {
        return subscriberNo;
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
     *     The tranTime
     */
    public String getTranTime() {
        return tranTime;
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
     * @param ditoAck
     *     The ditoAck
     */
    public void setDitoAck(String ditoAck) {
        this.ditoAck = ditoAck;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * 
     * @param idDirectRemit
     *     The idDirectRemit
     */
    public void setIdDirectRemit(Integer idDirectRemit) {
        this.idDirectRemit = idDirectRemit;
    }

    /**
     * 
     * @param idDistributor
     *     The idDistributor
     */
    public void setIdDistributor(Integer idDistributor) {
        this.idDistributor = idDistributor;
    }

    /**
     * 
     * @param loadName
     *     The loadName
     */
    public void setLoadName(String loadName) {
        this.loadName = loadName;
    }

    /**
     * 
     * @param loadType
     *     The loadType
     */
    public void setLoadType(String loadType) {
        this.loadType = loadType;
    }

    /**
     * 
     * @param offerId
     *     The offerId
     */
    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    /**
     * 
     * @param qty
     *     The qty
     */
    public void setQty(Integer qty) {
        this.qty = qty;
    }

    /**
     * 
     * @param subscriberNo
     *     The subscriberNo
     */
    public void setSubscriberNo(String subscriberNo) {
        this.subscriberNo = subscriberNo;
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
     * @param tranTime
     *     The tranTime
     */
    public void setTranTime(String tranTime) {
        this.tranTime = tranTime;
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
        this.uuidStore = uuidStore;
    }

}
