/*
 * Describes one biller read from JSON by Gson, adding fees, reference-input settings and flag
 * strings to the id, code and count inherited from BillerFrequency. Its only logic is the static
 * getBillerName. That method reads a JSON map of billers saved in SharedPreferences and pulls one
 * entry's code, using the id in a PaymentRequest as the key. Each such call overwrites the static
 * pref field. Instance state is only the mapped fields, set through plain accessors.
 */
package com.elsalix.xenpaynew.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillerJr extends BillerFrequency{

    /**
     * Name of the SharedPreferences file that getBillerName opens; its "jsonBillerList" entry must
     * already have been written there.
     */
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    /**
     * Shared by all instances and replaced on every getBillerName call.
     */
    private static SharedPreferences pref;
    private static List<BillerJr> billerJrList;

    @SerializedName("billerCode")
    @Expose
    private String billerCode;
    @SerializedName("billerName")
    @Expose
    private String billerName;
    /**
     * Fees are floats, so an amount such as 0.1 is held only approximately.
     */
    @SerializedName("enablerFee")
    @Expose
    private float enablerFee;
    @SerializedName("financierFee")
    @Expose
    private float financierFee;
    /**
     * A long here, while Biller keeps its id as an int.
     */
    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("isPartialPaymentAllowed")
    @Expose
    private String isPartialPaymentAllowed;
    /**
     * Flag strings like this one are compared as text; absent keys leave null.
     */
    @SerializedName("isWithGraphicHint")
    @Expose
    private String isWithGraphicHint;
    @SerializedName("merchantFee")
    @Expose
    private float merchantFee;
    @SerializedName("referenceLabel")
    @Expose
    private String referenceLabel;
    /**
     * Boxed, so it is null when the JSON has no "referenceLength" key, and unboxing it to int
     * would then throw NullPointerException.
     */
    @SerializedName("referenceLength")
    @Expose
    private Integer referenceLength;
    private String isWithRefFile;
    private String isRefonAPI;
    private String isDueDateAccepted;
    private String amountLabels;
    /**
     * Starts as "N". Because the class has an implicit no-argument constructor, Gson keeps this
     * value when the key is missing instead of leaving null.
     */
    private String isCreditAllowed = "N";
    private String qrCodeEncoding;
    private String isManualInputOnly;


    /**
     * Overload taking a boxed Integer; it unboxes and widens to float, so a null argument throws
     * NullPointerException. An Integer variable binds here, while a plain int such as 5 binds to
     * setEnablerFee(float) by widening, giving 5.0 either way.
     */
    public void setEnablerFee(Integer enablerFee) {
        this.enablerFee = enablerFee;
    }

    // Looks up the stored biller list by the request's biller id and returns its billerCode
    public static String getBillerName(PaymentRequest dddRequest, Context context) throws JSONException {

        // Mode 0 is Context.MODE_PRIVATE.
        pref = context.getSharedPreferences(FIRSTFIVERECORDS,0);
        // If the key was never stored, the default "" reaches the JSONObject constructor, which
        // throws JSONException, so the method fails rather than returning null.
        String responseData = pref.getString("jsonBillerList","");
        JSONObject jsonResponse = new JSONObject(responseData);
        // The outer object is keyed by the biller id as decimal text. For an id of 12, the value
        // under "12" is read as a string and parsed again as its own JSONObject. A missing key
        // throws JSONException.
        JSONObject billerObject = new JSONObject(jsonResponse.getString(String.valueOf(dddRequest.getIdBiller())));
        // Throws JSONException when the entry has no "billerCode" key.
        return  billerObject.getString("billerCode");

    }

    /**
     *
     * @return
     *     The amountLabels
     */
    public String getAmountLabels() {
        return amountLabels;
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
     *     The billerName
     */
    public String getBillerName() {
        return billerName;
    }

    /**
     *
     * @return
     *     The enablerFee
     */
    public float getEnablerFee() {
        return enablerFee;
    }

    public float getFinancierFee() {
        return financierFee;
    }

    /**
     * 
     * @return
     *     The id
     */
    public long getId() {
        return id;
    }

    public String getIsCreditAllowed() {
        return isCreditAllowed;
    }

    /**
     *
     * @return
     *     The isDueDateAccepted
     */
    public String getIsDueDateAccepted() {
        return isDueDateAccepted;
    }
    public String getIsManualInputOnly() {
        return isManualInputOnly;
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
     * @return
     *     The isRefonAPI
     */
    public String getIsRefonAPI() {
        return isRefonAPI;
    }
    public String getIsWithGraphicHint() {
        return isWithGraphicHint;
    }

    public String getIsWithRefFile() {
        return isWithRefFile;
    }

    /**
     *
     * @return
     *     The merchantFee
     */
    public float getMerchantFee() {
        return merchantFee;
    }

    /**
     *
     * @return
     *     The qrCodeEncoding
     */
    public String getQrCodeEncoding() {
        return qrCodeEncoding;
    }

    /**
     * 
     * @return
     *     The referenceLabel
     */
    public String getReferenceLabel() {
        return referenceLabel;
    }

    /**
     * 
     * @return
     *     The referenceLength
     */
    public Integer getReferenceLength() {
        return referenceLength;
    }

    /**
     *
     * @param amountLabels
     *     The amountLabels
     */
    public void setAmountLabels(String amountLabels) {
        this.amountLabels = amountLabels;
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
     * @param billerName
     *     The billerName
     */
    public void setBillerName(String billerName) {
        this.billerName = billerName;
    }

    /**
     *
     * @param enablerFee
     *     The enablerFee
     */
    public void setEnablerFee(float enablerFee) {
        this.enablerFee = enablerFee;
    }

    public void setFinancierFee(float financierFee) {
        this.financierFee = financierFee;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setIsCreditAllowed(String isCreditAllowed) {
        this.isCreditAllowed = isCreditAllowed;
    }

    /**
     *
     * @param isDueDateAccepted
     *     The isDueDateAccepted
     */
    public void setIsDueDateAccepted(String isDueDateAccepted) {
        this.isDueDateAccepted = isDueDateAccepted;
    }

    public void setIsManualInputOnly(String isManualInputOnly) {
        this.isManualInputOnly = isManualInputOnly;
    }

    /**
     *
     * @param isPartialPaymentAllowed
     *     The isPartialPaymentAllowed
     */
    public void setIsPartialPaymentAllowed(String isPartialPaymentAllowed) {
        this.isPartialPaymentAllowed = isPartialPaymentAllowed;
    }

    /**
     *
     * @param isRefonAPI
     *     The isRefonAPI
     */
    public void setIsRefonAPI(String isRefonAPI) {
        this.isRefonAPI = isRefonAPI;
    }

    public void setIsWithGraphicHint(String isWithGraphicHint) {
        this.isWithGraphicHint = isWithGraphicHint;
    }

    public void setIsWithRefFile(String isWithRefFile) {
        this.isWithRefFile = isWithRefFile;
    }

    /**
     *
     * @param merchantFee
     *     The merchantFee
     */
    public void setMerchantFee(float merchantFee) {
        this.merchantFee = merchantFee;
    }

    /**
     *
     * @param qrCodeEncoding
     *     The qrCodeEncoding
     */
    public void setQrCodeEncoding(String qrCodeEncoding) {
        this.qrCodeEncoding = qrCodeEncoding;
    }

    /**
     * 
     * @param referenceLabel
     *     The referenceLabel
     */
    public void setReferenceLabel(String referenceLabel) {
        this.referenceLabel = referenceLabel;
    }

    /**
     * 
     * @param referenceLength
     *     The referenceLength
     */
    public void setReferenceLength(Integer referenceLength) {
        this.referenceLength = referenceLength;
    }

}
