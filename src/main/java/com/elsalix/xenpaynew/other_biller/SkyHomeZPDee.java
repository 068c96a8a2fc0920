/*
 * Validates a 9-digit reference number, dashes removed, whose last digit is a mod-11 check over
 * the first eight digits weighted 3, 2, 7, 6, 5, 4, 3, 2. It returns and prints "OK" or "Invalid
 * Reference Number".
 */
package com.elsalix.xenpaynew.other_biller;

public class SkyHomeZPDee {
    private Integer D1,D2, D3, D4, D5, D6, D7, D8, D9, TOTAL, REMAINDER, CHECKDIGIT;

    public String checkDigitSkyHomeZPDee(String SkyHomeZPDEEReferenceNo) {

        SkyHomeZPDEEReferenceNo = SkyHomeZPDEEReferenceNo.replace("-", "");
        String result = "Invalid Reference Number";

        if (SkyHomeZPDEEReferenceNo.trim().length() == 9) {
            D1 = Integer.parseInt(SkyHomeZPDEEReferenceNo.substring(0, 1))*3;
            D2 = Integer.parseInt(SkyHomeZPDEEReferenceNo.substring(1, 2))*2;
            D3 = Integer.parseInt(SkyHomeZPDEEReferenceNo.substring(2, 3))*7;
            D4 = Integer.parseInt(SkyHomeZPDEEReferenceNo.substring(3, 4))*6;
            D5 = Integer.parseInt(SkyHomeZPDEEReferenceNo.substring(4, 5))*5;
            D6 = Integer.parseInt(SkyHomeZPDEEReferenceNo.substring(5, 6))*4;
            D7 = Integer.parseInt(SkyHomeZPDEEReferenceNo.substring(6, 7))*3;
            D8 = Integer.parseInt(SkyHomeZPDEEReferenceNo.substring(7, 8))*2;
            D9 = Integer.parseInt(SkyHomeZPDEEReferenceNo.substring(8, 9));

            // For 12345678 the weighted total is 138, 138 % 11 is 6 and 11 - 6 is 5, so 123456785
            // passes. A result of 10 has no single-digit check and is rejected; a result of 11
            // maps to 0.
            TOTAL = D1+D2+D3+D4+D5+D6+D7+D8;
            REMAINDER = TOTAL % 11;
            REMAINDER = 11 - REMAINDER;

            if(REMAINDER==10){
                result = "Invalid Reference Number";
            }else{
                if(REMAINDER==11){
                    CHECKDIGIT=0;
                }else{
                    CHECKDIGIT=REMAINDER;
                }
                if(CHECKDIGIT==D9){
                    result = "OK";
                }
            }
        }

        System.out.println(result);
        return result;
    }

}
