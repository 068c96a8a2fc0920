/*
 * Selects the environment; DEV enables HTTP body logging in DITOServiceGenerator.
 */
package com.elsalix.xenpaynew.network;

public class APIConfig {


    public static final String DEV = "DEV";
    public static final String PROD = "PROD";

    //ENvironment switcher
    public static final String environment = PROD;

}
