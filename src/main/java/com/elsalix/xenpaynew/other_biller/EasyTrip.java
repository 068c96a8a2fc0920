/*
 * Validates a sixteen-digit reference with a weighted mod-11 check. Weights 15 down to 2 apply to
 * the first fourteen digits, weight 1 to the fifteenth, and the sixteenth is the check digit. It
 * prints the computed difference but not the final result. Intermediate values are kept in int
 * fields that each call overwrites.
 */
package com.elsalix.xenpaynew.other_biller;

public class EasyTrip {

    public String checkDigitEasyTrip(String referenceNumber) {

        String output = "Invalid Reference Number";
        referenceNumber = referenceNumber.replace("-", "");

        // Any non-digit character makes parseInt throw NumberFormatException.
        if(referenceNumber.trim().length() == 16) {

            D1 = Integer.parseInt(referenceNumber.substring(0,1))*15;
            D2 = Integer.parseInt(referenceNumber.substring(1,2))*14;
            D3 = Integer.parseInt(referenceNumber.substring(2,3))*13;
            D4 = Integer.parseInt(referenceNumber.substring(3,4))*12;
            D5 = Integer.parseInt(referenceNumber.substring(4,5))*11;
            D6 = Integer.parseInt(referenceNumber.substring(5,6))*10;
            D7 = Integer.parseInt(referenceNumber.substring(6,7))*9;
            D8 = Integer.parseInt(referenceNumber.substring(7,8))*8;
            D9 = Integer.parseInt(referenceNumber.substring(8,9))*7;
            D10 = Integer.parseInt(referenceNumber.substring(9,10))*6;
            D11 = Integer.parseInt(referenceNumber.substring(10,11))*5;
            D12 = Integer.parseInt(referenceNumber.substring(11,12))*4;
            D13 = Integer.parseInt(referenceNumber.substring(12,13))*3;
            D14 = Integer.parseInt(referenceNumber.substring(13,14))*2;
            D15 = Integer.parseInt(referenceNumber.substring(14,15));
            CHECKDIGIT = Integer.parseInt(referenceNumber.substring(15,16));

            TOTAL = D1 + D2 + D3 + D4 + D5 + D6 + D7 + D8 + D9 + D10 + D11 + D12 + D13 + D14 + D15;
            REMAINDER = TOTAL % 11;

            // A remainder of 0 or 1 accepts the reference whatever its check digit; otherwise the
            // check digit must equal 11 minus the remainder, e.g. total 200 gives remainder 2, so
            // the check digit must be 9.
            if( (REMAINDER != 0) && (REMAINDER != 1) && (REMAINDER > 1) ) {
                DIF = 11 - REMAINDER;
                System.out.println(DIF);
                if(DIF == CHECKDIGIT)
                    output = "OK";
            } else {
                output = "OK";
            }
        }
        return output;
    }

    private int D1,D2,D3,D4,D5,D6,D7,D8,D9,D10,D11,D12,D13,D14,D15,TOTAL,REMAINDER,DIF,CHECKDIGIT;
}
