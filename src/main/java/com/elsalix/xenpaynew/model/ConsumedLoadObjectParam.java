/*
 * Bundles a ConsumedLoadRequest with a set of load details, several of which share names with
 * fields of that request, plus a distributor uuid the request lacks. No code here copies values
 * between the nested request and these fields, so each must be set on its own. No Gson annotations
 * appear, so a serializer maps fields by their names.
 */
package com.elsalix.xenpaynew.model;

public class ConsumedLoadObjectParam {

    /**
     * Null until setConsumedLoadRequest is called.
     */
    private ConsumedLoadRequest consumedLoadRequest;
    /**
     * Package-private, so other classes in this package can read or write these fields directly,
     * bypassing the setters.
     */
    Integer idDirectRemit;
    Integer idDistributor;
    String loadName;
    String loadType;
    String offerId;
    /**
     * Primitive int, while ConsumedLoadRequest keeps qty as a boxed Integer; passing a null
     * Integer to setQty throws NullPointerException on unboxing.
     */
    int qty;
    String subscriberNo;
    String uuid;
    String uuidDistributor;
    String uuidStore;

    public ConsumedLoadRequest getConsumedLoadRequest() {
        return consumedLoadRequest;
    }

    public Integer getIdDirectRemit() {
        return idDirectRemit;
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

    public int getQty() {
        return qty;
    }

    public String getSubscriberNo() {
        return subscriberNo;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUuidDistributor() {
        return uuidDistributor;
    }

    public String getUuidStore() {
        return uuidStore;
    }

    public void setConsumedLoadRequest(ConsumedLoadRequest consumedLoadRequest) {
        this.consumedLoadRequest = consumedLoadRequest;
    }

    public void setIdDirectRemit(Integer idDirectRemit) {
        this.idDirectRemit = idDirectRemit;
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

    public void setQty(int qty) {
        this.qty = qty;
    }

    public void setSubscriberNo(String subscriberNo) {
        this.subscriberNo = subscriberNo;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUuidDistributor(String uuidDistributor) {
        this.uuidDistributor = uuidDistributor;
    }

    public void setUuidStore(String uuidStore) {
        this.uuidStore = uuidStore;
    }
}
