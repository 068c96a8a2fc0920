/*
 * Integer result codes for OMECO validation, where 0 means valid and 1, 2 and 3 name the check
 * that failed.
 */
package com.elsalix.xenpaynew.other_biller.omeco;

public class OMECOUtils {
    public final static int FIRST_SEQUENCE_ERROR = 1;
    public final static int SECOND_SEQUENCE_ERROR = 2;
    public final static int INVALID_DUE_DATE = 3;
    public final static int VALID = 0;
}
