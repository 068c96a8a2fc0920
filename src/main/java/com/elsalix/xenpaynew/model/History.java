/*
 * Mutable holder for a single package-visible biller code string, read and written through a
 * getter and setter.
 */
package com.elsalix.xenpaynew.model;

public class History {

    String billerCode;

    public String getBillerCode() {
        return billerCode;
    }

    public void setBillerCode(String billerCode) {
        this.billerCode = billerCode;
    }
}
