/*
 * Carries one biller record that Gson reads from or writes to JSON, under keys equal to the field
 * names. The class has no logic beyond plain getters and setters.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Biller {

    /**
     * String fields stay null when their key is missing from the JSON.
     */
    @SerializedName("billRemarks")
    @Expose
    private String billRemarks;
    @SerializedName("billerClass")
    @Expose
    private String billerClass;
    @SerializedName("billerCode")
    @Expose
    private String billerCode;
    /**
     * Primitive int, so a record without an "id" key reads back as 0 rather than null, and a
     * missing id cannot be told apart from a real 0.
     */
    @SerializedName("id")
    @Expose
    private int id;
    /**
     * Kept as raw text, not a boolean, so checks must compare strings. A missing key leaves null,
     * and an equals call with the constant first then gives false instead of throwing.
     */
    @SerializedName("isPartialPaymentAllowed")
    @Expose
    private String isPartialPaymentAllowed;

    /**
     * 
     * @return
     *     The billRemarks
     */
    public String getBillRemarks() {
        return billRemarks;
    }

    /**
     * 
     * @return
     *     The billerClass
     */
    public String getBillerClass() {
        return billerClass;
    }

    /**
     * 
     * @return
     *     The billerCode
     */
    public String getBillerCode() {
        return billerCode;
    }

    /**
     * 
     * @return
     *     The id
     */
    public int getId() {
        return id;
    }

    /**
     * 
     * @return
     *     The isPartialPaymentAllowed
     */
    public String getIsPartialPaymentAllowed() {
        return isPartialPaymentAllowed;
    }

    /**
     * 
     * @param billRemarks
     *     The billRemarks
     */
    public void setBillRemarks(String billRemarks) {
        this.billRemarks = billRemarks;
    }

    /**
     * 
     * @param billerClass
     *     The billerClass
     */
    public void setBillerClass(String billerClass) {
        this.billerClass = billerClass;
    }

    /**
     * 
     * @param billerCode
     *     The billerCode
     */
    public void setBillerCode(String billerCode) {
        this.billerCode = billerCode;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * 
     * @param isPartialPaymentAllowed
     *     The isPartialPaymentAllowed
     */
    public void setIsPartialPaymentAllowed(String isPartialPaymentAllowed) {
        this.isPartialPaymentAllowed = isPartialPaymentAllowed;
    }

}
