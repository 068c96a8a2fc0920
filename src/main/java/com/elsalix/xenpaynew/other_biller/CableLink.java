/*
 * Validates a ten-digit reference with a mod-11 check digit computed only from digits four through
 * nine, then prints and returns the result string. The first three characters are counted in the
 * length but never parsed.
 */
package com.elsalix.xenpaynew.other_biller;

public class CableLink {

    public String checkDigitCableLink (String referenceNumber) {

        String output = "Invalid Reference Number";
        referenceNumber = referenceNumber.replace("-", "").trim();

        if(referenceNumber.trim().length() == 10) {

            // Weights run from 9 down to 4 over positions four to nine.
            D4 = Integer.parseInt(referenceNumber.substring(3, 4))* 9;
            D5 = Integer.parseInt(referenceNumber.substring(4, 5))* 8;
            D6 = Integer.parseInt(referenceNumber.substring(5, 6))* 7;
            D7 = Integer.parseInt(referenceNumber.substring(6, 7))* 6;
            D8 = Integer.parseInt(referenceNumber.substring(7, 8))* 5;
            D9 = Integer.parseInt(referenceNumber.substring(8, 9))* 4;
            CHECKDIGIT = Integer.parseInt(referenceNumber.substring(9, 10));

            TOTAL = D4 + D5 + D6 + D7 + D8 + D9;
            REMAINDER = TOTAL % 11;

            // Remainder 0 expects 0, remainders 1 and 10 expect 1, and others expect 11 minus the
            // remainder; e.g. total 57 gives remainder 2, so the check digit must be 9.
            CHECK_REMAINDER_TOTAL = 11 - REMAINDER;

            if(REMAINDER == 0) {
                CHECK_REMAINDER_TOTAL = 0;
                if(CHECK_REMAINDER_TOTAL == CHECKDIGIT)
                    output = "OK";
            } else if((REMAINDER != 10) && (REMAINDER != 1)) {
                if(CHECK_REMAINDER_TOTAL == CHECKDIGIT)
                    output = "OK";
            } else {
                CHECK_REMAINDER_TOTAL = 1;
                if(CHECK_REMAINDER_TOTAL == CHECKDIGIT)
                    output = "OK";
            }
        }
        System.out.println(output);
        return output;
    }

    private Integer D4,D5,D6,D7,D8,D9,TOTAL,REMAINDER,CHECKDIGIT,CHECK_REMAINDER_TOTAL;
}
