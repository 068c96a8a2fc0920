/*
 * Validates an 11-digit reference number with a mod-10 scheme. Odd-position digits add as they
 * are, even-position digits among the first ten are doubled, and the eleventh digit must lift the
 * adjusted total to a multiple of ten. Input and verdict are printed.
 */
package com.elsalix.xenpaynew.other_biller;

public class VECO {
    private Integer D1, D2, D3, D4, D5, D6, D7, D8, D9, D10, TOTAL_A, TOTAL_B, TOTAL_C, CHECKDIGIT;
    private Integer GT4 = 0, E, F, G;

    public String checkDigitVECO(String veco) {
        veco = veco.replace("-", "").trim();
        System.out.println(veco);
        String result= "Invalid Reference Number";
        if (veco.trim().length() == 11) {
            // GT4 is a field, so it is reset on each call to keep earlier counts from carrying
            // over.
            GT4 = 0;
            D1 = Integer.parseInt(veco.substring(0, 1));
            D3 = Integer.parseInt(veco.substring(2, 3));
            D5 = Integer.parseInt(veco.substring(4, 5));
            D7 = Integer.parseInt(veco.substring(6, 7));
            D9 = Integer.parseInt(veco.substring(8, 9));
            TOTAL_A = D1+D3+D5+D7+D9 ;
            D2 = Integer.parseInt(veco.substring(1, 2));
            D4 = Integer.parseInt(veco.substring(3, 4));
            D6 = Integer.parseInt(veco.substring(5, 6));
            D8 = Integer.parseInt(veco.substring(7, 8));
            D10 = Integer.parseInt(veco.substring(9, 10));
            TOTAL_B = (((D2+D4+D6+D8+D10)*2));
            TOTAL_C = TOTAL_A+TOTAL_B ;
            if (D2 > 4) {
                GT4 = GT4 + 1;
            }

            if (D4 > 4) {
                GT4 = GT4 + 1;
            }

            if (D6 > 4) {
                GT4 = GT4 + 1;
            }

            if (D8 > 4) {
                GT4 = GT4 + 1;
            }
            if (D10 > 4) {
                GT4 = GT4 + 1;
            }
            // Subtracting 9 for each doubled digit above 4 equals taking the digit sum of its
            // product. For 1234567890 the sums are 25 and 40 and two digits exceed 4, so F is 47
            // and G is 3, and 12345678903 passes.
            E = GT4 * 9;
            F=TOTAL_C - E;
            G=F%10;
            G=(10-G)%10;

            CHECKDIGIT=Integer.parseInt(veco.substring(10, 11));

            if(CHECKDIGIT==G){
                result="OK";
            }
        }
        else{
            result= "Invalid Reference Number";
        }
        System.out.println(result);
        return result;
    }

}
