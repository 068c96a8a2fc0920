/*
 * Carries the inputs of a bill amount pre-check: two amounts and three ids, idBiller, idFinancier
 * and idPC. All are boxed, so any of them may be null.
 */
package com.elsalix.xenpaynew.model;

public class PreCheckBillAmountRequestDto {
    /**
     * The fields have package-private access and no Gson annotations, so other classes in this
     * package can read them without the getters.
     */
    Double amount;
    Double billAmount;
    Long idBiller;
    Long idFinancier;
    Long idPC;


    public Double getAmount() {
        return amount;
    }

    public Double getBillAmount() {
        return billAmount;
    }

    public Long getIdBiller() {
        return idBiller;
    }

    public Long getIdFinancier() {
        return idFinancier;
    }

    public Long getIdPC() {
        return idPC;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setBillAmount(Double billAmount) {
        this.billAmount = billAmount;
    }

    public void setIdBiller(Long idBiller) {
        this.idBiller = idBiller;
    }

    public void setIdFinancier(Long idFinancier) {
        this.idFinancier = idFinancier;
    }

    public void setIdPC(Long idPC) {
        this.idPC = idPC;
    }
}
