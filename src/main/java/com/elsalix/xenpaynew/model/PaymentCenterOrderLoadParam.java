/*
 * Collects a load-order request through setters only, so its values are read back only by
 * reflection, as a Gson converter does when writing a request body. Each setter stores its
 * argument as given, with no checks.
 */
package com.elsalix.xenpaynew.model;

public class PaymentCenterOrderLoadParam {

    private String uuid;
    private Integer qty;
    private Double discountRate;
    private Double purchasePrice;
    private String remarks;
    /**
     * Buyer and seller each appear twice, as an integer id and as a uuid string; nothing links the
     * pairs, and an unset one stays null.
     */
    private Integer idBuyer;
    private Integer idSeller;
    private String uuidBuyer;
    private String uuidSeller;
    private OrderLoad orderLoad;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setQty(Integer qty) {
        this.qty = qty;
    }

    public void setDiscountRate(Double discountRate) {
        this.discountRate = discountRate;
    }

    public void setPurchasePrice(Double purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setIdBuyer(Integer idBuyer) {
        this.idBuyer = idBuyer;
    }

    public void setIdSeller(Integer idSeller) {
        this.idSeller = idSeller;
    }

    public void setUuidBuyer(String uuidBuyer) {
        this.uuidBuyer = uuidBuyer;
    }

    public void setUuidSeller(String uuidSeller) {
        this.uuidSeller = uuidSeller;
    }

    public void setOrderLoad(OrderLoad orderLoad) {
        this.orderLoad = orderLoad;
    }
}
