/*
 * Integer result codes of an ORMECO validation: positive values mark a valid matrix within a
 * sequence, zero means all valid, and negative values name the failure found.
 */
package com.elsalix.xenpaynew.biller_validation.ormeco.constants;

public class OrmecoValidationResult {
    public static final int FS_FM_VALID = 1;
    public static final int FS_SM_VALID = 2;
    public static final int SS_FM_VALID = 3;
    public static final int SS_SM_VALID = 4;
    public static final int ALL_VALID = 0;
    public static final int FS_FM_INVALID = -1;
    public static final int FS_SM_INVALID = -2;
    public static final int SS_FM_INVALID = -3;
    public static final int SS_SM_INVALID = -4;
    public static final int PAST_DUE = -5;
    public static final int DUE_DATE_MISMATCH = -6;
    public static final int INVALID_REFERENCE_LENGTH = -7;
}
