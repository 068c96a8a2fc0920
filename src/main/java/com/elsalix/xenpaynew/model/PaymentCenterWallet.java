/*
 * Gson-mapped wallet ledger entry for one payment center: old balance, amount added, amount
 * subtracted, new balance, remarks, and transaction date and time. The no-argument constructor
 * lets Gson create an instance before it fills fields by reflection, and the full constructor lets
 * code build an entry in one call. Both routes store values as given, and toString gives a short
 * summary for logs.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentCenterWallet {

    @SerializedName("amountAdd")
    @Expose
    private double amountAdd;
    @SerializedName("amountSub")
    @Expose
    private double amountSub;
    /**
     * id is a boxed Long and can be null, whereas the amounts and balances are primitive doubles
     * that default to 0.0.
     */
    @SerializedName("id")
    @Expose
    private Long id;
    /**
     * The payment center id is kept as a String here, unlike the Integer idPC in
     * PaymentCenterBiller.
     */
    @SerializedName("idPc")
    @Expose
    private String idPc;
    @SerializedName("newBalance")
    @Expose
    private double newBalance;

    @SerializedName("oldBalance")
    @Expose
    private double oldBalance;
    @SerializedName("remarks")
    @Expose
    private String remarks;
    @SerializedName("tranDate")
    @Expose
    private String tranDate;
    @SerializedName("tranTime")
    @Expose
    private String tranTime;

    /**
     * Arguments are stored as given and newBalance is not derived from the others, so a caller
     * wanting a balanced entry must pass it consistent, e.g. old 100.0, add 50.0, sub 20.0 gives
     * new 130.0.
     */
    public PaymentCenterWallet(Long id, String idPc, String tranDate, String tranTime, double oldbalance, double amountAdd, double amountSub, double newBalance, String remarks) {
        this.id = id;
        this.idPc = idPc;
        this.tranDate = tranDate;
        this.tranTime = tranTime;
        this.oldBalance = oldbalance;
        this.amountAdd = amountAdd;
        this.amountSub = amountSub;
        this.newBalance = newBalance;
        this.remarks = remarks;
    }

    /**
     * Leaves every amount and balance at 0.0, and id and all strings null, until setters or Gson
     * fill them.
     */
    public PaymentCenterWallet() {
    }

    @Override
    public String toString() {
        // Prints only newBalance, tranDate, id, amountAdd and amountSub, leaving out oldBalance,
        // idPc, remarks and tranTime, and quotes the number, e.g.
        // PaymentCenterWallet{newBalance='130.0', tranDate=null, id=7, amountAdd=50.0,
        // amountSub=20.0}.
        return "PaymentCenterWallet{" +
                "newBalance='" + newBalance + '\'' +
                ", tranDate=" + tranDate +
                ", id=" + id +
                ", amountAdd=" + amountAdd +
                ", amountSub=" + amountSub +
                '}';
    }

    public double getAmountAdd() {
        return amountAdd;
    }

    public double getAmountSub() {
        return amountSub;
    }

    public Long getId() {
        return id;
    }

    public String getIdPc() {
        return idPc;
    }

    public double getNewBalance() {
        return newBalance;
    }

    public double getOldBalance() {
        return oldBalance;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getTranDate() {
       return tranDate;
    }

    public String getTranTime() {
        return tranTime;
    }

    public void setAmountAdd(double amountAdd) {
        this.amountAdd = amountAdd;
    }

    public void setAmountSub(double amountSub) {
        this.amountSub = amountSub;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIdPc(String idPc) {
        this.idPc = idPc;
    }

    public void setNewBalance(double newBalance) {
        this.newBalance = newBalance;
    }

    public void setOldBalance(double oldBalance) {
        this.oldBalance = oldBalance;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }

    public void setTranTime(String tranTime) {
        this.tranTime = tranTime;
    }
}
