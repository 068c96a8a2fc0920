/*
 * Describes one promotional offer that Gson reads from or writes to JSON. It holds a numeric id,
 * an offer id string, a name, a detail text and a price. Each is boxed or a String, so each is
 * null when its key is absent.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromoDTO {
    @Expose
    @SerializedName("detail")
    private String detail;
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("offerId")
    private String offerId;
    @Expose
    @SerializedName("promoName")
    private String promoName;
    /**
     * An Integer, so a JSON price with a fractional part such as 9.5 makes Gson fail with a
     * JsonSyntaxException instead of rounding it.
     */
    @Expose
    @SerializedName("promoPrice")
    private Integer promoPrice;

    public String getDetail() {
        return detail;
    }

    public Integer getId() {
        return id;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getPromoName() {
        return promoName;
    }

    public Integer getPromoPrice() {
        return promoPrice;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public void setPromoName(String promoName) {
        this.promoName = promoName;
    }

    public void setPromoPrice(Integer promoPrice) {
        this.promoPrice = promoPrice;
    }
}
