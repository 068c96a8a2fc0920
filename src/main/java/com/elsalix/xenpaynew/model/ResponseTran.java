/*
 * Represents a transaction response that Gson maps from JSON. It holds a code and message, a last
 * known balance, the payment center, and two merchant sales summaries nested as their own objects.
 * Only field assignment happens here, and reading the code or the balance is left to callers.
 * Every field is null when its key is absent.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseTran {
    @SerializedName("code")
    @Expose
    private String code;
    /**
     * A String, not a number. Gson stores a JSON number under this key as its text, so a caller
     * must parse it before doing arithmetic.
     */
    @SerializedName("lastKnownBalance")
    @Expose
    private String lastKnownBalance;
    /**
     * Bound to the key merchantsMod, which differs from the field name. The key, not the field
     * name, must match the JSON.
     */
    @SerializedName("merchantsMod")
    @Expose
    private MerchantMonthlyDailySales merchantMonthlyDailySales;
    /**
     * Bound to merchantsTod. The two keys differ by one letter, so each annotation must stay on
     * the field whose type matches that JSON object.
     */
    @SerializedName("merchantsTod")
    @Expose
    private MerchantTotalDailySales merchantTotalDailySales;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("paymentCenter")
    @Expose
    private PaymentCenter paymentCenter;


    /**
     *
     * @return
     * The code
     */
    public String getCode() {
        return code;
    }

    /**
     *
     * @return
     * The lastKnownBalance
     */
    public String getLastKnownBalance() {
        return lastKnownBalance;
    }

    /**
     *
     * @return
     * The merchantMonthlyDailySales
     */
    public MerchantMonthlyDailySales getMerchantMonthlyDailySales() {
        return merchantMonthlyDailySales;
    }

    /**
     *
     * @return
     * The merchantTotalDailySales
     */
    public MerchantTotalDailySales getMerchantTotalDailySales() {
        return merchantTotalDailySales;
    }

    /**
     *
     * @return
     * The message
     */
    public String getMessage() {
        return message;
    }

    /**
     *
     * @return
     * The paymentCenter
     */
    public PaymentCenter getPaymentCenter() {
        return paymentCenter;
    }

    /**
     *
     * @param code
     * The code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     *
     * @param lastKnownBalance
     * The lastKnownBalance
     */
    public void setLastKnownBalance(String lastKnownBalance) {
        this.lastKnownBalance = lastKnownBalance;
    }

    /**
     *
     * @param merchantMonthlyDailySales
     * The merchantMonthlyDailySales
     */
    public void setMerchantMonthlyDailySales(MerchantMonthlyDailySales merchantMonthlyDailySales) {
        this.merchantMonthlyDailySales = merchantMonthlyDailySales;
    }

    /**
     *
     * @param merchantTotalDailySales
     * The merchantTotalDailySales
     */
    public void setMerchantTotalDailySales(MerchantTotalDailySales merchantTotalDailySales) {
        this.merchantTotalDailySales = merchantTotalDailySales;
    }

    /**
     *
     * @param message
     * The message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     *
     * @param paymentCenter
     * The paymentCenter
     */
    public void setPaymentCenter(PaymentCenter paymentCenter) {
        this.paymentCenter = paymentCenter;
    }
}
