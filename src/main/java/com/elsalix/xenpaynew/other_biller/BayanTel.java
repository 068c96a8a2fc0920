/*
 * Validates a nine-digit reference with a weighted mod-11 check digit, then prints and returns
 * either "OK" or "Invalid Reference Number". Intermediate values live in instance fields and are
 * overwritten on each call.
 */
package com.elsalix.xenpaynew.other_biller;

public class BayanTel {

    private Integer D1,D2,D3,D4,D5,D6,D7,D8,TOTAL,CHECKDIGIT,REMAINDER;

    public String checkDigitBayanTel (String referenceNumber) {

        String output = "Invalid Reference Number";
        referenceNumber = referenceNumber.replace("-", "");

        // Numbers from 700000000 to 799999999 are rejected; non-digit input makes parseInt throw
        // NumberFormatException.
        if((referenceNumber.trim().length() == 9)
                && ((Integer.parseInt(referenceNumber) <= 699999999) || (Integer.parseInt(referenceNumber) >= 800000000))) {

            // Weights 3, 2, 7, 6, 5, 4, 3, 2 apply to the first eight digits.
            D1 = Integer.parseInt(referenceNumber.substring(0,1)) * 3;
            D2 = Integer.parseInt(referenceNumber.substring(1,2)) * 2;
            D3 = Integer.parseInt(referenceNumber.substring(2,3)) * 7;
            D4 = Integer.parseInt(referenceNumber.substring(3,4)) * 6;
            D5 = Integer.parseInt(referenceNumber.substring(4,5)) * 5;
            D6 = Integer.parseInt(referenceNumber.substring(5,6)) * 4;
            D7 = Integer.parseInt(referenceNumber.substring(6,7)) * 3;
            D8 = Integer.parseInt(referenceNumber.substring(7,8)) * 2;
            CHECKDIGIT = Integer.parseInt(referenceNumber.substring(8,9));

            TOTAL = D1 + D2 + D3 + D4 + D5 + D6 + D7 + D8;
            REMAINDER = TOTAL % 11;

            // Remainder 1 is rejected outright, remainder 0 expects check digit 0, and any other
            // remainder expects 11 minus it; e.g. total 101 gives remainder 2, so the check digit
            // must be 9.
            if(REMAINDER != 1) {

                if(REMAINDER != 0)
                    REMAINDER = 11 - REMAINDER;

                if(REMAINDER == CHECKDIGIT)
                    output = "OK";
            }
        }
        System.out.println(output);
        return output;
    }
}
