/*
 * Holds the three values of a conversion request: a string identifier, a nullable Long
 * payment-center id and a whole-number amount. The constructor sets all three together, and each
 * setter replaces one value without any check.
 */
package com.elsalix.xenpaynew.model.dito;

public class ConvertToDitoRequest {

    private String uuid;
    private Long idPaymentCenter;
    private int amount;

    public ConvertToDitoRequest(String uuid, Long idPaymentCenter, int amount) {
        this.uuid = uuid;
        this.idPaymentCenter = idPaymentCenter;
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public Long getIdPaymentCenter() {
        return idPaymentCenter;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setIdPaymentCenter(Long idPaymentCenter) {
        this.idPaymentCenter = idPaymentCenter;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
