/*
 * Validates reference numbers from several account schemes, chosen by length and numeric value.
 * Seven digits go to a doubling mod-10 check. Ten-digit values up to 9999999 try two doubling
 * checks in turn and pass if either passes. Higher values are routed by band to a mod-11 check, a
 * doubling mod-10 check, a value-remainder check or a range-only check. Each helper is stateless,
 * reads digits by position and returns "OK" or "Invalid Reference Number", and the band helpers
 * recheck their own bands.
 */
package com.elsalix.xenpaynew.other_biller;

public class SmartSun {
    /**
     * Dashes are removed and spaces trimmed before the length test, and any other length returns
     * the invalid text. A ten-character input holding non-digits throws NumberFormatException from
     * Long.parseLong.
     */
    public String checkDigitSMARTSUN(String smartsun) {
        smartsun = smartsun.replace("-", "").trim();
        String result = "Invalid Reference Number";

        if (smartsun.trim().length() == 7) { //OldAccount

            result = checkDigitSMART07OldAccounts(smartsun);
        }
        else if (smartsun.trim().length() == 10 && Long.parseLong(smartsun) <= Integer.MAX_VALUE){
            // A value of at most 9999999 means the first three digits are zero. The first check
            // runs, and if it fails the second one decides.
            if (Integer.parseInt(smartsun) <= 9999999) {
                result = checkDigitSMART01CMTS_CABS1(smartsun);
                if (!result.equals("OK")) {
                    result = checkDigitSMART02CMTS_CABS2(smartsun);
                }

            }
            else{
                // Bands compare the whole ten-digit value, so 0080000001 counts as 80000001, and
                // 1234567890 exceeds 80000000 and takes the mod-11 check. Values that match no
                // band reach the last branch and are accepted with no digit check. These include
                // 10000000 to 40000000, 60000000 to 70000000, and exactly 50000000 and 80000000.
                if (Integer.parseInt(smartsun) > 80000000) {
                    result = checkDigitSMART06SMARTCOM_CIBS(smartsun);
                } else if (Integer.parseInt(smartsun) > 70000000 && Integer.parseInt(smartsun) < 80000000) {
                    result = checkDigitSMART05IGF_INTERIM(smartsun);
                } else if (Integer.parseInt(smartsun) > 50000000 && Integer.parseInt(smartsun) < 60000000) {
                    result = checkDigitSMART04LEC2_INTERIM(smartsun);
                } else if (Integer.parseInt(smartsun) > 40000000 && Integer.parseInt(smartsun) < 50000000) {
                    result = checkDigitSMART03LEC1_INTERIM(smartsun);
                } else {
                    result="OK";
                }

            }

        }
        return result;
    }

    /**
     * Doubles the second, fourth and sixth digits, replacing any two-digit product with its digit
     * sum, and expects the seventh digit to lift the total to a multiple of ten. For 123456 the
     * total is 24, so the check digit is 6.
     */
    private String checkDigitSMART07OldAccounts(String smartsun){
        int REMAINDER=0,D1=0,D2=0,D3=0,D4=0,D5=0,D6=0,TOTAL=0;
        String result=null;

        D1  = Integer.parseInt(smartsun.substring(0,1));
        D2  = Integer.parseInt(smartsun.substring(1,2))*2;
        D3  = Integer.parseInt(smartsun.substring(2,3));
        D4  = Integer.parseInt(smartsun.substring(3,4))*2;
        D5  = Integer.parseInt(smartsun.substring(4,5));
        D6  = Integer.parseInt(smartsun.substring(5,6))*2;

        if(D2>9){
            D2=D2/10+D2%10;
        }
        if(D4>9){
            D4=D4/10+D4%10;
        }
        if(D6>9){
            D6=D6/10+D6%10;
        }

        TOTAL = D1+D2+D3+D4+D5+D6;
        REMAINDER = 0;
        REMAINDER= TOTAL % 10;
        if(REMAINDER!=0){
            REMAINDER=10-REMAINDER;
        }

        if(REMAINDER==Integer.parseInt(smartsun.substring(6,7))){
            result="OK";
        }else{
            result="Invalid Reference Number";
        }
        return result;
    }
    /**
     * Weights the first nine digits 4, 3, 2, 7, 6, 5, 4, 3, 2 and reduces the total mod 11. A
     * remainder of 0 stays 0, 1 becomes 9 and any other becomes 11 minus it. For 0080000006 only
     * the 8 counts: 16 % 11 is 5, giving 6, which matches.
     */
    private String checkDigitSMART06SMARTCOM_CIBS(String smartsun) {
        int REMAINDER=0;
        String result = "Invalid Reference Number";

        if (Integer.parseInt(smartsun) >= 80000001) {

            REMAINDER = (Integer.parseInt(smartsun.substring(0, 1)) * 4) +
                    (Integer.parseInt(smartsun.substring(1, 2)) * 3) +
                    (Integer.parseInt(smartsun.substring(2, 3)) * 2) +
                    (Integer.parseInt(smartsun.substring(3, 4)) * 7) +
                    (Integer.parseInt(smartsun.substring(4, 5)) * 6) +
                    (Integer.parseInt(smartsun.substring(5, 6)) * 5) +
                    (Integer.parseInt(smartsun.substring(6, 7)) * 4) +
                    (Integer.parseInt(smartsun.substring(7, 8)) * 3) +
                    (Integer.parseInt(smartsun.substring(8, 9)) * 2);

            REMAINDER = REMAINDER % 11;
            if (REMAINDER != 0) {
                if (REMAINDER == 1) {
                    REMAINDER = 9;
                } else {
                    REMAINDER = 11 - REMAINDER;
                }
            }

            // Both lines are console tracing. The second prints the entered check digit under the
            // same label.
            System.out.println("REMAINDER IS:" + REMAINDER);

            System.out.println("REMAINDER IS:" + Integer.parseInt(smartsun.substring(9, 10)));
            if (REMAINDER == Integer.parseInt(smartsun.substring(9, 10))) {
                result = "OK";
            }
        }
        return result;
    }

    /**
     * Accepts on range alone, with no digit arithmetic.
     */
    private String checkDigitSMART03LEC1_INTERIM(String smartsun) {
        String result = "Invalid Reference Number";

        if ((Integer.parseInt(smartsun) >= 40000001) && (Integer.parseInt(smartsun) <= 49999999)) {
            result = "OK";
        } else {result = "Invalid Reference Number";}

        return result;
    }
    private String checkDigitSMART04LEC2_INTERIM(String smartsun) {
        int REMAINDER=0;
        String result = "Invalid Reference Number";

        if (Integer.parseInt(smartsun) < 50000001 || Integer.parseInt(smartsun) > 59999999) {
            result = "Invalid Reference Number";
        } else {
            // The first nine digits, read as one number, are taken mod 11, and 10 maps to 0;
            // adding 11 first does not change the result for these non-negative values. For
            // 0050000005, 5000000 % 11 is 5, which matches the tenth digit.
            REMAINDER = (Integer.parseInt(smartsun.substring(0, 9)) + 11) % 11;


            if (REMAINDER == 10) {
                REMAINDER = 0;
            }

            if (Integer.parseInt(smartsun.substring(9, 10)) == REMAINDER) {
                result = "OK";
            } else {
                result = "Invalid Reference Number";
            }

        }
        return result;
    }
    /**
     * Doubles the even positions among the first nine digits and digit-sums any product above 9.
     * The tenth digit must lift the total to a multiple of ten. For 0070000003 the only nonzero
     * digit is an undoubled 7, so the check digit is 3.
     */
    private String checkDigitSMART05IGF_INTERIM(String smartsun) {
        int REMAINDER=0, D1=0, D2=0, D3=0, D4=0, D5=0, D6=0, D7=0, D8=0, D9=0, TOTAL=0;
        String result = "Invalid Reference Number";

        if (Integer.parseInt(smartsun) < 70000001 || Integer.parseInt(smartsun) > 79999999) {
            result = "Invalid Reference Number";
        } else {
            D1 = Integer.parseInt(smartsun.substring(0, 1));
            D2 = Integer.parseInt(smartsun.substring(1, 2)) * 2;
            D3 = Integer.parseInt(smartsun.substring(2, 3));
            D4 = Integer.parseInt(smartsun.substring(3, 4)) * 2;
            D5 = Integer.parseInt(smartsun.substring(4, 5));
            D6 = Integer.parseInt(smartsun.substring(5, 6)) * 2;
            D7 = Integer.parseInt(smartsun.substring(6, 7));
            D8 = Integer.parseInt(smartsun.substring(7, 8)) * 2;
            D9 = Integer.parseInt(smartsun.substring(8, 9));

            if (D2 > 9) {
                D2 = (D2 / 10) + (D2 % 10);
            }

            if (D4 > 9) {
                D4 = (D4 / 10) + (D4 % 10);
            }

            if (D6 > 9) {
                D6 = (D6 / 10) + (D6 % 10);
            }

            if (D8 > 9) {
                D8 = (D8 / 10) + (D8 % 10);
            }

            TOTAL = (D1 + D2 + D3 + D4 + D5 + D6 + D7 + D8 + D9) % 10;

            // REMAINDER starts at 0, so a total already divisible by ten expects a check digit of
            // 0.
            if (TOTAL != 0) {
                REMAINDER = 10 - TOTAL;
            }

            if (REMAINDER == Integer.parseInt(smartsun.substring(9, 10))) {
                result = "OK";
            } else {
                result = "Invalid Reference Number";
            }

        }

        return result;
    }
    /**
     * Doubles the odd positions and digit-sums any two-digit product through its decimal string.
     * It then compares the tenth digit with ten times the ninth digit minus the total. The result
     * starts as "OK" and only a mismatch overwrites it, so a tenth digit of 0 always passes.
     */
    private String checkDigitSMART01CMTS_CABS1(String smartsun) {
        Integer D1=0,D2=0,D3=0,D4=0,D5=0,D6=0,D7=0,D8=0,D9=0,TOTAL=0,CHECKDIGIT=0;
        int tens, units;
        String result = "OK";


        D1 = Integer.parseInt(smartsun.substring(0, 1)) * 2;
        D2 = Integer.parseInt(smartsun.substring(1, 2));
        D3 = Integer.parseInt(smartsun.substring(2, 3)) * 2;
        D4 = Integer.parseInt(smartsun.substring(3, 4));
        D5 = Integer.parseInt(smartsun.substring(4, 5)) * 2;
        D6 = Integer.parseInt(smartsun.substring(5, 6));
        D7 = Integer.parseInt(smartsun.substring(6, 7)) * 2;
        D8 = Integer.parseInt(smartsun.substring(7, 8));
        D9 = Integer.parseInt(smartsun.substring(8, 9)) * 2;

        if (String.valueOf(D1).length() > 1) {
            tens = Integer.parseInt(String.valueOf(D1).substring(0, 1));
            units = Integer.parseInt(String.valueOf(D1).substring(1, 2));
            D1 = tens + units;
        }

        if (String.valueOf(D2).length() > 1) {
            tens = Integer.parseInt(String.valueOf(D2).substring(0, 1));
            units = Integer.parseInt(String.valueOf(D2).substring(1, 2));
            D2 = tens + units;
        }

        if (String.valueOf(D3).length() > 1) {
            tens = Integer.parseInt(String.valueOf(D3).substring(0, 1));
            units = Integer.parseInt(String.valueOf(D3).substring(1, 2));
            D3 = tens + units;
        }

        if (String.valueOf(D4).length() > 1) {
            tens = Integer.parseInt(String.valueOf(D4).substring(0, 1));
            units = Integer.parseInt(String.valueOf(D4).substring(1, 2));
            D4 = tens + units;
        }

        if (String.valueOf(D5).length() > 1) {
            tens = Integer.parseInt(String.valueOf(D5).substring(0, 1));
            units = Integer.parseInt(String.valueOf(D5).substring(1, 2));
            D5 = tens + units;
        }

        if (String.valueOf(D6).length() > 1) {
            tens = Integer.parseInt(String.valueOf(D6).substring(0, 1));
            units = Integer.parseInt(String.valueOf(D6).substring(1, 2));
            D6 = tens + units;
        }

        if (String.valueOf(D7).length() > 1) {
            tens = Integer.parseInt(String.valueOf(D7).substring(0, 1));
            units = Integer.parseInt(String.valueOf(D7).substring(1, 2));
            D7 = tens + units;
        }

        if (String.valueOf(D8).length() > 1) {
            tens = Integer.parseInt(String.valueOf(D8).substring(0, 1));
            units = Integer.parseInt(String.valueOf(D8).substring(1, 2));
            D8 = tens + units;
        }

        if (String.valueOf(D9).length() > 1) {
            tens = Integer.parseInt(String.valueOf(D9).substring(0, 1));
            units = Integer.parseInt(String.valueOf(D9).substring(1, 2));
            D9 = tens + units;
        }

        TOTAL = D1 + D2 + D3 + D4 + D5 + D6 + D7 + D8 + D9;
        CHECKDIGIT = Integer.parseInt(smartsun.substring(9, 10));

        // REALPRICE is the ninth digit with a zero appended, that is, ten times that digit. For
        // 0001234567 the total is 24 and REALPRICE is 60, so 36 is compared with 7 and the check
        // fails.
        String REALPRICE = smartsun.substring(8, 9) + "0";

        // a total ending in zero needs no check digit
        if (Integer.parseInt(String.valueOf(TOTAL).substring(String.valueOf(TOTAL).length() - 1, String.valueOf(TOTAL).length())) == 0) {
            CHECKDIGIT = 0;
        }

        if ((CHECKDIGIT != 0) && (Integer.parseInt(REALPRICE) - TOTAL) != CHECKDIGIT) {
            result = "Invalid Reference Number";
        }
        return result;
    }
    /**
     * Doubles the same positions as the previous check. It then takes the digit that lifts the
     * total to a multiple of ten and shifts it by four. For 0001234562 the total is 24, which
     * gives 6, shifted to 2, so the number passes.
     */
    private String checkDigitSMART02CMTS_CABS2(String smartsun) {

        int D1=0,D2=0,D3=0,D4=0,D5=0,D6=0,D7=0,D8=0,D9=0,TOTAL=0,CHECKDIGIT=0;
        String result = "ERROR";


        D1 = Integer.parseInt(smartsun.substring(0, 1)) * 2;
        D2 = Integer.parseInt(smartsun.substring(1, 2));
        D3 = Integer.parseInt(smartsun.substring(2, 3)) * 2;
        D4 = Integer.parseInt(smartsun.substring(3, 4));
        D5 = Integer.parseInt(smartsun.substring(4, 5)) * 2;
        D6 = Integer.parseInt(smartsun.substring(5, 6));
        D7 = Integer.parseInt(smartsun.substring(6, 7)) * 2;
        D8 = Integer.parseInt(smartsun.substring(7, 8));
        D9 = Integer.parseInt(smartsun.substring(8, 9)) * 2;

        if (D1 > 9) {
            D1 = (D1 / 10) + (D1 % 10);
        }

        if (D3 > 9) {
            D3 = (D3 / 10) + (D3 % 10);
        }

        if (D5 > 9) {
            D5 = (D5 / 10) + (D5 % 10);
        }

        if (D7 > 9) {
            D7 = (D7 / 10) + (D7 % 10);
        }

        if (D9 > 9) {
            D9 = (D9 / 10) + (D9 % 10);
        }


        TOTAL = (D1 + D2 + D3 + D4 + D5 + D6 + D7 + D8 + D9) % 10;

        if (TOTAL != 0) {
            CHECKDIGIT = 10 - TOTAL;

        }

        // The shift maps 0 to 5 onto 4 to 9 and 6 to 9 onto 2 to 5, so a tenth digit of 0 or 1
        // never matches.
        if (CHECKDIGIT < 6) {
            CHECKDIGIT = CHECKDIGIT + 4;
        } else {
            CHECKDIGIT = CHECKDIGIT - 4;
        }

        if (CHECKDIGIT == Integer.parseInt(smartsun.substring(9, 10))) {
            result = "OK";
        } else {
            result = "Invalid Reference Number";
        }
        return result;
    }


}
