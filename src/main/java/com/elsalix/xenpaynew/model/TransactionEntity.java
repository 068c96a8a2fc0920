/*
 * Holds six text values describing one transaction: reference id, biller, consumer, amount, due
 * date and transaction id. They are set through the full constructor, or through the empty
 * constructor plus setters.
 */
package com.elsalix.xenpaynew.model;

public class TransactionEntity {
    private String refId;
    private String biller;
    private String consumer;
    /**
     * Amount and due date are Strings, so they keep whatever formatting the supplier gave. They
     * must be parsed before any numeric or date comparison.
     */
    private String amount;
    private String dueDate;
    private String tranID;

    public TransactionEntity() {

    }

    /**
     * Assigns the six String arguments by position. Because all share one type, a swapped pair
     * still compiles and stores the values in the wrong fields.
     */
    public TransactionEntity(String refId, String biller, String consumer, String amount, String dueDate, String tranID) {
        this.refId = refId;
        this.biller = biller;
        this.consumer = consumer;
        this.amount = amount;
        this.dueDate = dueDate;
        this.tranID = tranID;
    }

    public String getAmount() {
        return amount;
    }

    public String getBiller() {
        return biller;
    }

    public String getConsumer() {
        return consumer;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getRefId() {
        return refId;
    }

    public String getTranID() {
        return tranID;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBiller(String biller) {
        this.biller = biller;
    }

    public void setConsumer(String consumer) {
        this.consumer = consumer;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public void setTranID(String tranID) {
        this.tranID = tranID;
    }
}
