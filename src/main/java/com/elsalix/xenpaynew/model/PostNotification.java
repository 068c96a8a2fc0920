/*
 * A notification request of title, message and merchant id; setters only, so its values leave it
 * only by reflection, as Gson reads them under the keys "title", "message" and "merchantId". Unset
 * fields stay null.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostNotification {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("merchantId")
    @Expose
    private Integer merchantId;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMerchantId(Integer merchantId) {
        this.merchantId = merchantId;
    }
}
