/*
 * Pairs a result string with a uuid string through plain accessors. Both start null, and nothing
 * here checks either one.
 */
package com.elsalix.xenpaynew.model;

public class SpCallResult {
    private String result;
    private String uuid;

    public String getResult() {
        return result;
    }

    public String getUuid() {
        return uuid;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
