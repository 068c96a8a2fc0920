/*
 * Turns an integer validation code from OrmecoValidationResult into a readable message. Each
 * message constant pairs with the code constant of the same name, and getResultDetails picks
 * between them with a switch.
 */
package com.elsalix.xenpaynew.biller_validation.ormeco.constants;

public class OrmecoResultDetails {

    public static final String FS_FM_VALID = "Valid first matrix of first sequence";
    public static final String FS_SM_VALID = "Valid second matrix of first sequence";
    public static final String SS_FM_VALID = "Valid first matrix of second sequence";
    public static final String SS_SM_VALID = "Valid second matrix of second sequence";
    public static final String ALL_VALID = "All valid";
    public static final String FS_FM_INVALID = "Invalid first matrix of first sequence";
    public static final String FS_SM_INVALID = "Invalid second matrix of first sequence";
    public static final String SS_FM_INVALID = "Invalid first matrix of second sequence";
    public static final String SS_SM_INVALID = "Invalid second matrix of second sequence";
    public static final String PAST_DUE = "Past due";
    public static final String DUE_DATE_MISMATCH = "Due date mismatch";
    public static final String INVALID_REFERENCE_LENGTH = "Invalid reference length";

    /**
     * Starts from the all-valid text and overwrites it only when a case matches, so code 0 and any
     * code outside the listed set, such as 42, both return "All valid", while code -6 returns "Due
     * date mismatch".
     */
    public static String getResultDetails(int aValue) {
        String result = ALL_VALID;

        // The case labels compile only because the OrmecoValidationResult values are static final
        // int constants with distinct values; a code added there needs a matching case and message
        // here, or it falls back to all valid.
        switch (aValue) {
            case OrmecoValidationResult.FS_FM_VALID:
                result = FS_FM_VALID;
                break;
            case OrmecoValidationResult.FS_SM_VALID:
                result = FS_SM_VALID;
                break;
            case OrmecoValidationResult.SS_FM_VALID:
                result = SS_FM_VALID;
                break;
            case OrmecoValidationResult.SS_SM_VALID:
                result = SS_SM_VALID;
                break;
            case OrmecoValidationResult.FS_FM_INVALID:
                result = FS_FM_INVALID;
                break;
            case OrmecoValidationResult.FS_SM_INVALID:
                result = FS_SM_INVALID;
                break;
            case OrmecoValidationResult.SS_FM_INVALID:
                result = SS_FM_INVALID;
                break;
            case OrmecoValidationResult.SS_SM_INVALID:
                result = SS_SM_INVALID;
                break;
            case OrmecoValidationResult.PAST_DUE:
                result = PAST_DUE;
                break;
            case OrmecoValidationResult.DUE_DATE_MISMATCH:
                result = DUE_DATE_MISMATCH;
                break;
            case OrmecoValidationResult.INVALID_REFERENCE_LENGTH:
                result = INVALID_REFERENCE_LENGTH;
                break;
        }

        return result;
    }
}
