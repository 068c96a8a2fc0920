/*
 * Holds a record id, a collector transaction id and a payment transaction id string. Gson maps
 * them to JSON keys of the same names, and the class has plain getters and setters.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CollectionDetail {

    /**
     * Both ids are primitive long, so missing keys read as 0, not null, and a zero id cannot be
     * told apart from an absent one.
     */
    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("idCollectorTran")
    @Expose
    private long idCollectorTran;
    /**
     * Null when the key is absent or holds JSON null.
     */
    @SerializedName("tranIdPayment")
    @Expose
    private String tranIdPayment;

    /**
     * 
     * @return
     *     The id
     */
    public long getId() {
        return id;
    }

    /**
     * 
     * @return
     *     The idCollectorTran
     */
    public long getIdCollectorTran() {
        return idCollectorTran;
    }

    /**
     * 
     * @return
     *     The tranIdPayment
     */
    public String getTranIdPayment() {
        return tranIdPayment;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * 
     * @param idCollectorTran
     *     The idCollectorTran
     */
    public void setIdCollectorTran(long idCollectorTran) {
        this.idCollectorTran = idCollectorTran;
    }

    /**
     * 
     * @param tranIdPayment
     *     The tranIdPayment
     */
    public void setTranIdPayment(String tranIdPayment) {
        this.tranIdPayment = tranIdPayment;
    }

}
