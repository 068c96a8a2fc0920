/*
 * Plain mutable holder for one financier record: an email address, a numeric id, a parent id and a
 * trade name, each read and written through its own getter and setter with no checks.
 */
package com.elsalix.xenpaynew.model;

public class Financier {
    private String emailAddress;
    private long id;
    /**
     * Primitive long, so a parent id that was never set reads as 0, not null.
     */
    private long idParent;
    private String tradeName;

    public String getEmailAddress() {
        return emailAddress;
    }

    public long getId() {
        return id;
    }

    public long getIdParent() {
        return idParent;
    }

    public String getTradeName() {
        return tradeName;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIdParent(long idParent) {
        this.idParent = idParent;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }
}
