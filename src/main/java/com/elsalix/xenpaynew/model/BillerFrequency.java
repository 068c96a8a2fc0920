/*
 * Plain holder for an id, a code string and a count, with no JSON annotations. BillerJr extends
 * it, so every BillerJr also carries these three fields.
 */
package com.elsalix.xenpaynew.model;

public class BillerFrequency {

    private int idBillerCode;
    private String billerCodePC;
    private int billerCount;

    /**
     * Leaves both ints at 0 and the code at null until the setters fill them.
     */
    public BillerFrequency() {

    }

    public BillerFrequency(int idBillerCode, String billerCodePC, int billerCount) {

        this.idBillerCode = idBillerCode;
        this.billerCodePC = billerCodePC;
        this.billerCount = billerCount;
    }

    public String getBillerCodePC() {
        return billerCodePC;
    }

    public int getBillerCount() {
        return billerCount;
    }

    public int getIdBillerCode() {
        return idBillerCode;
    }

    public void setBillerCodePC(String billerCodePC) {
        this.billerCodePC = billerCodePC;
    }

    public void setBillerCount(int billerCount) {
        this.billerCount = billerCount;
    }

    public void setIdBillerCode(int idBillerCode) {
        this.idBillerCode = idBillerCode;
    }
}
