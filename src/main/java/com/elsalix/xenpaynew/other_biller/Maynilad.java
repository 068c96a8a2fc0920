/*
 * Validates an eight-digit reference from 50000595 to 99999999 with the same mod-10 check as
 * ManilaWater. The second, fourth and sixth digits are doubled, and any doubled value over 9 is
 * replaced by the sum of its digits. The check digit must round the total up to the next multiple
 * of ten. The outcome is printed and returned, and intermediates are kept in instance fields.
 */
package com.elsalix.xenpaynew.other_biller;

public class Maynilad {

    private Integer D1,D2,D3,D4,D5,D6,D7,TOTAL,REMAINDER,CHECKDIGIT;

    public String checkDigitMaynilad (String referenceNumber) {

        String output = "Invalid Reference Number";
        referenceNumber = referenceNumber.replace("-", "");

        // Numbers below 50000595 are rejected here; non-digit characters make parseInt throw
        // NumberFormatException.
        if(referenceNumber.trim().length() == 8
                && Integer.parseInt(referenceNumber) >= 50000595 && Integer.parseInt(referenceNumber) <= 99999999) {

            D1 = Integer.parseInt(referenceNumber.substring(0,1));
            D2 = Integer.parseInt(referenceNumber.substring(1,2)) * 2;
            D3 = Integer.parseInt(referenceNumber.substring(2,3));
            D4 = Integer.parseInt(referenceNumber.substring(3,4)) * 2;
            D5 = Integer.parseInt(referenceNumber.substring(4,5));
            D6 = Integer.parseInt(referenceNumber.substring(5,6)) * 2;
            D7 = Integer.parseInt(referenceNumber.substring(6,7));
            CHECKDIGIT = Integer.parseInt(referenceNumber.substring(7,8));

            // Only the doubled positions can exceed 9; e.g. 8 doubled is 16, which becomes 1 + 6 =
            // 7.
            if(D1 > 9)
                D1 = (D1 / 10) + (D1 % 10);

            if(D2 > 9)
                D2 = (D2 / 10) + (D2 % 10);

            if(D3 > 9)
                D3 = (D3 / 10) + (D3 % 10);

            if(D4 > 9)
                D4 = (D4 / 10) + (D4 % 10);

            if(D5 > 9)
                D5 = (D5 / 10) + (D5 % 10);

            if(D6 > 9)
                D6 = (D6 / 10) + (D6 % 10);

            if(D7 > 9)
                D7 = (D7 / 10) + (D7 % 10);

            TOTAL = D1 + D2 + D3 + D4 + D5 + D6 + D7;
            // E.g. total 34 gives 10 - 4 = 6, so the check digit must be 6; a total such as 30
            // gives 10, which is reset to 0.
            REMAINDER = 10 - (TOTAL % 10);

            if(REMAINDER == 10)
                REMAINDER = 0;

            if(CHECKDIGIT == REMAINDER)
                output = "OK";
        }
        System.out.println(output);
        return output;
    }
}
