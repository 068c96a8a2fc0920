/*
 * Validates a 10-digit reference by a weighted mod 11 check digit, keeping intermediate values in
 * fields of the instance.
 */
package com.elsalix.xenpaynew.other_biller;

public class PLDT {

    int D1, D2, D3, D4, D5, D6, D7, D8, D9;
    int TOTAL;
    int REMAINDER, CHECKDIGIT;

    /**
     * Digits 1 to 9 are weighted 4,3,2,7,6,5,4,3,2. A remainder of 0 needs check digit 0; any
     * other remainder needs 11 minus it. For 1234567892 the sum is 174, 174 % 11 = 9, and 11 - 9 =
     * 2 matches. Remainder 1 would need 10, which one digit cannot hold.
     */
    public String checkDigitPLDT(String ref_no) {
        String msg = "Invalid Reference Number";
        // Dashes are removed so grouped input still has 10 digits; any other non-digit makes
        // parseInt throw.
        ref_no = ref_no.replace("-", "");
        if (ref_no.trim().length() == 10) {
            D1 = (Integer.parseInt(ref_no.substring(0, 1))) * 4;
            D2 = (Integer.parseInt(ref_no.substring(1, 2))) * 3;
            D3 = (Integer.parseInt(ref_no.substring(2, 3))) * 2;
            D4 = (Integer.parseInt(ref_no.substring(3, 4))) * 7;
            D5 = (Integer.parseInt(ref_no.substring(4, 5))) * 6;
            D6 = (Integer.parseInt(ref_no.substring(5, 6))) * 5;
            D7 = (Integer.parseInt(ref_no.substring(6, 7))) * 4;
            D8 = (Integer.parseInt(ref_no.substring(7, 8))) * 3;
            D9 = (Integer.parseInt(ref_no.substring(8, 9))) * 2;

            CHECKDIGIT = (Integer.parseInt(ref_no.substring(9, 10)));

            TOTAL = (D1 + D2 + D3 + D4 + D5 + D6 + D7 + D8 + D9);

            REMAINDER = (TOTAL % 11);

            // a remainder of 1 never validates
            if (REMAINDER != 1) {
                if(REMAINDER == 0)
                    REMAINDER = 0;
                else
                    REMAINDER = 11 - (REMAINDER);

                if (REMAINDER == CHECKDIGIT) {
                    msg = "OK";
                }
            }

        }
        return msg;
    }
}
