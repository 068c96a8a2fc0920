/*
 * Collects the fields of a payment-center credit order through setters only; with no getters, its
 * private values leave the object only through reflection, for example Gson writing it as a
 * request body.
 */
package com.elsalix.xenpaynew.model;

public class PaymentCenterCreditOrderParam {

    private String uuid;
    private Double amount;
    private String remarks;
    private Integer idBuyer;
    private Integer idSeller;
    /**
     * May carry the full order alongside the flat fields; nothing here keeps the two in step.
     */
    private PaymentCenterCreditOrder paymentCenterCreditOrder;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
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

    public void setPaymentCenterCreditOrder(PaymentCenterCreditOrder paymentCenterCreditOrder) {
        this.paymentCenterCreditOrder = paymentCenterCreditOrder;
    }
}
