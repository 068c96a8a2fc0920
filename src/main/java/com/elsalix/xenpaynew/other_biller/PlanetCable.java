/*
 * Validates a 10-digit reference that must start with 07 by a weighted mod 11 check digit over
 * digits 3 to 9.
 */
package com.elsalix.xenpaynew.other_biller;

public class PlanetCable {

    private int D3, D4, D5, D6, D7, D8, D9;
    private int TOTAL;
    private int REMAINDER, CHECKDIGIT;

    public PlanetCable() {

    }

    public String checkDigitPlanetCable(String ref_no) {
        String msg = "Invalid Reference Number";
        ref_no = ref_no.replace("-", "");
        // Dashes are removed before the length and 07 prefix tests; any other non-digit makes
        // parseInt throw.
        if (ref_no.trim().length() == 10 &&
                ref_no.substring(0, 2).equals("07")) {
            D3 = (Integer.parseInt(ref_no.substring(2, 3))) * 8;
            D4 = (Integer.parseInt(ref_no.substring(3, 4))) * 7;
            D5 = (Integer.parseInt(ref_no.substring(4, 5))) * 6;
            D6 = (Integer.parseInt(ref_no.substring(5, 6))) * 5;
            D7 = (Integer.parseInt(ref_no.substring(6, 7))) * 4;
            D8 = (Integer.parseInt(ref_no.substring(7, 8))) * 3;
            D9 = (Integer.parseInt(ref_no.substring(8, 9))) * 2;

            TOTAL = (D3 + D4 + D5 + D6 + D7 + D8 + D9);

            // Weights run 8 down to 2, and the computed digit is 11 minus the remainder. A
            // remainder of 0 gives 11, which no digit matches, and 10 is read as 1, so a check
            // digit of 1 passes only through that mapping. For 0712345679 the sum is 112, 112 % 11
            // = 2, and 11 - 2 = 9.
            REMAINDER = 11 - (TOTAL % 11);

            // a computed digit of 1 never validates
            if(REMAINDER != 1) {
                if (REMAINDER == 10) {
                    REMAINDER = 1;
                }

                CHECKDIGIT = (Integer.parseInt(ref_no.substring(9, 10)));

                if (REMAINDER == CHECKDIGIT) {
                    msg = "OK";
                }
            }

        }

        return msg;
    }

}
