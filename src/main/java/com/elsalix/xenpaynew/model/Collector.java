/*
 * Read-only Gson model of a person record with a numeric id, first name, the "mi" field and last
 * name. Only Gson fills it, because it has no setters or constructors besides the implicit
 * default.
 */
package com.elsalix.xenpaynew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Collector {

    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("mi")
    @Expose
    private String mi;
    @SerializedName("lastName")
    @Expose
    private String lastName;

    public long getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMi() {
        return mi;
    }

    public String getLastName() {
        return lastName;
    }
}
