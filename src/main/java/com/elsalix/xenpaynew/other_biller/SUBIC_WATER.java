/*
 * Validates a 7-digit reference number. Triple the sum of the first six digits, reduce that to its
 * digit sum, then take 7 minus that sum mod 9. The number passes only when this value is 1, 4 or 7
 * and equals the seventh digit.
 */
package com.elsalix.xenpaynew.other_biller;

public class SUBIC_WATER {
    Integer result=0;
    Integer D1,D2,D3,D4,D5,D6,D7,TOTAL,REMAINDER;

    public String checkDigitSubicWater(String Subicwater256) {

        Subicwater256=Subicwater256.replace("-","");
        String SUBIC = "Invalid Reference Number";
        if(Subicwater256.trim().length()==7)
        {

            D1 = Integer.parseInt(Subicwater256.substring(0, 1));
            D2 = Integer.parseInt(Subicwater256.substring(1, 2));
            D3 = Integer.parseInt(Subicwater256.substring(2, 3));
            D4 = Integer.parseInt(Subicwater256.substring(3, 4));
            D5 = Integer.parseInt(Subicwater256.substring(4, 5));
            D6 = Integer.parseInt(Subicwater256.substring(5, 6));
            D7 = Integer.parseInt(Subicwater256.substring(6, 7));

            TOTAL = D1+D2+D3+D4+D5+D6;
            TOTAL = TOTAL*3;

            // Six digits sum to at most 54, so the tripled total is at most 162 and three digit
            // places cover it. For 1234567, 21 triples to 63, which digit-sums to 9; 9 % 9 is 0
            // and 7 - 0 is 7, which matches.
            if(TOTAL<100)
            {
                TOTAL = (TOTAL/10)+(TOTAL%10);
            }
            else
            {
                TOTAL = ((TOTAL/100)+(TOTAL/10-((TOTAL/100)*10))+(TOTAL%10));
            }

            REMAINDER = TOTAL % 9;
            REMAINDER = 7 - REMAINDER;
            if(REMAINDER == 1||REMAINDER == 4||REMAINDER == 7)
            {
                SUBIC="OK";


            }
            else{
                SUBIC="Invalid Reference Number";

            }

            // the check digit must also match the computed remainder
            if(REMAINDER!=D7){
                SUBIC="Invalid Reference Number";

            }
        }

        System.out.println(SUBIC);
        return SUBIC;
    }
}
