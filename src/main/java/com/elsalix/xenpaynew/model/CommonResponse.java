/*
 * Generic envelope parsed by Gson, where T fixes the payload type of resultInfo.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the newer endpoints. resultCode is "S" on success and "F" on failure, resultInfo
 * carries the payload.
 */
public class CommonResponse<T> {

    @SerializedName("resultCode")
    @Expose
    private String resultCode;
    @SerializedName("resultMessage")
    @Expose
    private String resultMessage;
    @SerializedName("resultInfo")
    @Expose
    private T resultInfo;
    /**
     * success is stored separately from resultCode, and nothing in this class keeps the two
     * consistent.
     */
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("referenceId")
    @Expose
    private String referenceId;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public T getResultInfo() {
        return resultInfo;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getReferenceId() {
        return referenceId;
    }

    /**
     * Only resultMessage and resultInfo can change after parsing; every other field keeps the
     * value read from the JSON.
     */
    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setResultInfo(T resultInfo) {
        this.resultInfo = resultInfo;
    }
}
