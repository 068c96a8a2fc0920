/*
 * Validates a 14-digit reference number once dashes are removed. It must start with 00 or 01 and
 * end in a month-day pair that is not before today, and its digit at index 9 must match a mod-11
 * check over indices 2 to 8. The result is returned and printed, and every intermediate value sits
 * in an instance field that each call overwrites.
 */
package com.elsalix.xenpaynew.other_biller;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PrimeWater {

    private Integer D1, D2, D3, D4, D5, D6, D7, TOTAL, REMAINDER, CHECKDIGIT, MMVAL, DDVAL;
    private String FIRST2, MM, DD;
    private Integer YYVAL;

    public String checkDigitPrimeWater(String PrimeWater) throws ParseException {
        PrimeWater = PrimeWater.replace("-", "").trim();
        String result = "Invalid Reference Number";

        if (PrimeWater.trim().length() == 14) {

            FIRST2 = PrimeWater.substring(0, 2);

            if (FIRST2.equals("00") || FIRST2.equals("01")) {

                MM = PrimeWater.substring(10, 12);
                DD = PrimeWater.substring(12, 14);

                MMVAL = Integer.parseInt(MM);
                DDVAL = Integer.parseInt(DD);
                // The reference carries no year, so the clock supplies it and it moves by one
                // across a year boundary: in December a month of 01 means next January, and in
                // January a month of 12 means last December.
                YYVAL = Calendar.getInstance().get(Calendar.YEAR);

                if (MMVAL >= 1 && MMVAL <= 12 && DDVAL >= 1 && DDVAL <= 31) {
                    if (MM.equals("01") && Calendar.getInstance().get(Calendar.MONTH) == Calendar.DECEMBER) {
                        YYVAL = YYVAL + 1;
                    } else if (MM.equals("12") && Calendar.getInstance().get(Calendar.MONTH) == Calendar.JANUARY) {
                        YYVAL = YYVAL - 1;
                    }
                    // The parse runs in the default lenient mode, so a day past the month's end
                    // such as 02-31 rolls into March instead of failing. Today is formatted and
                    // parsed again so both dates compare at midnight.
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                    Date d1 = sf.parse(YYVAL.toString() + "-" + MM.toString() + "-" + DD.toString());
                    String currentDate = sf.format(Calendar.getInstance().getTime());
                    Date currentDate1 = sf.parse(currentDate);

                    if (d1.compareTo(currentDate1) >= 0) {
                        CHECKDIGIT = Integer.parseInt(PrimeWater.substring(9, 10));

                        D1 = Integer.parseInt(PrimeWater.substring(2, 3)) * 8;
                        D2 = Integer.parseInt(PrimeWater.substring(3, 4)) * 7;
                        D3 = Integer.parseInt(PrimeWater.substring(4, 5)) * 6;
                        D4 = Integer.parseInt(PrimeWater.substring(5, 6)) * 5;
                        D5 = Integer.parseInt(PrimeWater.substring(6, 7)) * 4;
                        D6 = Integer.parseInt(PrimeWater.substring(7, 8)) * 3;
                        D7 = Integer.parseInt(PrimeWater.substring(8, 9)) * 2;

                        // Weights run from 8 down to 2. For digits 1234567 the total is 112, 112 %
                        // 11 is 2 and 11 - 2 is 9, so the check digit must be 9.
                        TOTAL = D1 + D2 + D3 + D4 + D5 + D6 + D7;

                        REMAINDER = TOTAL % 11;
                        REMAINDER = 11 - REMAINDER;
                        // A total whose mod 11 is 10 has no usable check digit and is rejected.
                        // Mod 1 maps to 1 and mod 0 maps to 0.
                        if (REMAINDER == 1) {
                            result = "Invalid Reference Number";
                        } else {
                            if (REMAINDER == 10) {
                                REMAINDER = 1;
                            } else if (REMAINDER == 11) {
                                REMAINDER = 0;
                            }

                            if (REMAINDER == CHECKDIGIT) {
                                result = "OK";
                            }
                        }
                    }
                }
            }
        }
        System.out.println(result);
        return result;
    }

}
